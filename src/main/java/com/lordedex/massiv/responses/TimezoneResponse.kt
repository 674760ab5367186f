/*
 * Holds a time zone lookup result that Gson can fill from the JSON keys named by @SerializedName,
 * and makes it passable through a Parcel. writeToParcel writes the status, the time zone id and
 * the name in order. TimezoneResponseCreator reads them back in that same order.
 */
package com.lordedex.massiv.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TimezoneResponse(
    @SerializedName("status")
    val status: String,

    @SerializedName("timeZoneId")
    val timeZoneId: String?,

    @SerializedName("timeZoneName")
    val timeZoneName: String
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(status)
            writeString(timeZoneId)
            writeString(timeZoneName)

        }
    }
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TimezoneResponse> = TimezoneResponseCreator()
    }

    class TimezoneResponseCreator: Parcelable.Creator<TimezoneResponse> {
        /**
         * status and timeZoneName are non-null, so !! throws if their slot held null. timeZoneId
         * stays nullable.
         */
        override fun createFromParcel(parcel: Parcel): TimezoneResponse = TimezoneResponse(
            parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!
        )
        override fun newArray(size: Int): Array<TimezoneResponse?> = arrayOfNulls(size)

    }
}
