/*
 * Holds one payment as Gson reads it from JSON. Each field is bound to the snake_case key in its
 * @SerializedName, tax lines nest as TaxesDetails, and display lines use Rental.PaymentDisplay.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * With no default for id there is no no-arg constructor, so Gson builds the object without running
 * it. Kotlin defaults are skipped, absent keys stay null and an absent id reads 0. Any? fields get
 * what Gson's untyped adapter builds: map, list, string, number or boolean.
 */
data class PaymentDetail(
        @SerializedName(value = "id")
        @Expose
        val id: Long,

        @SerializedName(value = "additional_fees")
        @Expose
        internal val additionalFees: Double? = null,

        @SerializedName(value = "additional_fee_details")
        @Expose
        internal val additionalFeeDetails: Any? = null,

        @SerializedName(value = "cc_last_four_digits")
        @Expose
        val ccLastFourDigits: String? = null,

        @SerializedName(value = "customer_debited_at")
        @Expose
        internal val customerDebitedAt: Any? = null,

        @SerializedName(value = "card_type")
        @Expose
        internal val cardType: String? = null,

        @SerializedName(value = "credit_used_amount")
        @Expose
        internal val creditUsedAmount: Any? = null,

        @SerializedName(value = "customer_charge_id")
        @Expose
        internal val customerChargeId: Any? = null,

        @SerializedName(value = "payment_display")
        @Expose
        internal val paymentDisplay: List<Rental.PaymentDisplay>? = null,

        @SerializedName(value = "taxes_details")
        @Expose
        internal val taxesDetails: List<TaxesDetails>? = null


        ) {
    /**
     * One tax line, in which every field may be absent; amount is a Float while the outer fee
     * amounts are Double.
     */
    data class TaxesDetails(

            @SerializedName(value = "amount")
            @Expose
            internal val amount: Float? = null,

            @SerializedName(value = "type")
            @Expose
            internal val type: String? = null,

            @SerializedName(value = "name")
            @Expose
            internal val name: String? = null

    )
}
