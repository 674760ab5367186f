/*
 * Processes an ActionResult by logging it with Timber, tracking any analytics event through the
 * given EventSender, and then invoking the result's callback. A Failed result is turned into one
 * BluetoothError, which is used both for the optional analytics event and for onResult. The error
 * code selects which event to track. An event is tracked only when the fields that event needs are
 * all non-null.
 */
package action

import analytics.BluetoothEvent
import errors.BluetoothError
import cloudboxx.CloudBoxxErrorCode
import exceptions.ErrorCodeException
import timber.log.Timber
import mensa.hardware.api.EventSender

fun ActionResult.handle(analyticsHandler: EventSender) {
    if (this is ActionResult.Logged) {
        Timber.d("InversCloudBoxxActionResult " + this.logMessage)
        // A null action just skips tracking; onComplete still runs afterwards.
        this.action?.track(analyticsHandler)
        this.onComplete?.invoke()
    } else if (this is ActionResult.Failed) {
        Timber.d("InversCloudBoxxActionResult " + this.errorMessage + " : " + this.throwable?.message)
        // Copied to a local so it can be null-checked once before the when below.
        val code = this.errorCode
        // The throwable takes priority over the error code. For example, a Failed with both a
        // throwable and UNLOCK_CAR_ERROR wraps the throwable, yet the code still selects
        // UnlockError below.
        val bluetoothError =
            if (this.throwable != null) {
                BluetoothError(this.throwable)
            } else if (this.errorCode != null) {
                BluetoothError(
                    ErrorCodeException(
                        this.errorMessage,
                        this.errorCode,
                    ),
                )
            } else {
                BluetoothError(Exception(this.errorMessage))
            }

        if (code != null) {
            // This when has no else branch, so adding a CloudBoxxErrorCode value requires a new
            // branch here for this to compile.
            val error = when (code) {
                CloudBoxxErrorCode.INVERS_CLOUDBOXX_CONNECTED_TO_CAR_ERROR ->
                {
                    val title = this.title
                    val subtitle = this.subtitle
                    // The connected-to-car event needs no carId, unlike the unlock and lock
                    // events.
                    if (title != null && subtitle != null) {
                        BluetoothEvent.ConnectedToCarError(
                            title,
                            subtitle,
                            bluetoothError,
                        )
                    } else {
                        null
                    }
                }

                CloudBoxxErrorCode.INVERS_CLOUDBOXX_UNLOCK_CAR_ERROR ->
                {
                    val title = this.title
                    val subtitle = this.subtitle
                    val carId = this.carId
                    // If any of title, subtitle or carId is missing, no event is tracked, but
                    // onResult still receives the error.
                    if (title != null && subtitle != null && carId != null) {
                        BluetoothEvent.UnlockError(
                            carId,
                            title,
                            subtitle,
                            bluetoothError,
                        )
                    } else {
                        null
                    }
                }

                CloudBoxxErrorCode.INVERS_CLOUDBOXX_LOCK_CAR_ERROR ->
                {
                    val title = this.title
                    val subtitle = this.subtitle
                    val carId = this.carId
                    if (title != null && subtitle != null && carId != null) {
                        BluetoothEvent.LockError(
                            carId,
                            title,
                            subtitle,
                            bluetoothError,
                        )
                    } else {
                        null
                    }
                }
            }

            // Null means the required fields were missing, so nothing is tracked.
            error?.track(analyticsHandler)
        }

        // Runs for every Failed result, after any tracking, whether or not an event was sent.
        this.onResult?.invoke(bluetoothError)
    }
}
