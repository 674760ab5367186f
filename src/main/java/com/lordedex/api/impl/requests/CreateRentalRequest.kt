/*
 * Gson body for creating a rental, with each field written under the snake_case name in its
 * annotation.
 */
package com.lordedex.api.impl.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * pricingId, vendorData and reason may be null; reservationMode is private and is 1 unless the
 * constructor is given another value.
 */
data class CreateRentalRequest(
        @Expose @SerializedName("customer") val customerId: Long,
        @Expose @SerializedName("vehicle") val vehicleId: Long,
        @Expose @SerializedName("instant_rental") val instantRental: Boolean,
        @Expose @SerializedName("pricing_id") val pricingId: String?,
        @Expose @SerializedName("vendor_data") val vendorData: Map<String, String>?,
        @Expose @SerializedName("rental_mode") val mode: String,
        @Expose @SerializedName("rental_reason") val reason: String?,
        @Expose @SerializedName("reservation_mode") private val reservationMode: Int = 1
)
