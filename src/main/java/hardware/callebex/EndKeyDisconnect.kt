/*
 * Disconnection callback for a rental whose key is being ended. It logs the outcome with the
 * rental id and clears the provider's connection flag once disconnected.
 */
package hardware.callebex

import com.callebex.sdk.service.ble.callback.BleDisconnectionCallback
import com.callebex.sdk.service.ble.enumerator.BleError
import timber.log.Timber

// Disconnects from the vehicle whose key is being ended.
internal class EndKeyDisconnect(
    private val rentalId: String,
    private val provider: CalleBexHardwareProvider,
) : BleDisconnectionCallback() {

    override fun onDisconnected() {
        Timber.d("endKey disconnected for rental $rentalId")
        provider.bleConnected = false
    }

    /**
     * A failed disconnect leaves bleConnected as it was.
     */
    override fun onBleError(error: BleError) {
        Timber.d("endKey disconnect error ${error.name} for rental $rentalId")
    }
}
