/*
 * Runs as a coroutine body. It waits on the caller's dispatcher until the CalleBex service reports
 * a used key, then hands the unlock to unlockWhenConnected on the main thread, passing its
 * callbacks and the provider along.
 */
package hardware.callebex

import com.callebex.sdk.service.CalleBexService
import errors.BluetoothError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import timber.log.Timber

// Polls every 200 ms until the CalleBex service uses a key, then unlocks once the vehicle is connected.
class AwaitKeyLoop(
    private val provider: CalleBexHardwareProvider,
    private val calleBex: CalleBexService,
    private val onError: (BluetoothError) -> Unit,
    private val unlockProvider: CalleBexHardwareProvider,
    private val vehicleId: Long,
    private val onSuccess: () -> Unit,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // There is no timeout. The loop ends only when a key appears or the coroutine is
        // cancelled, which delay checks on each pass.
        while (calleBex.usedKey == null) {
            Timber.d(" Waiting for the bluetooth key")
            delay(200)
        }
        withContext(Dispatchers.Main) {
            unlockProvider.unlockWhenConnected(onError, provider, vehicleId, onSuccess, calleBex)
        }
    }
}
