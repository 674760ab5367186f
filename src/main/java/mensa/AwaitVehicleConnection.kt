/*
 * Suspending timeout step that waits, then checks a shared connection flag. If the connection was
 * not confirmed, it runs onTimeout, detaches the connection observer and posts FailedState to the
 * provider's connection state.
 */
package mensa

import androidx.lifecycle.LiveData
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import timber.log.Timber

internal class AwaitVehicleConnection(
    private val onConnected: AtomicReference<Boolean?>,
    private val onTimeout: () -> Unit,
    private val connectionState: LiveData<*>,
    private val observer: ConnectionObserver,
    private val provider: MensaHardwareProvider
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Gives up after 20 seconds unless the observer has marked the vehicle as connected
        delay(20000L)

        // A null or false flag both count as not connected, so the timeout path runs unless true
        // was set.
        if (onConnected.get() != true) {
            onTimeout()

            // LiveData observer removal must happen on the main thread, so this cleanup switches
            // to the main dispatcher.
            withContext(Dispatchers.Main.immediate) {
                Timber.d("Mensa response not received - timeout")
                connectionState.removeObserver(observer)
                provider.connectionState.postValue(
                    ConnectionState.FailedState
                )
            }
        }
    }
}
