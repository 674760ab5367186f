/*
 * Suspend callback over a CoroutineScope whose body is empty, so invoking it returns at once.
 */
package com.lordedex.api.impl.networking

import kotlinx.coroutines.CoroutineScope

internal class LordedexImplReAuthSyncClosure2x2 : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
    }
}
