/*
 * Outcome of an operation: pending, succeeded, or failed with optional error.
 */
package app.keyless

import com.geotab.keyless.Error

sealed class KeylessResult {
    object PendingResult : KeylessResult()
    object SuccessResult : KeylessResult()
    data class Failed(val error: Error? = null) : KeylessResult()
}
