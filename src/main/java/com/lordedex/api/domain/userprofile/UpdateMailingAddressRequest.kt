/*
 * Request body pairing a displayed mailing address with a locale string, under the JSON keys
 * mailing_address_display and locale.
 */
package com.lordedex.api.domain.userprofile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateMailingAddressRequest(
    @Expose
    @SerializedName("mailing_address_display")
    val mailingAddress: String,
    @Expose
    @SerializedName("locale")
    val locale: String
)
