/*
 * Holds one piece of customer feedback on a facility. Gson fills it from JSON using the serialized
 * names, and Android components pass it around as a Parcelable. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, so the two must always change together.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FacilityFeedback(
    @Expose
    @SerializedName("comment")
    val comment :String,

    @Expose
    @SerializedName("customer_id")
    val customerId: Long,

    @Expose
    @SerializedName("facility")
    val facilityId: Long,

    @Expose
    @SerializedName("rating")
    val rating: Long,

    @Expose
    @SerializedName("rental_id")
    val rentalId: Long
) : Parcelable {
    /**
     * The comment is read with !!, so a null string in the parcel throws here instead of producing
     * an object.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(comment)
        parcel.writeLong(customerId)
        parcel.writeLong(facilityId)
        parcel.writeLong(rating)
        parcel.writeLong(rentalId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion by the name CREATOR to rebuild instances and arrays from a
     * parcel.
     */
    companion object CREATOR : Parcelable.Creator<FacilityFeedback> {
        override fun createFromParcel(parcel: Parcel): FacilityFeedback {
            return FacilityFeedback(parcel)
        }

        override fun newArray(size: Int): Array<FacilityFeedback?> {
            return arrayOfNulls(size)
        }
    }
}
