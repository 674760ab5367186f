package com.lordedex.api.impl.responses

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A parking facility (lot or garage) shown on the map, with its access and display details. */
@Parcelize
data class Facility(
    @Expose
    @SerializedName("id")
    val id: Long,

    @Expose
    @SerializedName("title")
    val title: String,

    @Expose
    @SerializedName("description")
    val description: String,

    @Expose
    @SerializedName("latitude")
    val latitude: Double,

    @Expose
    @SerializedName("longitude")
    val longitude: Double,

    @Expose
    @SerializedName("additional_info")
    val additionalInfo: String?,

    @Expose
    @SerializedName("enhanced_view_enabled")
    val isEnhancedViewEnabled: Boolean,

    @Expose
    @SerializedName("access_code")
    val accessCode: String?,

    @Expose
    @SerializedName("address_display")
    val address_display: String?,

    @Expose
    @SerializedName("amenities")
    val amenities: List<FacilityAmenity>,

    @Expose
    @SerializedName("images")
    val images: List<FacilityImage>,

    @Expose
    @SerializedName("location_display")
    val locationDisplay: FacilityLocationDisplay
) : Parcelable {

    /** An amenity of the facility, with its icon. */
    @Parcelize
    data class FacilityAmenity(
        @Expose @SerializedName("name") val name: String,
        @Expose @SerializedName("icon_url") val iconUrl: String
    ) : Parcelable

    /** A photo of the facility. */
    @Parcelize
    data class FacilityImage(
        @Expose @SerializedName("url") val url: String
    ) : Parcelable
}
