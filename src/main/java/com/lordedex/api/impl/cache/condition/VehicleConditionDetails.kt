/*
 * Gson-mapped form of the cached vehicle condition data: locations, sizes, existing conditions,
 * image types and an optional unsynced report. It converts to and from
 * VehicleConditionDetailsInternal. The lists pass through unchanged in both directions, and only
 * the report goes through its own internal form, so the two shapes must be kept in step field by
 * field.
 */
package com.lordedex.api.impl.cache.condition

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.impl.requests.VehicleConditionReport
import com.lordedex.api.impl.responses.VehicleCondition
import com.lordedex.api.impl.responses.VehicleConditionImageType
import com.lordedex.api.impl.responses.VehicleConditionLocation
import com.lordedex.api.impl.responses.VehicleConditionSize

data class VehicleConditionDetails(
    @Expose
    @SerializedName("vehicle_condition_locations")
    val vehicleConditionLocations: List<VehicleConditionLocation>?,
    @Expose
    @SerializedName("vehicle_condition_sizes")
    val vehicleConditionSizes: List<VehicleConditionSize>?,
    @Expose
    @SerializedName("vehicle_conditions")
    val existingConditions: List<VehicleCondition>?,
    @Expose
    @SerializedName("incident_request")
    val unSyncedVehicleConditionReport: VehicleConditionReport? = null,
    @Expose
    @SerializedName("image_types")
    val vehicleConditionImageTypes: List<VehicleConditionImageType>?) {

    /**
     * Computed on every read, so each access builds a new internal object; the report is converted
     * only when present, otherwise the internal report is null.
     */
    internal val vehicleConditionDetailsInternal: VehicleConditionDetailsInternal
        get() = VehicleConditionDetailsInternal(
            vehicleConditionLocations,
            vehicleConditionSizes,
            existingConditions,
            unSyncedVehicleConditionReport?.vehicleConditionReportInternal,
            vehicleConditionImageTypes
        )

    companion object {
        // Inverse of vehicleConditionDetailsInternal; the internal report, which may be null, is
        // handed straight to VehicleConditionReport.from.
        internal fun from(vehicleConditionDetails: VehicleConditionDetailsInternal) : VehicleConditionDetails {
            return VehicleConditionDetails(
                vehicleConditionDetails.vehicleConditionLocations,
                vehicleConditionDetails.vehicleConditionSizes,
                vehicleConditionDetails.existingConditions,
                VehicleConditionReport.from(vehicleConditionDetails.unSyncedVehicleConditionReport),
                vehicleConditionDetails.vehicleConditionImageTypes
            )
        }
    }
}
