/*
 * An error handler that receives an Error and simply ignores it.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.interfaces.Error

internal object AuthenticationRepositoryPerformLoginActionsSyncClosure : (Error) -> Unit {

    override fun invoke(it: Error) {
        // do nothing
    }
}
