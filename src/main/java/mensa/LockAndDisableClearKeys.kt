/*
 * Suspending teardown step that clears keys over BLE and then tries to disconnect. It finally asks
 * the provider to remove its stored BLE key, passing an empty completion callback.
 */
package mensa

import com.fortin.connectlinkble_sdk.ble.publicApi.BleCommand
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

internal class LockAndDisableClearKeys(
    private val provider: MensaHardwareProvider
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        BleCommand().clearKeys()
        Timber.d("CLEAR KEYS Success")

        // Disconnect failures are only logged, so key removal still runs afterwards.
        try {
            Timber.d("Disconnecting after attempting clear keys")
            BleCommand().disconnect()
        } catch (ex: Exception) {
            Timber.d(ex)
        }

        Timber.d("Removing keys after attempting clear keys")
        provider.removeBleKey { }
    }
}
