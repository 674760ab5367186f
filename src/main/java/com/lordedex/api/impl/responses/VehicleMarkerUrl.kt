/*
 * Carries a vehicle marker's name and URLs, read from JSON by Gson and passed between Android
 * components as a Parcelable. writeToParcel and CREATOR must keep the same field order (name,
 * markerUrl, baseUrl), because the parcel is read back by position. getAbsoluteMarkerUrl builds a
 * density-specific image path from baseUrl.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.interfaces.Lordedex

data class VehicleMarkerUrl(
        @Expose @SerializedName("name") val name: String?,
        @Expose @SerializedName("marker_url") val markerUrl: String?,
        @Expose @SerializedName("base_url") private val baseUrl: String?) : Parcelable {
    companion object {
        private const val DRAWABLE = "drawable-"
        private const val VEHICLE_MARKER_IMAGE_NAME = "/pin.png"

        @JvmField
        val CREATOR: Parcelable.Creator<VehicleMarkerUrl> = object : Parcelable.Creator<VehicleMarkerUrl> {
            override fun createFromParcel(parcel: Parcel) = VehicleMarkerUrl(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )

            override fun newArray(size: Int): Array<VehicleMarkerUrl?> = arrayOfNulls(size)
        }
    }

    /**
     * Plain concatenation adds no separator, so baseUrl must end with a slash. For example, base
     * "b/" with a density of "xhdpi" gives "b/drawable-xhdpi/pin.png". A null or blank base yields
     * null.
     */
    fun getAbsoluteMarkerUrl(): String? =
            if (!baseUrl.isNullOrBlank()) {
                baseUrl + DRAWABLE + Lordedex.deviceDensity + VEHICLE_MARKER_IMAGE_NAME
            } else {
                null
            }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.name)
        out.writeString(this.markerUrl)
        out.writeString(this.baseUrl)
    }

}
