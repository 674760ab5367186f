/*
 * No-argument callback that calls AuthenticationExpiredReceiver.onAuthTokenExpired;
 * RunAuthExpiredOnUi passes it to runOnUiThread.
 */
package com.lordedex.api.impl.networking

internal object OnUiThreadAuthTokenExpired : () -> Unit {
    override fun invoke() {
        AuthenticationExpiredReceiver.onAuthTokenExpired()
    }
}
