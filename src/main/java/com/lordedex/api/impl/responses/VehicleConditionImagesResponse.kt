/*
 * Reads one vehicle condition image record from JSON, tying its full and thumbnail URLs and upload
 * state to a condition and an image type by their ids.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The image id is a String, while both linked ids are Int.
 */
data class VehicleConditionImagesResponse(@Expose @SerializedName("id") val id: String,
                                  @Expose @SerializedName("url") val url: String,
                                  @Expose @SerializedName("thumbnail_url") val thumbnailUrl: String,
                                  @Expose @SerializedName("uploaded") val uploaded: Boolean,
                                  @Expose @SerializedName("vehicle_condition_id") val vehicleConditionId: Int,
                                  @Expose @SerializedName("vehicle_condition_image_type_id") val vehicleConditionImageTypeId: Int)
