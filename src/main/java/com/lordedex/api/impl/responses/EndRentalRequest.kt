/*
 * Body for ending a rental: the end time as a string, plus an optional location that can be set
 * later.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EndRentalRequest(
    @Expose @SerializedName("end_datetime") val endDateTime: String,
    @Expose @SerializedName("user_location") var userLocation: UserLocation? = null
)
