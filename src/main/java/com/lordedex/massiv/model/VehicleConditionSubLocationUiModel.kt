/*
 * Models a sub-location with reported and selected flags and an optional list of condition types,
 * and flattens it to a Parcel as strings, two int flags, then the list. Each type is written into
 * the same Parcel by its own writeToParcel, so this class's stream embeds those of its children.
 * createFromParcel must therefore read every field in the exact write order, handing each element
 * to VehicleConditionTypeUiModel.CREATOR.
 */
package com.lordedex.massiv.model

import android.os.Parcel
import android.os.Parcelable

data class VehicleConditionSubLocationUiModel(val id: String, val i18nKey: String?, val name: String?, val isReported: Boolean, var isSelected: Boolean = false, var vehicleConditionTypeList: List<VehicleConditionTypeUiModel>?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(i18nKey)
        out.writeString(name)
        out.writeInt(if (isReported) 1 else 0)
        out.writeInt(if (isSelected) 1 else 0)

        // The list is copied into a local because the property is a var, so the null check, the
        // size and the loop all see one value.
        when (val typeList = vehicleConditionTypeList) {
            null -> out.writeInt(0)

            else -> {
                out.writeInt(1)

                out.writeInt(typeList.size)
                typeList.forEach {
                    it.writeToParcel(out, flags)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleConditionSubLocationUiModel> = object : Parcelable.Creator<VehicleConditionSubLocationUiModel> {
            override fun createFromParcel(parcel: Parcel): VehicleConditionSubLocationUiModel {
                return VehicleConditionSubLocationUiModel(
                        id = parcel.readString()!!,
                        i18nKey = parcel.readString(),
                        name = parcel.readString(),
                        isReported = parcel.readInt() != 0,
                        isSelected = parcel.readInt() != 0,
                        vehicleConditionTypeList = when (parcel.readInt()) {
                            0 -> null
                            else -> {
                                // Marker 1 is followed by the count; for example, a list of two
                                // types reads 1, then 2, then two full type records.
                                val size = parcel.readInt()
                                ArrayList<VehicleConditionTypeUiModel>(size).apply {
                                    for (pos in 0 until size) {
                                        add(VehicleConditionTypeUiModel.CREATOR.createFromParcel(parcel))
                                    }
                                }
                            }
                        }
                )
            }

            override fun newArray(size: Int): Array<VehicleConditionSubLocationUiModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
