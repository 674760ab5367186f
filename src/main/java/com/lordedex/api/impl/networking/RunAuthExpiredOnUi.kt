/*
 * Error callback that ignores the error it gets and passes OnUiThreadAuthTokenExpired to
 * runOnUiThread, whatever the error is.
 */
package com.lordedex.api.impl.networking

import com.lordedex.api.impl.utils.runOnUiThread
import com.lordedex.api.interfaces.Error

internal object RunAuthExpiredOnUi: (Error) -> Unit {
    override fun invoke(it: Error) {
        runOnUiThread(OnUiThreadAuthTokenExpired)
    }
}
