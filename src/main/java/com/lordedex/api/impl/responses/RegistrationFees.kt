/*
 * Registration fee data from JSON: the raw fee as a Double beside a ready-made display string and
 * a currency code, all nullable, so a missing key leaves null.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RegistrationFees(

        @Expose
        @SerializedName("registration_fee_text")
        val description: String?,

        @Expose
        @SerializedName("registration_fee")
        val fee: Double?,

        @Expose
        @SerializedName("registration_fee_display")
        val displayFee: String?,


        @Expose
        @SerializedName("currency_code")
        val currencyCode: String?
)
