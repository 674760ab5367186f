/*
 * Carries a location with an optional name, translation key, image URL and nested list of
 * sub-locations, and writes them all to a Parcel as one flat stream. The list is written as a
 * presence marker, a count, then each sub-location's own fields in turn. createFromParcel reads
 * the same sequence back and hands each element to VehicleConditionSubLocationUiModel.CREATOR.
 */
package com.lordedex.massiv.model

import android.os.Parcel
import android.os.Parcelable

data class VehicleConditionLocationUiModel(val id: String, val name: String?, var i18nKey: String?, var imageUrl: String?, val vehicleConditionSubLocationUiModelList: List<VehicleConditionSubLocationUiModel>?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(i18nKey)
        out.writeString(imageUrl)

        // A null list writes a single 0 and nothing else. Any list, even an empty one, writes 1
        // and then its size, so an empty list comes back as an empty list rather than null.
        when (vehicleConditionSubLocationUiModelList) {
            null -> out.writeInt(0)

            else -> {
                out.writeInt(1)

                out.writeInt(vehicleConditionSubLocationUiModelList.size)
                vehicleConditionSubLocationUiModelList.forEach {
                    it.writeToParcel(out, flags)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleConditionLocationUiModel> = object : Parcelable.Creator<VehicleConditionLocationUiModel> {
            override fun createFromParcel(parcel: Parcel): VehicleConditionLocationUiModel {
                // Only id is asserted non-null; the next three strings may come back as null.
                return VehicleConditionLocationUiModel(parcel.readString()!!, parcel.readString(), parcel.readString(), parcel.readString(), when (parcel.readInt()) {
                    0 -> null
                    else -> {
                        val size = parcel.readInt()
                        ArrayList<VehicleConditionSubLocationUiModel>(size).run {
                            (0 until size).forEach {
                                this.add(VehicleConditionSubLocationUiModel.CREATOR.createFromParcel(parcel))
                            }
                            this
                        }
                    }
                })
            }

            override fun newArray(size: Int): Array<VehicleConditionLocationUiModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
