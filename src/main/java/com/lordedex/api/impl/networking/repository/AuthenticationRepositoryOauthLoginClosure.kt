/*
 * Forwards a Unit result to a no-argument completion callback, ignoring the value.
 */
package com.lordedex.api.impl.networking.repository

internal class AuthenticationRepositoryOauthLoginClosure(private val complete: () -> Unit) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        complete()
    }
}
