/*
 * Runs the wrapped callback when invoked as a suspend function with a coroutine scope.
 */
package mensa

import kotlinx.coroutines.CoroutineScope

internal class SendSuccessCallbackCoroutine(
    private val callback: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback.invoke()
    }
}
