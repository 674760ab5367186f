/*
 * Holds one vehicle type's details parsed from JSON by Gson and lets them travel between Android
 * components as a Parcelable. writeToParcel and Creator.createFromParcel work as a pair: they
 * write and read every field in one fixed order, so adding, removing or reordering a field means
 * changing both together.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AvailableVehicleTypeDetail(@Expose @SerializedName("id") val id: String,
                                      @Expose @SerializedName("detail_text") internal val details: String,
                                      @Expose @SerializedName("estimated_fuel_efficiency_display") internal val estimatedFuelEfficiencyDisplay: String,
                                      @Expose @SerializedName("estimated_fuel_range_display") val estimatedFuelRangeDisplay: String,
                                      @Expose @SerializedName("vehicle_image_url") val imageUrlString: String,
                                      @Expose @SerializedName("icon_image_url") internal val logoUrlString: String,
                                      @Expose @SerializedName("max_passengers") val maximumNumberOfPassengers: Int,
                                      @Expose @SerializedName("motor_type") val motorType: VehicleType.MotorType,
                                      @Expose val name: String,
                                      @Expose @SerializedName("transmission_type") val transmissionTypeNetworkModel: VehicleType.TransmissionTypeNetworkModel,
                                      @Expose val price: Price,
                                      @Expose @SerializedName("is_addons_available") val isAddonsAvailable: Boolean?,
                                      @Expose @SerializedName("service_id") val serviceId: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(details)
        writeString(estimatedFuelEfficiencyDisplay)
        writeString(estimatedFuelRangeDisplay)
        writeString(imageUrlString)
        writeString(logoUrlString)
        writeInt(maximumNumberOfPassengers)
        // Enums are stored by constant name, and the reader's valueOf throws
        // IllegalArgumentException for a name that the enum lacks.
        writeString(motorType.name)
        writeString(name)
        writeString(transmissionTypeNetworkModel.name)
        // Price writes its own fields inline at this point in the stream, and Price.CREATOR reads
        // them back at the same position.
        price.writeToParcel(this, flags)
        // The inner writeInt(1) runs while the argument is evaluated, before the outer write, so
        // null gives [0], true gives [1, 1] and false gives [1, 0].
        writeInt(if (null == isAddonsAvailable) 0 else {
            writeInt(1)
            if (isAddonsAvailable) {
                1
            } else {
                0
            }
        })
        writeString(serviceId)
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<AvailableVehicleTypeDetail> {
        /**
         * Reads fields in write order; each readString()!! throws NullPointerException on a null
         * string, and the value int is read only after a non-zero flag.
         */
        override fun createFromParcel(source: Parcel) = AvailableVehicleTypeDetail(
                source.readString()!!, source.readString()!!,
                source.readString()!!, source.readString()!!,
                source.readString()!!, source.readString()!!,
                source.readInt(),
                VehicleType.MotorType.valueOf(source.readString()!!),
                source.readString()!!,
                VehicleType.TransmissionTypeNetworkModel.valueOf(source.readString()!!),
                Price.CREATOR.createFromParcel(source),
                if(source.readInt() == 0) null else source.readInt() != 0,
                source.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<AvailableVehicleTypeDetail>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AvailableVehicleTypeDetail> = Creator()

    }
}
