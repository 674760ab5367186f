/*
 * Models the three lock operations a rental can run over Bluetooth, mapping each to a BLE action,
 * a set of operations, a failure code and analytics events. Callers finish an operation with
 * conclude, which routes to the catch or complete callback given at construction, while
 * sendFeedback hands the operation itself to the supplied suspend function. The when expressions
 * cover the sealed subclasses exhaustively, so adding a subclass requires updating each of them.
 */
package app.keyless

import analytics.BluetoothEvent
import com.geotab.keyless.Operation
import com.lordedex.hardwaresdk.core.enums.BleOperation
import mensa.hardware.api.EventSender
import mensa.hardware.codes.RentalErrorCode
import errors.BluetoothError

sealed class LockOperation {
    class UnlockCheckInOperation(
            private val `catch`: (BluetoothError) -> Unit,
            private val complete: () -> Unit,
            private val sendFeedback: suspend (LockOperation) -> Unit
    ) : LockOperation() {

        override fun conclude(error: BluetoothError?) {
            // A non-null error goes only to catch, because catch returns Unit and the elvis then
            // never fires; complete runs only when error is null.
            error?.let { `catch`(it) } ?: complete()
        }

        /**
         * Passes this operation to the constructor's callback, so the callback can check which
         * subclass it received.
         */
        override suspend fun sendFeedback() = sendFeedback.invoke(this)
    }

    class LockCheckInOperation(
            private val `catch`: (BluetoothError) -> Unit,
            private val complete: () -> Unit,
            private val sendFeedback: suspend (LockOperation) -> Unit
    ) : LockOperation() {

        override fun conclude(error: BluetoothError?) {
            error?.let { `catch`(it) } ?: complete()
        }

        override suspend fun sendFeedback() = sendFeedback.invoke(this)
    }

    class LockCheckOutOperation(
            private val `catch`: (BluetoothError) -> Unit,
            private val complete: () -> Unit,
            private val sendFeedback: suspend (LockOperation) -> Unit
    ) : LockOperation() {

        override fun conclude(error: BluetoothError?) {
            error?.let { `catch`(it) } ?: complete()
        }

        override suspend fun sendFeedback() = sendFeedback.invoke(this)
    }

    /**
     * Defaults to null, so calling conclude() with no argument takes the success path.
     */
    abstract fun conclude(error: BluetoothError? = null)

    abstract suspend fun sendFeedback()

    /**
     * Both lock variants share HARDWARE_LOCK_FAILURE, so this code alone cannot tell a failed
     * check-in lock from a failed check-out lock.
     */
    fun getFailureStatus(): RentalErrorCode = when (this) {
        is UnlockCheckInOperation -> RentalErrorCode.HARDWARE_UNLOCK_FAILURE
        is LockCheckInOperation -> RentalErrorCode.HARDWARE_LOCK_FAILURE
        is LockCheckOutOperation -> RentalErrorCode.HARDWARE_LOCK_FAILURE
    }

    val lockAction get() = when (this) {
        is UnlockCheckInOperation -> BleOperation.UNLOCK
        is LockCheckInOperation -> BleOperation.LOCK
        is LockCheckOutOperation -> BleOperation.LOCK
    }

    /**
     * Unlock check-in enables ignition, both lock variants inhibit it, and only
     * LockCheckOutOperation includes CHECK_OUT.
     */
    val operations get() = when (this) {
        is UnlockCheckInOperation -> setOf(Operation.CHECK_IN, Operation.UNLOCK_ALL, Operation.IGNITION_ENABLE)
        is LockCheckInOperation -> setOf(Operation.CHECK_IN, Operation.LOCK, Operation.IGNITION_INHIBIT)
        is LockCheckOutOperation -> setOf(Operation.LOCK, Operation.IGNITION_INHIBIT, Operation.CHECK_OUT)
    }

    /**
     * Only UnlockCheckInOperation records an Unlock event; both lock variants record Lock.
     */
    fun trackEvent(analyticsHandler: EventSender, bluetoothEventId: String, rentalId: String, vehicleId: Long) {
        (if (this is UnlockCheckInOperation) BluetoothEvent.Unlock(vehicleId, bluetoothEventId, rentalId)
        else BluetoothEvent.Lock(vehicleId, bluetoothEventId, rentalId))
                .track(analyticsHandler)
    }

    /**
     * Unlike trackEvent, vehicleId comes first here, so callers must watch the argument order.
     */
    fun trackErrorEvent(vehicleId: Long, analyticsHandler: EventSender, error: BluetoothError, bluetoothEventId: String, rentalId: String) {
        (if (this is UnlockCheckInOperation) BluetoothEvent.UnlockError(vehicleId, bluetoothEventId, rentalId, error)
        else BluetoothEvent.LockError(vehicleId, bluetoothEventId, rentalId, error))
                .track(analyticsHandler)
    }
}
