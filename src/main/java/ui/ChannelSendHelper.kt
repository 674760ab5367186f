/*
 * Tries a non-suspending send and returns false when the channel is closed or full, or when the
 * send raises a cancellation.
 */
package ui

import kotlinx.coroutines.channels.SendChannel
import java.util.concurrent.CancellationException

fun <E> SendChannel<E>.trySendSafely(element: E): Boolean {
    if (isClosedForSend) return false
    var success: Boolean
    try {
        success = trySend(element).isSuccess
    } catch (ex: CancellationException) {
        success = false
    }
    return success
}
