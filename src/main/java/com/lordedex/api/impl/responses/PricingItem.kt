/*
 * Models one pricing entry that Gson reads from JSON, mapping snake_case keys to properties. The
 * parcelize plugin makes it Parcelable, so it can be passed between Android components. Each entry
 * holds an amount with display texts, optional base and discount figures, and a type from the
 * nested enum.
 */
package com.lordedex.api.impl.responses

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Suppress("unused")
@Parcelize
data class PricingItem(
    @field:Expose @SerializedName(value = "amount") val amount: Double = 0.0,
    @field:Expose @SerializedName(value = "amount_display_text") val amountDisplayText: String? = null,
    @field:Expose @SerializedName(value = "label_display_text") val labelDisplayText: String? = null,
    @field:Expose @SerializedName(value = "short_display_text") val shortDisplayText: String? = null,
    @field:Expose @SerializedName(value = "type") val paymentType: PaymentType? = null,
    @field:Expose @SerializedName(value = "base_amount") var baseAmount: Double? = null,
    @field:Expose @SerializedName(value = "base_amount_display") var baseAmountDisplay: String? = null,
    @field:Expose @SerializedName(value = "discount_amount") var discountAmount: Double? = null,
    @field:Expose @SerializedName(value = "discount_amount_display") var discountAmountDisplay: String? = null,
    @field:Expose @SerializedName(value = "base_amount_display_text") var baseAmountDisplayText: String? = null,
    @field:Expose @SerializedName(value = "is_base_pricing_same_as_discounted_pricing") var isBasePricingSameAsDiscountedPricing: Boolean
):Parcelable {

    @Parcelize
    enum class PaymentType: Parcelable {
        /**
         * Gson matches the JSON strings "drive" and "park" to these constants. Any other string
         * gives a null paymentType.
         */
        @Expose @SerializedName(value = "drive") DRIVE,
        @Expose @SerializedName(value = "park") PARK
    }
}
