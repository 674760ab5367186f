/*
 * Parcelable model for a vehicle condition image type, written and read field by field in one
 * fixed order.
 */
package com.lordedex.massiv.model

import android.os.Parcel
import android.os.Parcelable

data class VehicleConditionImageTypeUiModel(
        val id: Int,
        val name: String,
        val localisedInstructions: String,
        val title: String,
        val orderOfImage: Int,
        val isOptional: Boolean
) : Parcelable {
    /**
     * Mirrors writeToParcel's order. The three strings use !!, and isOptional is rebuilt from the
     * 1 or 0 int.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(localisedInstructions)
        parcel.writeString(title)
        parcel.writeInt(orderOfImage)
        parcel.writeInt(if (isOptional) 1 else 0)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion is named CREATOR, it becomes the static CREATOR field that Parcelable
     * expects.
     */
    companion object CREATOR : Parcelable.Creator<VehicleConditionImageTypeUiModel> {
        override fun createFromParcel(parcel: Parcel): VehicleConditionImageTypeUiModel {
            return VehicleConditionImageTypeUiModel(parcel)
        }

        override fun newArray(size: Int): Array<VehicleConditionImageTypeUiModel?> {
            return arrayOfNulls(size)
        }
    }

}
