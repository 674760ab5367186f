/*
 * Waits in a coroutine until the connection provider reports the vehicle ready. It then records
 * the link as up and asks the unlock provider to unlock on the main thread.
 */
package hardware.callebex

import errors.BluetoothError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import timber.log.Timber

// Polls every 200 ms until the vehicle is connected, then runs the unlock on the main thread.
class AwaitUnlockConnectionLoop(
    private val connectionProvider: CalleBexHardwareProvider,
    private val unlockProvider: CalleBexHardwareProvider,
    private val vehicleId: Long,
    private val onError: (BluetoothError) -> Unit,
    private val onSuccess: () -> Unit,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Polled with no limit. Cancelling the coroutine stops the loop at the next delay.
        while (!connectionProvider.isVehicleReady()) {
            Timber.d(" Waiting for connection")
            delay(200)
        }
        // Set before switching threads, so bleConnected is already true when the unlock starts.
        connectionProvider.bleConnected = true
        withContext(Dispatchers.Main) {
            unlockProvider.unlockViaBluetoothSafely(unlockProvider, vehicleId, onError, onSuccess)
        }
    }
}
