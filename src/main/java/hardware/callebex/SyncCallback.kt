/*
 * Callback for a vehicle-data sync, labelled by the action string in its log lines and error
 * message. Success clears the session's pending flag and tracks a sync event carrying the rental
 * event id and session identifier. An API error sets the flag and tracks a sync error with the
 * same ids.
 */
package hardware.callebex

import analytics.BluetoothEvent
import com.callebex.sdk.service.api.callback.SyncVehicleDataCallback
import com.callebex.sdk.service.api.enumerator.ApiCode
import com.callebex.sdk.service.api.enumerator.HttpStatus
import errors.BluetoothError
import timber.log.Timber

// Marks the vehicle data as synced, or as pending so that it is sent again when the network is back.
internal class SyncCallback(
    private val action: String,
    private val provider: CalleBexHardwareProvider,
) : SyncVehicleDataCallback {

    override fun onVehicleDataSync() {
        Timber.d("$action: vehicle data synced")
        provider.sessionStorage.setSyncPending(false)
        BluetoothEvent.SyncData(provider.sessionStorage.getBluetoothRentalEventId(), provider.sessionIdentifier)
            .track(provider.eventTracker)
    }

    override fun onApiError(status: HttpStatus, code: ApiCode) {
        Timber.d("$action: sync failed ${status.name} ${code.name}")
        provider.sessionStorage.setSyncPending(true)
        // The error's message is the constructor's action, a colon, then the HTTP status name and
        // API code name.
        BluetoothEvent.SyncDataError(
            provider.sessionStorage.getBluetoothRentalEventId(),
            provider.sessionIdentifier,
            BluetoothError(Exception("$action: ${status.name} ${code.name}"))
        ).track(provider.eventTracker)
    }
}
