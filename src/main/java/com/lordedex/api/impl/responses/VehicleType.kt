/*
 * Holds one vehicle type decoded by Gson from JSON, where only @Expose fields are used and each
 * JSON key is mapped by @SerializedName, and lets it travel through Android Parcels. writeToParcel
 * writes the fields in a fixed order, and Creator.createFromParcel reads them back in that same
 * order, so the two must always be changed together. Nullable ints, enums and booleans are each
 * preceded by a presence flag, while strings rely on Parcel's own null support.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * vehicleTypeId is the only non-null property, and createFromParcel reads it back with a non-null
 * assertion.
 */
data class VehicleType(
    @Expose
    @SerializedName("id")
    val vehicleTypeId: String,
    @Expose
    @SerializedName("detail_text")
    internal val details: String?,
    @Expose
    @SerializedName("estimated_fuel_efficiency_display")
    val estimatedFuelEfficiencyDisplay: String?,
    @Expose
    @SerializedName("estimated_fuel_range_display")
    internal val estimatedFuelRangeDisplay: String?,
    @Expose
    @SerializedName("vehicle_image_url")
    val imageUrlString: String?,
    @Expose
    @SerializedName("icon_image_url")
    val logoUrlString: String?,
    @Expose
    @SerializedName("max_passengers")
    val maximumNumberOfPassengers: Int?,
    @Expose
    @SerializedName("name")
    val vehicleDisplayName: String?,
    @Expose
    @SerializedName("transmission_type")
    val transmissionType: TransmissionTypeNetworkModel?,
    @Expose
    @SerializedName("motor_type")
    val motorType: MotorType?,
    @Expose
    @SerializedName("service_id")
    val serviceId: String?,
    @Expose
    @SerializedName("is_available")
    val isAvailable: Boolean?,
    @Expose
    @SerializedName("a_to_b_rental_enabled")
    val aTobRentalsEnabled: Boolean?
): Parcelable {

    /**
     * Constants are parceled by their name and restored with valueOf, so a name unknown to this
     * enum makes reading throw IllegalArgumentException.
     */
    enum class MotorType {
        @SerializedName("ELECTRIC") ELECTRIC,
        @SerializedName("GAS") GAS,
        @SerializedName("HYBRID") HYBRID
    }

    enum class TransmissionTypeNetworkModel {
        @SerializedName("AUTOMATIC")
        AUTOMATIC,
        @SerializedName("MANUAL")
        MANUAL
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Each nullable non-string value is preceded by a 0/1 flag telling whether it is present.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(vehicleTypeId)
        out.writeString(details)
        out.writeString(estimatedFuelEfficiencyDisplay)
        out.writeString(estimatedFuelRangeDisplay)
        out.writeString(imageUrlString)
        out.writeString(logoUrlString)

        // For example, 4 passengers writes the ints 1 and 4, while null writes only 0, so the
        // reader must check the flag before reading a value.
        if (maximumNumberOfPassengers == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(maximumNumberOfPassengers)
        }

        out.writeString(vehicleDisplayName)

        if (transmissionType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(transmissionType.name)
        }

        if (motorType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(motorType.name)
        }

        out.writeString(serviceId)

        // Booleans are written as ints: true gives 1,1, false gives 1,0, and null gives a single
        // 0.
        if (isAvailable == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isAvailable) 1 else 0)
        }

        if (aTobRentalsEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (aTobRentalsEnabled) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleType> = Creator()
    }

    class Creator : Parcelable.Creator<VehicleType> {
        /**
         * Named arguments are evaluated in source order, so each flag read comes just before its
         * value, mirroring the order in writeToParcel.
         */
        override fun createFromParcel(`in`: Parcel): VehicleType {
            return VehicleType(
                vehicleTypeId = `in`.readString()!!,
                details = `in`.readString(),
                estimatedFuelEfficiencyDisplay = `in`.readString(),
                estimatedFuelRangeDisplay = `in`.readString(),
                imageUrlString = `in`.readString(),
                logoUrlString = `in`.readString(),
                maximumNumberOfPassengers = if (`in`.readInt() == 0) null else `in`.readInt(),
                vehicleDisplayName = `in`.readString(),
                transmissionType = (
                    if (`in`.readInt() == 0) null
                    else TransmissionTypeNetworkModel.valueOf(`in`.readString()!!)
                ),
                motorType = (
                    if (`in`.readInt() == 0) null
                    else MotorType.valueOf(`in`.readString()!!)
                ),
                serviceId = `in`.readString(),
                isAvailable = if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                aTobRentalsEnabled = if (`in`.readInt() == 0) null else `in`.readInt() != 0)
        }

        /**
         * Returns an array of nulls of the requested size, for callers that unparcel arrays.
         */
        override fun newArray(size: Int): Array<VehicleType?> {
            return arrayOfNulls(size)
        }
    }
}
