/*
 * Gson body carrying a single card id under card_id.
 */
package com.lordedex.api.impl.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class InUseCreditCardRequest(@Expose @SerializedName("card_id") val credit_card_id: String)
