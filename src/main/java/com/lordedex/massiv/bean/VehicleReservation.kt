/*
 * Carries a chosen vehicle, its pricing id and the reservation type between screens as a
 * Parcelable. rentalReason and vehicleDisplayName are mutable and take part in equals and
 * hashCode, so changing them after storing an instance in a hash-based collection makes it
 * unfindable there.
 */
package com.lordedex.massiv.bean

import android.os.Parcel
import android.os.Parcelable
import com.lordedex.api.impl.responses.Vehicle

class VehicleReservation @JvmOverloads constructor(
        val vehicle: Vehicle,
        val pricingId: String?,
        val reservationType: ReservationType = ReservationType.RENTAL,
        var rentalReason: String? = null,
        var vehicleDisplayName: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VehicleReservation) return false

        if (vehicle != other.vehicle) return false
        if (pricingId != other.pricingId) return false
        if (reservationType != other.reservationType) return false
        if (rentalReason != other.rentalReason) return false
        if (vehicleDisplayName != other.vehicleDisplayName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = vehicle.hashCode()
        result = 31 * result + (pricingId?.hashCode() ?: 0)
        result = 31 * result + reservationType.hashCode()
        result = 31 * result + (rentalReason?.hashCode() ?: 0)
        result = 31 * result + (vehicleDisplayName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "VehicleReservation(vehicle=$vehicle, pricingId=$pricingId, reservationType=$reservationType, rentalReason=$rentalReason, vehicleDisplayName=$vehicleDisplayName)"
    }

    /**
     * The vehicle is written as a nested Parcelable together with its class name, unlike the plain
     * string fields that follow.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(vehicle, flags)
        dest.writeString(pricingId)
        dest.writeString(reservationType.name)
        dest.writeString(rentalReason)
        dest.writeString(vehicleDisplayName)
    }

    enum class ReservationType {
        RENTAL, INSTANT_RENTAL
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<VehicleReservation> = ReservationCreator()
    }

    class ReservationCreator: Parcelable.Creator<VehicleReservation> {
        /**
         * Reads back in write order; the vehicle is loaded with this class's class loader, and the
         * !! plus valueOf make a null vehicle or an unknown type name throw.
         */
        override fun createFromParcel(dest: Parcel): VehicleReservation = VehicleReservation(
                dest.readParcelable<Vehicle>(VehicleReservation::class.java.classLoader)!!,
                dest.readString(),
                ReservationType.valueOf(dest.readString()!!),
                dest.readString(),
                dest.readString())

        override fun newArray(size: Int): Array<VehicleReservation?> = arrayOfNulls(size)
    }
}
