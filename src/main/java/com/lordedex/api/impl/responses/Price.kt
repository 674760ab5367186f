/*
 * Gson model of a price that is also Parcelable, so one instance can be parsed from the API and
 * then passed between Android components. writeToParcel and the nested Creator must handle the
 * same fields in the same order, because a Parcel is a plain sequence with no field names.
 * Nullable numbers and Booleans get a 0/1 presence flag before their value, while strings are
 * written directly. The raw type is held privately and is exposed read-only through type.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Data class that represents a Price in the api.
 */
@Suppress("unused")
data class Price(@Expose @SerializedName("amount")
                 val amount: Double? = null,
                 @Expose @SerializedName("type")
                 private val priceTypeResponse: PriceType? = null,
                 @Expose @SerializedName("amount_display")
                 val amountDisplay: String? = null,
                 @Expose @SerializedName("currency")
                 val currency: String?,
                 @Expose @SerializedName("distance_overage_rate")
                 val distanceOverageRate: Double,
                 @Expose @SerializedName("distance_cap")
                 val distanceCap: Int,
                 @Expose @SerializedName("service_id")
                 val serviceId: Int,
                 @Expose @SerializedName("is_addons_available")
                 val isAddOnsAvailable: Boolean,
                 @Expose @SerializedName("base_amount")
                 var baseAmount: Double? = null,
                 @Expose @SerializedName("base_amount_display")
                 var baseAmountDisplay: String? = null,
                 @Expose @SerializedName("is_base_pricing_same_as_discounted_pricing")
                 var isBasePricingSameAsDiscountedPricing: Boolean? = null,
                 @Expose @SerializedName("discount_amount")
                 var discountAmount: Double? = null,
                 @Expose @SerializedName("discount_amount_display")
                 var discountAmountDisplay: String? = null,
                 @Expose @SerializedName("in_app_description")
                 var inAppDescription: String? = null) : Parcelable {
    // Gson maps the JSON strings to these constants, and the parcel stores the constant name,
    // which PriceType.valueOf reads back.
    enum class PriceType {
        @SerializedName("ACTUAL")
        ACTUAL,
        @SerializedName("ESTIMATE")
        ESTIMATE
    }

    val type: PriceType?
        get() = priceTypeResponse

    // The write order here is the read order in Creator.createFromParcel, so adding, removing or
    // moving a field means changing both places together.
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (amount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(amount)
        }

        if (priceTypeResponse == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(priceTypeResponse.name)
        }

        out.writeString(amountDisplay)
        out.writeString(currency)
        out.writeDouble(distanceOverageRate)
        out.writeInt(distanceCap)
        out.writeInt(serviceId)
        // A Boolean is stored as an int, 1 for true and 0 for false, and any nonzero int reads
        // back as true.
        out.writeInt(if (isAddOnsAvailable) 1 else 0)

        // The nullable var fields are copied to locals first, because Kotlin will not smart-cast a
        // mutable property after a null check.
        val safeBaseAmount = baseAmount
        if (safeBaseAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(safeBaseAmount)
        }

        out.writeString(baseAmountDisplay)

        val safeBasePricingSameAsDiscountedPricing = isBasePricingSameAsDiscountedPricing
        if (safeBasePricingSameAsDiscountedPricing == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // A nullable Boolean takes two ints, the flag and then the value, so false writes 1,0,
            // true writes 1,1 and null writes only 0.
            out.writeInt(if (safeBasePricingSameAsDiscountedPricing) 1 else 0)
        }

        val safeDiscountAmount = discountAmount
        if (safeDiscountAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(safeDiscountAmount)
        }

        out.writeString(discountAmountDisplay)
        out.writeString(inAppDescription)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Price> {
        /**
         * The arguments are positional and must follow the constructor order. Each flagged field
         * reads its flag first and reads its value only when the flag is nonzero, which keeps the
         * parcel position aligned.
         */
        override fun createFromParcel(parcel: Parcel): Price {
            return Price(
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else PriceType.valueOf(parcel.readString()),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readDouble(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<Price?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Price> = Creator()
    }
}
