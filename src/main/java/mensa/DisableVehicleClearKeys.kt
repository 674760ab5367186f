/*
 * Suspending step that sends a clear-keys command through a new BleCommand and logs success once
 * that call returns; the scope is unused.
 */
package mensa

import com.fortin.connectlinkble_sdk.ble.publicApi.BleCommand
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

internal class DisableVehicleClearKeys : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        BleCommand().clearKeys()
        Timber.d("CLEAR KEYS Success")
    }
}
