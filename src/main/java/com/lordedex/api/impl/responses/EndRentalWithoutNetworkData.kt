/*
 * Carries what is needed to end a rental offline (the rental id, the end time as a string, the
 * hardware vendor and an optional user location) across Android Parcel boundaries. writeToParcel
 * writes the fields in a fixed order, and the nested Creator reads them back in that same order.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable

import com.lordedex.api.impl.enums.Vendor

/**
 * Internal model of the local data required to end the rental without network connection.
 */
data class EndRentalWithoutNetworkData(val rentalId: Long,
                                       val endDateTime: String,
                                       val hardwareVendor: Vendor,
                                       val userLocation: UserLocation? = null) : Parcelable {

    override fun writeToParcel(out: Parcel, i: Int) = with(out) {
        writeLong(rentalId)
        writeString(endDateTime)
        // The vendor is stored by enum name and restored with valueOf, so renaming a Vendor
        // constant breaks reading parcels that still hold the old name.
        writeString(hardwareVendor.name)
        // A 0/1 int flag goes before the location so that createFromParcel knows whether a
        // location follows.
        if (userLocation == null) {
            writeInt(0)
        } else {
            writeInt(1)
            userLocation.writeToParcel(this, i)
        }
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<EndRentalWithoutNetworkData> {
        override fun createFromParcel(parcel: Parcel) = EndRentalWithoutNetworkData(rentalId = parcel.readLong(),
                endDateTime = parcel.readString(),
                hardwareVendor = Vendor.valueOf(parcel.readString()),
                userLocation = if (parcel.readInt() == 0) null else UserLocation.CREATOR.createFromParcel(parcel))

        override fun newArray(size: Int): Array<EndRentalWithoutNetworkData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EndRentalWithoutNetworkData> = Creator()
    }
}
