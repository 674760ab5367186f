/*
 * Describes one entry of a report's vehicle_conditions list as Gson JSON fields. Only vehicleId
 * and vehicleConditionLocationId must be passed; description defaults to an empty string, while
 * the other optional ids default to null.
 */
package com.lordedex.api.impl.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VehicleConditionRequest(
    @Expose @SerializedName("vehicle_id") val vehicleId: Long,
    @Expose @SerializedName("description") val description: String? = "",
    @Expose @SerializedName("type_id") val vehicleConditionTypeId: String? = null,
    @Expose @SerializedName("location_id") val vehicleConditionLocationId: String?,
    @Expose @SerializedName("size_id") val vehicleConditionSizeId: String? = null,
    @Expose @SerializedName("sublocation_id") val vehicleConditionSublocationId: String? = null,
    @Expose @SerializedName("vehicle_condition_app_uuid") val vehicleConditionImagesUuid: String? = null
)
