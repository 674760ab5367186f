/*
 * Carries one vehicle type's details, including an optional price, and flattens them into a Parcel
 * and back. writeToParcel writes the strings, then the optional passenger count and the three
 * optional booleans, each as a presence int followed by its value. The fuel-range string and the
 * price, as a nested Parcelable, go in between. VehicleTypeDetailCreator reads the same ten fields
 * in exactly that order. Because the layout is positional, adding or reordering a field needs the
 * same edit on both sides.
 */
package com.lordedex.massiv.model

import android.os.Parcel
import android.os.Parcelable
import com.lordedex.api.impl.responses.Price

data class VehicleTypeDetail constructor(
    val imageUrlString: String?,
    val vehicleDisplayName: String?,
    val serviceId: String,
    val vehicleTypeId: String,
    val maximumNumberOfPassengers: Int?,
    val estimatedFuelRangeDisplay: String?,
    var price: Price? = null,
    val isAddonsAvailable: Boolean? = null,
    var isAvailable: Boolean? = null,
    val aTobRentalsEnabled: Boolean? = null
    ) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(imageUrlString)
            writeString(vehicleDisplayName)
            writeString(serviceId)
            writeString(vehicleTypeId)

            if (maximumNumberOfPassengers == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(maximumNumberOfPassengers)
            }

            writeString(estimatedFuelRangeDisplay)

            // The price may be null. The creator restores it using this class's class loader.
            writeParcelable(price, flags)


            if (isAddonsAvailable == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if(isAddonsAvailable) 1 else 0)
            }

            // isAvailable is a var, so it is copied to a local first. Kotlin cannot smart-cast a
            // mutable property to Boolean after a null check.
            val available = isAvailable
            if (available == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if(available) 1 else 0)
            }

            if (aTobRentalsEnabled == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if(aTobRentalsEnabled) 1 else 0)
            }

        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleTypeDetail> = VehicleTypeDetailCreator()
    }

    class VehicleTypeDetailCreator: Parcelable.Creator<VehicleTypeDetail> {
        /**
         * serviceId and vehicleTypeId use !!, so a null in either slot throws. For the passenger
         * count, markers 1 then 4 give 4, while marker 0 gives null.
         */
        override fun createFromParcel(parcel: Parcel): VehicleTypeDetail =  VehicleTypeDetail(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readParcelable(VehicleTypeDetail::class.java.classLoader),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        )
        override fun newArray(size: Int): Array<VehicleTypeDetail?> = arrayOfNulls(size)

    }
}
