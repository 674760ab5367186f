/*
 * Handles an ActionResult by logging it, tracking any analytics event through the given
 * EventSender, then running its callback. A Log2 tracks its attached event as is. An Error is
 * first turned into a BluetoothError. When the Error has a code, that code is mapped to a matching
 * failure event, which is tracked before the callback receives the BluetoothError. Events that
 * need a key id, vin or command id are skipped without notice when any of those values is null.
 */
package app.accm.action

import analytics.BluetoothEvent
import errors.BluetoothError
import mensa.hardware.codes.RentalErrorCode
import exceptions.ErrorCodeException
import timber.log.Timber
import mensa.hardware.api.EventSender

fun ActionResult.handle(analyticsHandler: EventSender) {
    when (this) {
        is ActionResult.Log2 -> {
            Timber.d("ContinentalACCMActionResult $logMessage")
            action?.track(analyticsHandler)
            callback?.invoke()
        }
        is ActionResult.Error -> {
            Timber.d("ContinentalACCMActionResult $errorMessage : ${cause?.message}")

            // Picks the error source in order: the cause, paired with the code's number if one
            // exists. Without a cause, the code is wrapped in an ErrorCodeException. With neither,
            // a plain Exception is built from the message and carries no code. For example, a null
            // cause with UNLOCK_CAR_ERROR gives the ErrorCodeException form.
            val error =
                cause?.let { BluetoothError(cause, errorCode?.code) }
                    ?: errorCode?.let {
                        BluetoothError(ErrorCodeException(it), errorCode.code)
                    }
                    ?: BluetoothError(Exception(errorMessage))

            Timber.d("Error code = %s", error.code)

            // Only a non-null errorCode leads to tracking, and a branch that yields null because a
            // field is missing tracks nothing.
            errorCode
                ?.let {
                    // A code outside the listed ones throws NoWhenBranchMatchedException, so the
                    // callback below is not reached in that case.
                    when (errorCode) {
                        RentalErrorCode.CONTINENTAL_ACCM_SESSION_CREATION_ERROR -> {
                            BluetoothEvent.OpenSessionError(
                                error
                            )
                        }
                        RentalErrorCode.CONTINENTAL_ACCM_CLOSE_SESSION_ERROR -> {
                            BluetoothEvent.CloseSessionError(
                                error
                            )
                        }
                        // Both key selection codes produce the same EnableKeyError event.
                        RentalErrorCode.CONTINENTAL_ACCM_VIRTUAL_KEY_SELECT_ERROR,
                        RentalErrorCode.CONTINENTAL_ACCM_NO_VIRTUAL_KEYS_ERROR -> {
                            keyId?.let { keyId ->
                                vin?.let { vin ->
                                    BluetoothEvent.EnableKeyError(
                                        keyId,
                                        vin,
                                        error
                                    )
                                }
                            }
                        }
                        RentalErrorCode.CONTINENTAL_ACCM_CONNECTED_TO_CAR_ERROR -> {
                            keyId?.let { keyId ->
                                vin?.let { vin ->
                                    BluetoothEvent.ConnectedToCarError(
                                        keyId,
                                        vin,
                                        error
                                    )
                                }
                            }
                        }
                        // Lock and unlock events also require commandId, so an error missing it
                        // sends no event.
                        RentalErrorCode.CONTINENTAL_ACCM_UNLOCK_CAR_ERROR -> {
                            keyId?.let { keyId ->
                                vin?.let { vin ->
                                    commandId?.let { commandId ->
                                        BluetoothEvent.UnlockError(
                                            commandId,
                                            keyId,
                                            vin,
                                            error
                                        )
                                    }
                                }
                            }
                        }
                        RentalErrorCode.CONTINENTAL_ACCM_LOCK_CAR_ERROR -> {
                            keyId?.let { keyId ->
                                vin?.let { vin ->
                                    commandId?.let { commandId ->
                                        BluetoothEvent.LockError(commandId, keyId, vin, error)
                                    }
                                }
                            }
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }?.track(analyticsHandler)
                }

            // Runs after tracking and receives the same BluetoothError whose code was logged
            // above.
            callback?.invoke(error)
        }
    }
}
