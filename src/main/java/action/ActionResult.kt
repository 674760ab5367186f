/*
 * Represents an action's outcome: either a logged success with an optional analytics event and
 * completion callback, or a failure with error details and an optional callback.
 */
package action

import analytics.BluetoothEvent
import errors.BluetoothError
import cloudboxx.CloudBoxxErrorCode

sealed class ActionResult {

    class Logged(
        val logMessage: String,
        val action: BluetoothEvent?,
        val onComplete: (() -> Unit)?,
    ) : ActionResult()

    /**
     * title, subtitle and carId only have an effect in handle, which needs them to build an
     * analytics event for certain error codes.
     */
    class Failed(
        val throwable: Throwable? = null,
        val errorMessage: String,
        val errorCode: CloudBoxxErrorCode? = null,
        val title: String? = null,
        val subtitle: String? = null,
        val carId: Long? = null,
        val onResult: ((BluetoothError) -> Unit)? = null,
    ) : ActionResult()
}
