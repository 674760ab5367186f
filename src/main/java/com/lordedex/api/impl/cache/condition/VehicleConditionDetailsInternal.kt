/*
 * Holds the vehicle condition data kept in the cache as one Gson-mapped record: the lookup lists
 * for locations, sizes and image types, the conditions already on the vehicle, and an optional
 * condition report not yet sent to the server.
 */
package com.lordedex.api.impl.cache.condition

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.impl.requests.VehicleConditionReportInternal
import com.lordedex.api.impl.responses.VehicleCondition
import com.lordedex.api.impl.responses.VehicleConditionImageType
import com.lordedex.api.impl.responses.VehicleConditionLocation
import com.lordedex.api.impl.responses.VehicleConditionSize

/**
 * Each property is read from and written to the JSON key in its SerializedName. Every property is
 * nullable, so a JSON document that lacks a key still loads, with that property left null.
 */
data class VehicleConditionDetailsInternal(
    @SerializedName("vehicle_condition_locations")
    @Expose
    val vehicleConditionLocations: List<VehicleConditionLocation>?,

    @SerializedName("vehicle_condition_sizes")
    @Expose
    val vehicleConditionSizes: List<VehicleConditionSize>?,

    @SerializedName("vehicle_conditions")
    @Expose
    val existingConditions: List<VehicleCondition>?,

    @SerializedName("incident_request")
    @Expose
    val unSyncedVehicleConditionReport: VehicleConditionReportInternal? = null,

    @SerializedName("image_types")
    @Expose
    val vehicleConditionImageTypes: List<VehicleConditionImageType>?

)
