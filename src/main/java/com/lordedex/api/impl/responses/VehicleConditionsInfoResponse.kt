/*
 * Holds the vehicle-conditions payload, which has the available choices and the list of
 * conditions, and either may be null.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.impl.cache.condition.VehicleConditionDetailsInternal

/**
 * vehicleConditionDetails builds a new VehicleConditionDetailsInternal on every read; locations,
 * sizes and image types come from choices, so all three are null when choices is absent.
 */
data class VehicleConditionsInfoResponse(
    @SerializedName("vehicle_conditions_choices")
    @Expose
    val choices: VehicleConditionChoicesResponse?,
    @SerializedName("vehicle_conditions")
    @Expose
    val conditions: List<VehicleCondition>?
) {
    // The fourth constructor parameter is left at its default value
    val vehicleConditionDetails: VehicleConditionDetailsInternal
        get() = VehicleConditionDetailsInternal(
            choices?.locations,
            choices?.sizes,
            conditions,
            vehicleConditionImageTypes = choices?.imageTypes
        )
}
