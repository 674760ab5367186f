/*
 * Gson body that registers a card by its Stripe token, marks whether it is in use, tags it and can
 * carry a position.
 */
package com.lordedex.api.impl.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.impl.responses.CreditCard

/**
 * lat and lng are nullable, so a card can be sent without a location.
 */
data class CreditCardRequest(
        @Expose @SerializedName("stripe_token") val token: String,
        @Expose @SerializedName("in_use") val inUse: Boolean,
        @Expose @SerializedName("card_tag") private val cardTagResponse: CreditCard.CardTag,
        @Expose @SerializedName("lat") val userLat: Double?,
        @Expose @SerializedName("lng") val userLon: Double?
)
