/*
 * Suspending function object that waits for one provider to report the vehicle ready, then starts
 * a Bluetooth lock through a second provider, which may be the same object.
 */
package hardware.callebex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import errors.BluetoothError
import timber.log.Timber

// Polls every 200 ms until the vehicle is connected, then runs the lock on the main thread.
class AwaitConnectionLoop(
    private val connectionProvider: CalleBexHardwareProvider,
    private val lockProvider: CalleBexHardwareProvider,
    private val vehicleId: Long,
    private val onError: (BluetoothError) -> Unit,
    private val onSuccess: () -> Unit,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        Timber.d(" Checking for connection")

        // There is no timeout, so this ends only when isVehicleReady returns true or the coroutine
        // is cancelled while suspended in delay.
        while (!connectionProvider.isVehicleReady()) {
            Timber.d(" Waiting for connection")
            delay(200)
        }
        Timber.d(" Connection established")

        // The connected flag is set on the connection provider, not on the lock provider.
        connectionProvider.bleConnected = true
        withContext(Dispatchers.Main) {
            // lockProvider is passed as its own first argument; the result goes to the caller's
            // handlers.
            lockProvider.lockViaBluetoothSafely(lockProvider, vehicleId, onError, onSuccess)
        }
    }
}
