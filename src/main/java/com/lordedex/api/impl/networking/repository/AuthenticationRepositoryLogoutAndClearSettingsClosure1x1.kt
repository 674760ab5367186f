/*
 * A no-argument callback whose invocation has no effect at all.
 */
package com.lordedex.api.impl.networking.repository

internal object AuthenticationRepositoryLogoutAndClearSettingsClosure1x1 : () -> Unit {

    override fun invoke() {
        // do nothing
    }
}
