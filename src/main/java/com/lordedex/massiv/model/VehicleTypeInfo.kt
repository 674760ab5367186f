/*
 * Holds display details of a vehicle type, builds them from a VehicleType or a VehicleTypeDetail,
 * and moves them through an Android Parcel.
 */
package com.lordedex.massiv.model

import android.os.Parcel
import android.os.Parcelable
import com.lordedex.api.impl.responses.VehicleType

data class VehicleTypeInfo(
        val imageUrlString: String?,
        val vehicleMake: String?,
        val maximumNumberOfPassengers: Int?,
        val estimatedFuelRangeDisplay: String?
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageUrlString)
        dest.writeString(vehicleMake)
        // A null count is written as 0. Otherwise the inner writeInt(1) runs while the argument is
        // evaluated, then the count is written, so 4 passengers gives 1, 4.
        dest.writeInt(if (maximumNumberOfPassengers == null) 0 else {
            dest.writeInt(1)
            maximumNumberOfPassengers
        })
        dest.writeString(estimatedFuelRangeDisplay)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object VehicleTypeInfoCompanion {
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleTypeInfo> = VehicleTypeInfoCreator()

        /**
         * A null type or field becomes an empty string or 0, so the result holds no nulls.
         * vehicleDisplayName fills vehicleMake.
         */
        fun fromVehicleType(type: VehicleType?): VehicleTypeInfo {
            val imageUrlString = type?.imageUrlString ?: ""
            val vehicleDisplayName = type?.vehicleDisplayName ?: ""
            val maximumNumberOfPassengers = type?.maximumNumberOfPassengers ?: 0
            val estimatedFuelRangeDisplay = type?.estimatedFuelEfficiencyDisplay ?: ""

            return VehicleTypeInfo(imageUrlString, vehicleDisplayName, maximumNumberOfPassengers, estimatedFuelRangeDisplay)
        }

        /**
         * run makes the detail the receiver, so the unqualified names resolve against it.
         */
        fun fromVehicleTypeDetail(vehicleTypeDetailUIModel: VehicleTypeDetail): VehicleTypeInfo {
            return vehicleTypeDetailUIModel.run {
                VehicleTypeInfo(imageUrlString, vehicleDisplayName, maximumNumberOfPassengers, estimatedFuelRangeDisplay)
            }
        }
    }


    class VehicleTypeInfoCreator : Parcelable.Creator<VehicleTypeInfo> {
        override fun createFromParcel(source: Parcel): VehicleTypeInfo {
            return VehicleTypeInfo(
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readString()
            )
        }

        override fun newArray(size: Int): Array<VehicleTypeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
