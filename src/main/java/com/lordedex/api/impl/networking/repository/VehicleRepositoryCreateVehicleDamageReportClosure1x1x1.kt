/*
 * Suspend block that saves newly created damage reports for one rental and vehicle into the
 * repository's damage info cache, then signals completion on the main dispatcher.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.DamageInfo
import com.lordedex.api.impl.responses.Rental
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VehicleRepositoryCreateVehicleDamageReportClosure1x1x1(
    private val repository: VehicleRepository,
    private val rental: Rental,
    private val vehicleId: Long,
    private val reports: List<DamageInfo.Report>,
    private val complete: () -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The cache gets a fresh mutable copy of the reports list, not the captured list itself.
        repository.damageInfoCacheManager.updateDamageReports(rental.id, vehicleId, reports.toMutableList(), true)
        // Completion fires only after the cache update returns, and on the main thread.
        withContext(Dispatchers.Main) { complete() }
    }

}
