/*
 * Turns Bluetooth key, vehicle, session and device events into analytics records and passes them
 * to an EventSender. Calling track picks the event name with eventName, builds the payload with
 * toAnalyticsData, and sends both. The companion helpers build each payload in layers. successData
 * or failureData set the result field, and the format helpers add a trimmed event id, the rental
 * id, the vehicle id or the vendor when those values are present. Failure payloads take the
 * message and code from BluetoothError, and add vendor fields when the wrapped error is a
 * VendorError. No state is shared, since each call creates a fresh AnalyticsData.
 */
package analytics

import com.lordedex.hardwaresdk.core.enums.Vendor
import errors.BluetoothError
import mensa.hardware.api.EventSender
import tracking.AnalyticsData
import vendors.VendorError

sealed class BluetoothEvent {
    /**
     * The when is an expression over a sealed class, so a new subclass will not compile until it
     * gets a branch here and in eventName. Session and device events carry no ids, so their
     * payloads hold only the result or error fields. ConnectedToCarError has no vehicleId, so it
     * uses formatErrorEvent; only LockError and UnlockError reach formatVehicleErrorEvent.
     */
    private fun BluetoothEvent.toAnalyticsData(): AnalyticsData = when (this) {
        is BluetoothEvent.EnableKey -> formatAnalyticsData(bluetoothEventId = bluetoothEventId,
            rentalId = rentalId)
        is BluetoothEvent.EnableKeyError -> formatErrorEvent(this, bluetoothEventId, bluetoothError, rentalId)
        is BluetoothEvent.ConnectedToCar -> formatVehicleEventData(vehicleId, bluetoothEventId, rentalId)
        is BluetoothEvent.ConnectedToCarError -> formatErrorEvent(this, bluetoothEventId, bluetoothError, rentalId)
        is BluetoothEvent.ConnectingToCar -> formatVehicleEventData(vehicleId, bluetoothEventId, rentalId)
        is BluetoothEvent.DisconnectedFromCar -> formatVehicleEventData(vehicleId, bluetoothEventId, rentalId)
        is BluetoothEvent.Scan -> formatAnalyticsData(bluetoothEventId, rentalId)
        is BluetoothEvent.ScanError -> formatErrorEvent(this, bluetoothEventId, bluetoothError, rentalId)
        is BluetoothEvent.Lock -> formatVehicleEventData(vehicleId, bluetoothEventId, rentalId)
        is BluetoothEvent.LockError -> formatVehicleErrorEvent(this, vehicleId, bluetoothEventId, bluetoothError, rentalId)
        is BluetoothEvent.Unlock -> formatVehicleEventData(vehicleId, bluetoothEventId, rentalId)
        is BluetoothEvent.UnlockError -> formatVehicleErrorEvent(this, vehicleId, bluetoothEventId, bluetoothError, rentalId)
        is BluetoothEvent.EndKey -> formatAnalyticsData(bluetoothEventId = bluetoothEventId, rentalId = rentalId)
        is BluetoothEvent.EndKeyError -> formatErrorEvent(this, bluetoothEventId, bluetoothError, rentalId)
        is BluetoothEvent.SwitchToKey -> formatAnalyticsData(bluetoothEventId = bluetoothEventId, rentalId = rentalId)
        is BluetoothEvent.SwitchToKeyError -> formatErrorEvent(this, bluetoothEventId, bluetoothError, rentalId)
        is BluetoothEvent.SyncData -> formatAnalyticsData(bluetoothEventId = bluetoothEventId, rentalId = rentalId)
        is BluetoothEvent.SyncDataError -> formatErrorEvent(this, bluetoothEventId, syncDataError, rentalId)
        is BluetoothEvent.OpenSession -> successData()
        is BluetoothEvent.OpenSessionError -> failureData(this, openSessionError)
        is BluetoothEvent.CloseSession -> successData()
        is BluetoothEvent.CloseSessionError -> failureData(this, closeSessionError)
        is BluetoothEvent.AuthorizeDevice -> successData()
        is BluetoothEvent.AuthorizeDeviceError -> failureData(this, authorizeDeviceError)
        is BluetoothEvent.DeauthorizeDevice -> successData()
        is BluetoothEvent.DeauthorizeDeviceError -> failureData(this, deauthorizeDeviceError)
        is BluetoothEvent.SetBleKey -> formatAnalyticsData(bluetoothEventId, rentalId, vendor)
        is BluetoothEvent.SetBleKeyError -> formatErrorEvent(this, bluetoothEventId, bluetoothError, rentalId)
        is BluetoothEvent.RemoveBleKeyError -> formatErrorEvent(this, bluetoothEventId, bluetoothError, rentalId)
        is BluetoothEvent.EndRentalAndLockKeyError -> formatErrorEvent(this, bluetoothEventId, bluetoothError, rentalId)
        is BluetoothEvent.EndRentalAndLockKey -> formatAnalyticsData(bluetoothEventId = bluetoothEventId, rentalId = rentalId)
        is BluetoothEvent.RegisterDeviceId -> formatAnalyticsData(bluetoothEventId = bluetoothEventId, rentalId = rentalId)
        is BluetoothEvent.RegisterDeviceIdError -> formatErrorEvent(this, bluetoothEventId, bluetoothError, rentalId)
    }

