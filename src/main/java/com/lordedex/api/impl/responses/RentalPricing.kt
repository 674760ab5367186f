/*
 * Holds one pricing option read from JSON: an id, a name and receipt text.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so keys missing from the JSON stay null.
 */
data class RentalPricing(
        @Expose @SerializedName("id") var id: Int? = null,
        @Expose @SerializedName("name") var name: String? = null,
        @Expose @SerializedName("receipt_description") var receiptDescription: String? = null
)
