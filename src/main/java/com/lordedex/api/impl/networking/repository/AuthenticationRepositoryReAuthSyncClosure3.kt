/*
 * A no-argument callback whose body performs no action when it is called.
 */
package com.lordedex.api.impl.networking.repository

internal object AuthenticationRepositoryReAuthSyncClosure3 : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
