/*
 * Describes a station that Gson reads from JSON and that can be passed between Android components
 * as a Parcelable. writeToParcel and Creator.createFromParcel handle the fields in the same order,
 * the nested LocationPlus included, so changing one requires changing the other.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ActivityStation(
        @Expose
        @SerializedName("id")
        val id: String,

        @Expose
        @SerializedName("name")
        val name: String,

        @Expose
        @SerializedName("codename")
        internal val codeName: String,

        @Expose
        @SerializedName("is_enabled")
        internal val isEnabled: Boolean,

        @Expose
        @SerializedName("location")
        val location: LocationPlus,

        @Expose
        @SerializedName("description_url")
        val descriptionURL: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityStation> = ActivityStation.Creator()
    }

    class Creator : Parcelable.Creator<ActivityStation> {
        override fun createFromParcel(parcel: Parcel): ActivityStation {
            // The first three strings use !!, so a null at any of them throws while reading.
            return ActivityStation(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    LocationPlus.CREATOR.createFromParcel(parcel),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ActivityStation?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(codeName)
        // The boolean is written as 1 or 0, and reading treats any nonzero value as true.
        dest.writeInt(if (isEnabled) 1 else 0)
        location.writeToParcel(dest, flags)
        dest.writeString(descriptionURL)
    }
}
