/*
 * Accepts an Error and drops it, so the failure is not acted on.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.interfaces.Error

internal object AuthenticationRepositoryReAuthSyncClosure2 : (Error) -> Unit {

    override fun invoke(it: Error) {
        // do nothing
    }
}
