/*
 * Wraps a completion callback so it can receive a Unit value.
 */
package com.lordedex.api.impl.networking.repository

internal class AuthenticationRepositoryLogoutClosure(private val complete: () -> Unit) : (Unit) -> Unit
{
    override fun invoke(it: Unit) {
        complete()
    }
}
