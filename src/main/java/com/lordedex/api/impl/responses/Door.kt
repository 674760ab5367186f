/*
 * Door state that Gson fills from JSON and that Android parcels by hand, as three nullable strings
 * written and read in the same order.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The door state of a vehicle, as reported by the server and Firebase. */
data class Door(
    @Expose
    @SerializedName("door_status")
    val doorStatus: DoorStatus?,

    @Expose
    @SerializedName("request_status")
    val requestStatus: RequestStatus?,

    @Expose
    @SerializedName("last_updated")
    val lastUpdated: String?
) : Parcelable {

    enum class DoorStatus {
        @SerializedName("locked") LOCKED,
        @SerializedName("unlocked") UNLOCKED
    }

    enum class RequestStatus {
        /**
         * Only failure is modelled here. For any other request_status value, Gson leaves the field
         * null.
         */
        @SerializedName("failure") FAILURE
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null enum is written as a null string, which createFromParcel turns back into null
        // instead of calling valueOf.
        out.writeString(doorStatus?.name)
        out.writeString(requestStatus?.name)
        out.writeString(lastUpdated)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Door> = object : Parcelable.Creator<Door> {
            // Reads must follow the write order exactly. valueOf throws if the parcel holds a name
            // that is no longer in the enum.
            override fun createFromParcel(parcel: Parcel): Door = Door(
                parcel.readString()?.let { DoorStatus.valueOf(it) },
                parcel.readString()?.let { RequestStatus.valueOf(it) },
                parcel.readString()
            )

            override fun newArray(size: Int): Array<Door?> = arrayOfNulls(size)
        }
    }
}
