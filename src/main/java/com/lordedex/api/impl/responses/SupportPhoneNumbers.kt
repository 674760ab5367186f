/*
 * Gson maps the `results` array into a list of `PhoneNumber` entries, each taking its single
 * string from the `phone_number` key.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Holds the support phone numbers response.
 *
 */
data class SupportPhoneNumbers(
        @Expose
        @SerializedName("results")
        internal val supportPhoneNumbers: List<PhoneNumber>
) {
    data class PhoneNumber(
            @Expose
            @SerializedName("phone_number")
            internal val phoneNumber: String
    )
}
