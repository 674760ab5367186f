package hardware.callebex

import com.callebex.sdk.service.ble.callback.BleDisconnectionCallback
import com.callebex.sdk.service.ble.enumerator.BleError
import timber.log.Timber

// Logs the outcome of a disconnection nobody waits for.
internal class DisconnectListener : BleDisconnectionCallback() {

    override fun onDisconnected() {
        Timber.d("disconnected")
    }

    override fun onBleError(error: BleError) {
        Timber.d("disconnect error ${error.name}")
    }
}
