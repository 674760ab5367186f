/*
 * Pairs a rental and vehicle with cached condition data and a sync flag; the constants name the
 * table and columns it is stored under.
 */
package com.lordedex.api.impl.cache.condition

/**
 * Holds the ontology information and any unsynced condition reports.
 */
data class VehicleConditionEntity(
    val rentalId: Long,
    val vehicleId: Long,
    val data: VehicleConditionDetailsInternal,
    val isSynced: Boolean) {

    /**
     * Set once at construction: a synced entity drops its pending report, while an unsynced one
     * keeps data as is.
     */
    val updatedData: VehicleConditionDetailsInternal =
        if (isSynced) data.copy(unSyncedVehicleConditionReport = null) else data

    companion object {
        const val TABLE_NAME = "vehicle_condition_reporting"
        const val KEY_RENTAL_ID = "rental_id"
        const val KEY_VEHICLE_ID = "vehicle_id"
        const val KEY_DATA = "condition_reporting_data"
        const val KEY_IS_SYNCED = "is_synced"
    }
}
