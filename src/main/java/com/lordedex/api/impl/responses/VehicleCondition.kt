package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Data object for a single reported [VehicleCondition] (a damage) of a vehicle
 *
 * @hide
 */
data class VehicleCondition(
    /** The ID of the condition. */
    @Expose
    @SerializedName("id")
    val id: String,
    /** The app-side UUID that ties the condition to its locally stored photos. */
    @Expose
    @SerializedName("vehicle_condition_app_uuid")
    val vehicleConditionImagesUuid: String?,
    @Expose
    @SerializedName("vehicle_condition_location")
    val vehicleConditionLocation: VehicleConditionLocation?,
    @Expose
    @SerializedName("vehicle_condition_sublocation")
    val vehicleConditionSublocation: VehicleConditionSubLocation?,
    @Expose
    @SerializedName("vehicle_condition_type")
    val vehicleConditionType: VehicleConditionType?,
    @Expose
    @SerializedName("vehicle_condition_size")
    val vehicleConditionSize: VehicleConditionSize?
)
