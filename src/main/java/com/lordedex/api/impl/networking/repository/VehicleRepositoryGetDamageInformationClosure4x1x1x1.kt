/*
 * Suspend function object that, once launched in a coroutine, passes an already assembled
 * DamageInfo to the complete callback and does not use the scope.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.DamageInfo
import kotlinx.coroutines.CoroutineScope

internal class VehicleRepositoryGetDamageInformationClosure4x1x1x1(
    private val complete: (DamageInfo) -> Unit,
    private val damageInfo: DamageInfo,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        complete(damageInfo)
    }
}