    /**
     * The helpers are private and each returns a new AnalyticsData, so callers can add fields with
     * apply without affecting other events.
     */
    companion object {
        private fun successData(): AnalyticsData = AnalyticsData().apply {
            put("result", "success")
        }

        /**
         * The defaults let events without a rental or vendor reuse this helper; an empty rentalId
         * and a null vendor are both left out. For example, the id "abcdefghijklmnop" (16 chars)
         * is reported as "ghijklmnop", and ids of 10 characters or fewer pass through unchanged.
         */
        private fun formatAnalyticsData(
            bluetoothEventId: String,
            rentalId: String = "",
            vendor: Vendor? = null
        ): AnalyticsData = successData().apply {
            // Only the last 10 characters of the event id are reported
            bluetoothEventId.takeLast(10)?.let { trimmedId ->
                this.put("ble_event_id", trimmedId)
            }
            // Rental ids that are empty or whitespace-only are omitted rather than sent as a
            // field.
            if (rentalId.isNotBlank()) {
                this.put("rental_id", rentalId)
            }
            // The vendor is written through toString() and only when one is supplied, which only
            // SetBleKey does.
            vendor?.let {
                this.put("vendor", vendor.toString())
            }
        }

        /**
         * Does the same as formatAnalyticsData without the vendor, and adds vehicle_id only when
         * it is positive: 42 is sent, but 0 or -1 is left out.
         */
        private fun formatVehicleEventData(
            vehicleId: Long,
            bluetoothEventId: String,
            rentalId: String
        ): AnalyticsData = successData().apply {
            bluetoothEventId.takeLast(10)?.let { trimmedId ->
                this.put("ble_event_id", trimmedId)
            }
            if (rentalId.isNotBlank()) {
                this.put("rental_id", rentalId)
            }
            if (vehicleId > 0) {
                this.put("vehicle_id", vehicleId)
            }
        }

        /**
         * error_message prefers BluetoothError.message; when that is null, the wrapped error's
         * message is used, and if both are null no message field is written.
         */
        private fun failureData(event: BluetoothEvent, bluetoothError: BluetoothError): AnalyticsData = AnalyticsData().apply {
            put("result", "failure")
            bluetoothError.message?.let { put("error_message", it) }
                ?: bluetoothError.error?.message?.let { put("error_message", it) }
            bluetoothError.code?.let { put("error_code", it) }
            // addVendorError puts error_code again after the generic code above, together with the
            // vendor-specific fields.
            if (bluetoothError.error is VendorError) {
                event.addVendorError(bluetoothError.error, this)
            }
        }

        /**
         * Builds a failure payload with the trimmed event id and the rental id but no vehicle id,
         * even when the event type has one on its success side.
         */
        private fun formatErrorEvent(
            event: BluetoothEvent,
            bluetoothEventId: String,
            bluetoothError: BluetoothError,
            rentalId: String
        ): AnalyticsData = failureData(event, bluetoothError).apply {
            bluetoothEventId.takeLast(10)?.let { trimmedId ->
                this.put("ble_event_id", trimmedId)
            }
            if (rentalId.isNotBlank()) {
                this.put("rental_id", rentalId)
            }
        }

        /**
         * Follows formatErrorEvent and adds vehicle_id under the same positive-only rule as
         * formatVehicleEventData.
         */
        private fun formatVehicleErrorEvent(
            event: BluetoothEvent,
            vehicleId: Long,
            bluetoothEventId: String,
            bluetoothError: BluetoothError,
            rentalId: String
        ): AnalyticsData = failureData(event, bluetoothError).apply {
            bluetoothEventId.takeLast(10)?.let { trimmedId ->
                this.put("ble_event_id", trimmedId)
            }
            if (rentalId.isNotBlank()) {
                this.put("rental_id", rentalId)
            }
            if (vehicleId > 0) {
                this.put("vehicle_id", vehicleId)
            }
        }
    }

