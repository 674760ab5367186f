/*
 * Models a condition type with reported, size-support, selection and image-acceptance flags plus
 * an optional list of sizes. It writes itself to a Parcel as three strings, four int flags and the
 * list. The list is sent as a null marker, a count and then each size's own record, written by
 * VehicleConditionSizeUiModel, so the reader rebuilds the sizes in the same order.
 * createFromParcel mirrors writeToParcel field by field, so adding or moving a field means
 * changing both in the same way.
 */
package com.lordedex.massiv.model

import android.os.Parcel
import android.os.Parcelable

data class VehicleConditionTypeUiModel(
        val id: String,
        val i18nKey: String?,
        val name: String?,
        val isReported: Boolean,
        val hasSizes: Boolean,
        var isSelected: Boolean = false,
        val acceptImages: Boolean = false,
        val vehicleConditionSizeUiModelList: List<VehicleConditionSizeUiModel>?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(i18nKey)
        out.writeString(name)
        // The four flags share one encoding, 1 for true and 0 for false, and are decoded by
        // position. Their order here must match the reads of isReported, hasSizes, isSelected and
        // acceptImages.
        out.writeInt(if (isReported) 1 else 0)
        out.writeInt(if (hasSizes) 1 else 0)
        out.writeInt(if (isSelected) 1 else 0)
        out.writeInt(if (acceptImages) 1 else 0)

        when (vehicleConditionSizeUiModelList) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)

                out.writeInt(vehicleConditionSizeUiModelList.size)
                vehicleConditionSizeUiModelList.forEach {
                    it.writeToParcel(out, flags)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleConditionTypeUiModel> = object : Parcelable.Creator<VehicleConditionTypeUiModel> {
            override fun createFromParcel(parcel: Parcel): VehicleConditionTypeUiModel {
                return VehicleConditionTypeUiModel(
                        id = parcel.readString()!!,
                        i18nKey = parcel.readString(),
                        name = parcel.readString(),
                        isReported = parcel.readInt() != 0,
                        hasSizes = parcel.readInt() != 0,
                        isSelected = parcel.readInt() != 0,
                        acceptImages = parcel.readInt() != 0,
                        vehicleConditionSizeUiModelList = when (parcel.readInt()) {
                            0 -> null
                            else -> {
                                // A marker of 0 yields a null list; any other marker reads a count
                                // and then that many size records, so marker 1 with count 0 gives
                                // an empty list.
                                val size = parcel.readInt()
                                ArrayList<VehicleConditionSizeUiModel>(size).apply {
                                    for (pos in 0 until size) {
                                        add(VehicleConditionSizeUiModel.CREATOR.createFromParcel(parcel))
                                    }
                                }
                            }
                        }
                )
            }

            override fun newArray(size: Int): Array<VehicleConditionTypeUiModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
