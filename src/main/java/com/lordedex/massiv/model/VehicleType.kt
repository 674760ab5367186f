/*
 * Holds one vehicle type as a list item and lets Android pass it through a Parcel. writeToParcel
 * writes the id, image URL and display name as strings, then the availability flag.
 * VehicleTypeCreator reads them back in the same order, so a change on one side needs the same
 * change on the other.
 */
package com.lordedex.massiv.model

import android.os.Parcel
import android.os.Parcelable

data class VehicleType(
    val vehicleTypeId: String,
    val imageUrlString: String?,
    val vehicleDisplayName: String?,
    val isAvailable: Boolean?
): ListItem(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(vehicleTypeId)
            writeString(imageUrlString)
            writeString(vehicleDisplayName)
            // Nullable flag: presence marker first, then the value
            if (isAvailable == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (isAvailable) 1 else 0)
            }

        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleType> = VehicleTypeCreator()
    }

    class VehicleTypeCreator: Parcelable.Creator<VehicleType> {
        /**
         * The id read uses !!, so a null string in that slot throws here. The availability read
         * takes the marker first, so a stored 0 gives null, and 1 followed by 0 gives false.
         */
        override fun createFromParcel(parcel: Parcel): VehicleType =  VehicleType(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        )
        override fun newArray(size: Int): Array<VehicleType?> = arrayOfNulls(size)

    }
}
