/*
 * Snapshots whether the provider is connected and hands that flag, with an
 * UnlockAfterConnectAction for the vehicle and callbacks, to awaitChange on the connection state.
 */
package mensa

import kotlinx.coroutines.CoroutineScope
import errors.BluetoothError

internal class UnlockImplCoroutine(
    private val provider: MensaHardwareProvider,
    private val vehicleId: Long,
    private val onError: (BluetoothError) -> Unit,
    private val onSuccess: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The flag is read once at start; later state changes don't update it.
        val isConnected = provider.connectionState.value == ConnectionState.ConnectedState
        with(provider) { provider.connectionState.awaitChange(
            isConnected,
            UnlockAfterConnectAction(provider, vehicleId, onError, onSuccess)
        ) }
    }
}
