/*
 * Gson model for one price estimate, pairing each numeric amount with a display string, plus
 * currency and a raw type name.
 */
package com.lordedex.api.impl.responses.rentalextension

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RentalPrice (
        @SerializedName("rental_estimate") @Expose val rentalEstimate: Double,
        @SerializedName("rental_estimate_display") @Expose val rentalEstimateDisplay: String,
        @SerializedName("addon_price") @Expose val addonPrice: Double,
        @SerializedName("addon_price_display") @Expose val addonPriceDisplay: String,
        @SerializedName("amount") @Expose val amount: Double,
        @SerializedName("amount_display") @Expose val amountDisplay: String,
        @SerializedName("currency") @Expose val currency: String,
        @SerializedName("type") @Expose internal val typeVal: String
){

    /**
     * Parses typeVal by exact name on each read without caching; a name matching no constant
     * throws instead of yielding null.
     */
    val type : EstimateType
        get() = EstimateType.valueOf(typeVal)
}
