/*
 * Describes one kind of vehicle condition parsed by Gson from snake_case JSON keys, with flags
 * saying whether it takes a size, a sublocation or images.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only id is non-nullable; the three flags fall back to false in Kotlin calls.
 */
data class VehicleConditionType(
    @SerializedName("id")
    @Expose
    val id: String,
    @SerializedName("name")
    @Expose
    val name: String?,
    @SerializedName("name_display")
    @Expose
    val nameDisplay: String?,
    @SerializedName("i18n_key")
    @Expose
    val i18nKey: String?,
    @SerializedName("has_size")
    @Expose
    val hasSize: Boolean = false,
    @SerializedName("has_sublocation")
    @Expose
    val hasSubLocation: Boolean = false,
    @SerializedName("accept_images")
    @Expose
    val acceptImages: Boolean = false
)
