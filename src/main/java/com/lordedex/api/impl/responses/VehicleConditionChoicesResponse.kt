package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Data object for the vehicle condition choices response from the API
 *
 * @hide
 */
data class VehicleConditionChoicesResponse(
	@Expose
	@SerializedName("locations")
	val locations: List<VehicleConditionLocation>?,
	@Expose
	@SerializedName("sizes")
	val sizes: List<VehicleConditionSize>?,
	@Expose
	@SerializedName("image_types")
	val imageTypes: List<VehicleConditionImageType>?
)
