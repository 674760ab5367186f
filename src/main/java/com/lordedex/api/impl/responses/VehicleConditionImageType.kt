/*
 * Describes one kind of vehicle condition image, with its instructions, title, order and whether
 * it may be skipped.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A missing optional key still yields false, because an unset Boolean field is false even though
 * Gson cannot use the Kotlin default.
 */
data class VehicleConditionImageType(
        @Expose @SerializedName("id") val id: Int,
        @Expose @SerializedName("name") val name: String?,
        @Expose @SerializedName("localised_instructions") val localisedInstructions: String?,
        @Expose @SerializedName("title") val title: String?,
        @Expose @SerializedName("order_of_image_type") val orderOfImage: Int,
        @Expose @SerializedName("optional") val isOptional: Boolean = false
)