    /**
     * Writes into the AnalyticsData it is given rather than returning a new one. vendor_error_code
     * and additional_vendor_error_code are added only when non-null.
     */
    private fun <T : VendorError> addVendorError(vendorError: T, analyticsData: AnalyticsData) {
        analyticsData.apply {
            put("error_code", vendorError.code.code)
            put("vendor", vendorError.vendor.name)
            vendorError.vendorErrorCode?.let { put("vendor_error_code", it) }
            vendorError.additionalVendorErrorCode?.let { put("additional_vendor_error_code", it) }
        }
    }

    /**
     * Most success and error pairs share one name, so the result field is what tells them apart.
     * CloseSessionError is the one exception and reports "close_session_error" instead of
     * "close_session".
     */
    private fun BluetoothEvent.eventName(): String = when (this) {
        is BluetoothEvent.EnableKey,
        is BluetoothEvent.EnableKeyError -> "enable_key"
        is BluetoothEvent.ConnectedToCar,
        is BluetoothEvent.ConnectedToCarError -> "connected_to_car"
        is BluetoothEvent.ConnectingToCar -> "connecting_to_car"
        is BluetoothEvent.DisconnectedFromCar -> "disconnected_from_car"
        is BluetoothEvent.Scan,
        is BluetoothEvent.ScanError -> "scan"
        is BluetoothEvent.Lock,
        is BluetoothEvent.LockError -> "lock"
        is BluetoothEvent.Unlock,
        is BluetoothEvent.UnlockError -> "unlock"
        is BluetoothEvent.EndKey,
        is BluetoothEvent.EndKeyError -> "end_key"
        is BluetoothEvent.SwitchToKey,
        is BluetoothEvent.SwitchToKeyError -> "switch_to_key"
        is BluetoothEvent.SyncData,
        is BluetoothEvent.SyncDataError -> "sync_data"
        is BluetoothEvent.OpenSession,
        is BluetoothEvent.OpenSessionError -> "open_session"
        is BluetoothEvent.CloseSession -> "close_session"
        is BluetoothEvent.CloseSessionError -> "close_session_error"
        is BluetoothEvent.AuthorizeDevice,
        is BluetoothEvent.AuthorizeDeviceError -> "authorize_device"
        is BluetoothEvent.DeauthorizeDevice,
        is BluetoothEvent.DeauthorizeDeviceError -> "deauthorize_device"
        is BluetoothEvent.SetBleKey,
        is BluetoothEvent.SetBleKeyError -> "set_ble_key"
        is BluetoothEvent.RemoveBleKeyError -> "remove_ble_key"
        is BluetoothEvent.EndRentalAndLockKey,
        is BluetoothEvent.EndRentalAndLockKeyError -> "end_rental_and_lock_key"
        is BluetoothEvent.RegisterDeviceId,
        is BluetoothEvent.RegisterDeviceIdError -> "register_device_id"
    }

    /**
     * Builds a new payload on every call and returns whatever EventSender.send returns.
     */
    fun track(analyticsHandler: EventSender) = analyticsHandler.send(
        eventName(), toAnalyticsData().build()
    )

    /**
     * These are plain classes rather than data classes, so two events with the same ids are not
     * equal.
     */
    class EnableKey(val bluetoothEventId: String, val rentalId: String) : BluetoothEvent()
    class EnableKeyError(val bluetoothEventId: String, val rentalId: String, val bluetoothError: BluetoothError) : BluetoothEvent()
    /**
     * ConnectedToCar carries vehicleId, but ConnectedToCarError below does not, so only the
     * success payload can include vehicle_id.
     */
    class ConnectedToCar(val vehicleId: Long, val bluetoothEventId: String, val rentalId: String) : BluetoothEvent()
    class ConnectedToCarError(val bluetoothEventId: String, val rentalId: String, val bluetoothError: BluetoothError) : BluetoothEvent()
    class ConnectingToCar(val vehicleId: Long, val bluetoothEventId: String, val rentalId: String) : BluetoothEvent()
    class DisconnectedFromCar(val vehicleId: Long, val bluetoothEventId: String, val rentalId: String) : BluetoothEvent()
    class Scan(val bluetoothEventId: String, val rentalId: String) : BluetoothEvent()
    class ScanError(val bluetoothEventId: String, val rentalId: String, val bluetoothError: BluetoothError) : BluetoothEvent()
    class Lock(val vehicleId: Long, val bluetoothEventId: String, val rentalId: String) : BluetoothEvent()
    /**
     * LockError and UnlockError are the only error events whose payload can carry vehicle_id.
     */
    @Suppress("unused")
    class LockError(val vehicleId: Long, val bluetoothEventId: String, val rentalId: String, val bluetoothError: BluetoothError) : BluetoothEvent()
    class Unlock(val vehicleId: Long, val bluetoothEventId: String, val rentalId: String) : BluetoothEvent()

