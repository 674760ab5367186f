/*
 * Calls its completion callback whenever it receives a Unit result.
 */
package com.lordedex.api.impl.networking.repository

internal class AuthenticationRepositoryResendMfaCodeClosure(private val complete: () -> Unit) : (Unit) -> Unit
{
    override fun invoke(it: Unit) {
        complete()
    }
}
