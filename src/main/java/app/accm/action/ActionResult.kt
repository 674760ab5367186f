/*
 * Models an action's outcome as either Log2, a message with an optional analytics event and
 * callback, or Error, a failure with optional cause, code, key id, vin, command id and callback.
 */
package app.accm.action

import analytics.BluetoothEvent
import errors.BluetoothError
import mensa.hardware.codes.RentalErrorCode

sealed class ActionResult {
    class Log2(
        val logMessage: String,
        val action: BluetoothEvent? = null,
        val callback: (() -> Unit)? = null
    ) : ActionResult()

    class Error(
        val cause: Throwable? = null,
        val errorMessage: String,
        val errorCode: RentalErrorCode? = null,
        val keyId: String? = null,
        val vin: String? = null,
        val commandId: Long? = null,
        val callback: ((BluetoothError) -> Unit)? = null
    ) : ActionResult()
}
