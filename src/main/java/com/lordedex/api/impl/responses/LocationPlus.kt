/*
 * Holds a location that Gson deserializes and Android components pass around as a Parcelable. The
 * nullable id and the services list are each written after an int presence flag: 0 means null and
 * 1 means present. The parcel constructor reads back that same sequence, so any field that is
 * added or reordered must change in both places.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LocationPlus(
    @Expose
    val id: Long?,

    @Expose
    @SerializedName("display_address")
    internal val displayAddress: String? = null,

    @Expose
    @SerializedName("display_name")
    val displayName: String? = null,

    @Expose
    @SerializedName("extra_directions")
    internal val extraDirections: String? = null,

    @Expose
    @SerializedName("formatted_address")
    val formattedAddress: String? = null,

    @Expose
    @SerializedName("lat")
    val latitude: Double = 0.0,

    @Expose
    @SerializedName("lng")
    val longitude: Double = 0.0,

    @Expose
    @SerializedName("short_display_address")
    val shortDisplayAddress: String? = null,

    @Expose
    @SerializedName("services")
    internal val services: List<Long>? = null
) : Parcelable {
    /**
     * Reads the values in the exact order writeToParcel writes them; one read out of place shifts
     * every later read.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) {
            null
        }else{
            parcel.readLong()
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        if (parcel.readInt() == 0){
            null
        }else{
            MutableList(parcel.readInt()) {
                parcel.readLong()
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeLong only takes a non-null value, so a flag int comes first to mark whether the id
        // is present.
        if(id == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeLong(id)
        }
        parcel.writeString(displayAddress)
        parcel.writeString(displayName)
        parcel.writeString(extraDirections)
        parcel.writeString(formattedAddress)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(shortDisplayAddress)
        if(services == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(services.size)
            services.forEach {
                parcel.writeLong(it)
            }
        }

    }

    /**
     * Returning 0 says the parcel holds no special objects, such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocationPlus> {
        override fun createFromParcel(parcel: Parcel): LocationPlus {
            return LocationPlus(parcel)
        }

        override fun newArray(size: Int): Array<LocationPlus?> {
            return arrayOfNulls(size)
        }
    }
}
