/*
 * Snapshots whether the provider is connected and hands that flag, with a
 * VehicleConnectionTimeoutAction for the vehicle and callbacks, to awaitChange on the connection
 * state.
 */
package mensa

import kotlinx.coroutines.CoroutineScope
import errors.BluetoothError

internal class LockImplCoroutine(
    private val provider: MensaHardwareProvider,
    private val vehicleId: Long,
    private val onError: (BluetoothError) -> Unit,
    private val onSuccess: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val isConnected = provider.connectionState.value == ConnectionState.ConnectedState
        // with(provider) puts the provider in scope as receiver for awaitChange.
        with(provider) { provider.connectionState.awaitChange(
            isConnected,
            VehicleConnectionTimeoutAction(provider, vehicleId, onError, onSuccess)
        ) }
    }
}
