/*
 * Suspending step that ignores its coroutine scope and just runs onDone.
 */
package mensa

import kotlinx.coroutines.CoroutineScope

internal class LockAndDisableCallback(
    private val onDone: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        onDone()
    }
}
