/*
 * A no-argument callback that does nothing at all when invoked.
 */
package com.lordedex.api.impl.networking.repository

internal object AuthenticationRepositoryPerformLoginActionsSyncClosure2 : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
