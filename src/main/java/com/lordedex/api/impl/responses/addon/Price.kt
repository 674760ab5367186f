/*
 * Holds a rental price quote: the amount, the add-on price, the distance cap and overage rate,
 * their display strings, and whether the quote is actual or an estimate. Gson fills it from JSON,
 * and it travels between Android components as a Parcelable. Its writer and its CREATOR reader
 * walk the ten fields in one fixed order, so adding or moving a field means changing both.
 */
package com.lordedex.api.impl.responses.addon

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Price(
    @SerializedName("amount") @Expose val amount: Double?,
    @SerializedName("addon_price") @Expose val addOnPrice: Double?,
    @SerializedName("currency") @Expose val currency: String?,
    @SerializedName("type") @Expose val type: PriceType?,
    @SerializedName("distance_cap") @Expose val distanceCap: Double?,
    @SerializedName("distance_overage_rate") @Expose val distanceOverageRate: Double?,
    @SerializedName("addon_price_display") @Expose val addOnPriceDisplay: String?,
    @SerializedName("rental_estimate_without_addons") @Expose val rentalEstimateWithoutAddons: Double?,
    @SerializedName("amount_display") @Expose val amountDisplay: String?,
    @SerializedName("rental_estimate_without_addons_display") @Expose val rentalEstimateWithoutAddonsDisplay: String?
) : Parcelable {

    /**
     * Gson matches the JSON strings ACTUAL and ESTIMATE to these constants.
     */
    enum class PriceType {
        @SerializedName("ACTUAL") ACTUAL,
        @SerializedName("ESTIMATE") ESTIMATE
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each nullable Double is written as a lone 0 flag when null, or as 1 followed by the
        // value. A null distanceCap therefore takes one int, and 50.0 takes an int and a double.
        if (amount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(amount)
        }
        if (addOnPrice == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(addOnPrice)
        }
        out.writeString(currency)
        // The enum is written as its constant name, so ESTIMATE is stored as 1 then "ESTIMATE".
        // Renaming a constant changes the name that valueOf on the reading side must find.
        if (type == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(type.name)
        }
        if (distanceCap == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(distanceCap)
        }
        if (distanceOverageRate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(distanceOverageRate)
        }
        out.writeString(addOnPriceDisplay)
        if (rentalEstimateWithoutAddons == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(rentalEstimateWithoutAddons)
        }
        out.writeString(amountDisplay)
        out.writeString(rentalEstimateWithoutAddonsDisplay)
    }

    companion object CREATOR : Parcelable.Creator<Price> {
        override fun createFromParcel(parcel: Parcel): Price {
            // Reads mirror the writer in order. valueOf throws IllegalArgumentException for a name
            // that matches no PriceType constant.
            return Price(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else PriceType.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Price?> {
            return arrayOfNulls(size)
        }
    }
}
