/*
 * Makes the position Parcelable: it writes latitude, then longitude, as two doubles and rebuilds
 * them through the Creator in that same order.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The user's position sent with an end-rental request. */
data class UserLocation(
    @Expose
    @SerializedName("latitude")
    val latitude: Double,

    @Expose
    @SerializedName("longitude")
    val longitude: Double
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The order of these writes must match the reads in createFromParcel.
        out.writeDouble(latitude)
        out.writeDouble(longitude)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserLocation> = object : Parcelable.Creator<UserLocation> {
            // Kotlin evaluates arguments left to right, so the first double read becomes latitude.
            override fun createFromParcel(parcel: Parcel): UserLocation =
                UserLocation(parcel.readDouble(), parcel.readDouble())

            override fun newArray(size: Int): Array<UserLocation?> = arrayOfNulls(size)
        }
    }
}
