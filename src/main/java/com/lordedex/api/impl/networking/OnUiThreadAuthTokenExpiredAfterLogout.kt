/*
 * Makes the same onAuthTokenExpired call as OnUiThreadAuthTokenExpired; RunAuthExpiredAfterLogout
 * passes it to runOnUiThread.
 */
package com.lordedex.api.impl.networking

internal object OnUiThreadAuthTokenExpiredAfterLogout : () -> Unit {
    override fun invoke() {
        AuthenticationExpiredReceiver.onAuthTokenExpired()
    }
}
