/*
 * Describes one selectable size with a reported flag and a mutable selection flag. It writes its
 * three strings to a Parcel, then the two flags as ints 1 or 0, and createFromParcel reads them
 * back in that order.
 */
package com.lordedex.massiv.model

import android.os.Parcel
import android.os.Parcelable

data class VehicleConditionSizeUiModel(val id: String, val i18nKey: String?, val name: String?, val isReported: Boolean, var isSelected: Boolean = false) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(i18nKey)
        out.writeString(name)
        // Booleans go out as 1 or 0 and are read back as "not zero", so the two ints must keep
        // this order: reported first, then selected.
        out.writeInt(if (isReported) 1 else 0)
        out.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleConditionSizeUiModel> = object : Parcelable.Creator<VehicleConditionSizeUiModel> {
            override fun createFromParcel(parcel: Parcel): VehicleConditionSizeUiModel {
                return VehicleConditionSizeUiModel(
                        id = parcel.readString()!!,
                        i18nKey = parcel.readString(),
                        name = parcel.readString(),
                        isReported = parcel.readInt() != 0,
                        isSelected = parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<VehicleConditionSizeUiModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