    @Suppress("unused")
    class UnlockError(val vehicleId: Long, val bluetoothEventId: String, val rentalId: String, val bluetoothError: BluetoothError) : BluetoothEvent()
    class EndKey(val bluetoothEventId: String, val rentalId: String) : BluetoothEvent()

    class EndKeyError(val bluetoothEventId: String, val rentalId: String, val bluetoothError: BluetoothError) : BluetoothEvent()
    class SwitchToKey(val bluetoothEventId: String, val rentalId: String) : BluetoothEvent()

    class SwitchToKeyError(val bluetoothEventId: String, val rentalId: String, val bluetoothError: BluetoothError) : BluetoothEvent()
    class SyncData(val bluetoothEventId: String, val rentalId: String) : BluetoothEvent()

    /**
     * The error is stored as syncDataError but is passed to formatErrorEvent like every other
     * bluetoothError.
     */
    class SyncDataError(val bluetoothEventId: String, val rentalId: String, val syncDataError: BluetoothError) : BluetoothEvent()
    /**
     * The session and device events below have no ids, so only result, error and vendor fields can
     * appear in their payloads.
     */
    class OpenSession : BluetoothEvent()

    class OpenSessionError(val openSessionError: BluetoothError) : BluetoothEvent()
    class CloseSession : BluetoothEvent()

    class CloseSessionError(val closeSessionError: BluetoothError) : BluetoothEvent()
    class AuthorizeDevice : BluetoothEvent()

    class AuthorizeDeviceError(val authorizeDeviceError: BluetoothError) : BluetoothEvent()
    class DeauthorizeDevice : BluetoothEvent()

    class DeauthorizeDeviceError(val deauthorizeDeviceError: BluetoothError) : BluetoothEvent()

    /**
     * Here vendor is non-null, so the vendor field is always written for this event.
     */
    class SetBleKey(val bluetoothEventId: String, val rentalId: String, val vendor: Vendor) : BluetoothEvent()
    class SetBleKeyError(val bluetoothEventId: String, val rentalId: String, val bluetoothError: BluetoothError) : BluetoothEvent()

    /**
     * RemoveBleKeyError has no matching success event in this hierarchy, yet it still shares the
     * "remove_ble_key" name.
     */
    class RemoveBleKeyError(val bluetoothEventId: String, val rentalId: String, val bluetoothError: BluetoothError) : BluetoothEvent()

    /**
     * All three properties are lateinit with private setters. toAnalyticsData reads
     * bluetoothEventId, rentalId and bluetoothError, so they must be assigned before track, or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    class EndRentalAndLockKeyError protected constructor() : BluetoothEvent() {
        lateinit var bluetoothEventId: String
            private set
        lateinit var rentalId: String
            private set
        lateinit var bluetoothError: BluetoothError
            private set
    }

    /**
     * toAnalyticsData reads bluetoothEventId and rentalId, so both must be assigned before track
     * is called, or Kotlin throws UninitializedPropertyAccessException.
     */
    class EndRentalAndLockKey protected constructor() : BluetoothEvent() {
        lateinit var bluetoothEventId: String
            private set
        lateinit var rentalId: String
            private set
    }

    /**
     * RegisterDeviceId and its error use the generic helpers, so the payload holds the trimmed
     * event id, a non-blank rental id, and the error fields on failure.
     */
    class RegisterDeviceId(val bluetoothEventId: String, val rentalId: String): BluetoothEvent()
    class RegisterDeviceIdError(val bluetoothEventId: String, val rentalId: String, val bluetoothError: BluetoothError): BluetoothEvent()
}
