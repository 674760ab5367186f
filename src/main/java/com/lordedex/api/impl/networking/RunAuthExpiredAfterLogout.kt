/*
 * No-argument callback that hands OnUiThreadAuthTokenExpiredAfterLogout to runOnUiThread rather
 * than notifying the receiver directly.
 */
package com.lordedex.api.impl.networking

import com.lordedex.api.impl.utils.runOnUiThread

internal object RunAuthExpiredAfterLogout: () -> Unit {
    override fun invoke() {
        runOnUiThread(OnUiThreadAuthTokenExpiredAfterLogout)
    }
}
