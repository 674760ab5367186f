/*
 * Gson model holding three RentalPrice objects for one schedule change, namely original, new and
 * difference, each parsed from its nested JSON object.
 */
package com.lordedex.api.impl.responses.rentalextension

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ScheduledRentalPricingDetails (
        @SerializedName("original_rental_price") @Expose val originalRentalPrice: RentalPrice,
        @SerializedName("new_rental_price") @Expose val newRentalPrice: RentalPrice,
        @SerializedName("difference_price") @Expose val differencePrice: RentalPrice
)
