/*
 * Coroutine body that waits syncDelay milliseconds, then pushes unsynced vehicle condition reports
 * to the server while online. For each stored entity it sends the report, refreshes the cache from
 * the response and uploads any images. It then marks the rows synced or deletes them, depending on
 * the rental held by lordedexImpl. Only an entity whose rental is still active and matches that
 * rental keeps its rows.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.VehicleConditionReportResponse
import com.lordedex.api.offline.NetworkAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class VehicleRepositorySyncVehicleConditionsClosure3(
    private val syncDelay: Long,
    private val repository: VehicleRepository,
    private val complete: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope){
        // delay suspends and can be cancelled, so cancelling the scope here skips the whole sync.
        delay(syncDelay)

        // Nothing to sync while offline
        if(!NetworkAdapter.isOnline()) return

        // A null result ends the run without calling complete.
        val unSyncedEntities = repository.vehicleConditionDao.getUnSyncedConditions() ?: return
        // With nothing left to send, stored rows are cleared once the current rental is completed
        // or cancelled. The loop then runs zero times and complete still fires.
        if (unSyncedEntities.isEmpty()) {
            if (repository.lordedexImpl.rental?.isCompleted == true || repository.lordedexImpl.rental?.isCancelled == true) {
                repository.vehicleConditionDao.clearAll()
            }
        }
        for (entity in unSyncedEntities) {
            val conditionRequest = entity.data.unSyncedVehicleConditionReport
            conditionRequest?.let {
                val response = repository.networking.execute(
                    repository.retrofitCalls.sendVehicleIncidents(repository.microServiceBaseUrl, it)
                ) as VehicleConditionReportResponse
                repository.updateVehicleConditionCache(entity, response)
                repository.uploadVehicleConditionImagesIfAvailable(response.vehicleConditions)
            }
            // We shouldn't sync a rental that has been completed or cancelled
            repository.lordedexImpl.rental?.let {
                // This runs even when the entity had no report to send, so such an entity is still
                // marked synced or deleted.
                if (!it.isCompleted && !it.isCancelled && entity.rentalId == it.id) {
                    repository.vehicleConditionDao.setSynced(it.id)
                } else {
                    repository.vehicleConditionDao.delete(entity.vehicleId)
                }
            } ?: repository.vehicleConditionDao.delete(entity.vehicleId)
        }
        complete.invoke()
    }
}
