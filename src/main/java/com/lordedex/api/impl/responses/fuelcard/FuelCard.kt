/*
 * Response model for a fuel card that Gson fills from snake_case JSON keys and that can be passed
 * through a Parcel. writeToParcel writes the five nullable strings in a fixed order, and Creator
 * reads them back positionally in the same order, so the two must change together.
 */
package com.lordedex.api.impl.responses.fuelcard

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FuelCard (
    @SerializedName("id") @Expose val id: String?,
    @SerializedName("fuel_card_vendor_name") @Expose val fuelCardVendorName: String?,
    @SerializedName("fuel_card_pins") @Expose val fuelCardPins: String?,
    @SerializedName("vendor_image_icon") @Expose val vendorImageIcon: String?,
    @SerializedName("last_four_digits") @Expose val lastFourDigits: String?

): Parcelable{
    override fun describeContents(): Int = 0

    /**
     * Write order is the parcel layout; changing it without changing createFromParcel silently
     * swaps field values.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.id)
        out.writeString(this.fuelCardVendorName)
        out.writeString(this.fuelCardPins)
        out.writeString(this.vendorImageIcon)
        out.writeString(this.lastFourDigits)
    }

    class Creator : Parcelable.Creator<FuelCard> {

        override fun createFromParcel(source: Parcel): FuelCard = FuelCard(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun newArray(size: Int): Array<FuelCard?> = arrayOfNulls(size)

    }

    companion object {
        /**
         * Exposed as a static field so Android can find CREATOR by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FuelCard> = Creator()
    }
}
