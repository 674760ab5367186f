/*
 * Holds a vehicle condition report for Gson to serialize, with the JSON key for each field set by
 * its @SerializedName.
 */
package com.lordedex.api.impl.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only rentalId, appReportedDateTime, lat and lng have defaults (0 or null), so callers must pass
 * every other field, even when that field is null.
 */
data class VehicleConditionReportInternal(
    @SerializedName("rental_id")
    @Expose
    internal val rentalId: Long = 0,

    @SerializedName("app_reported_date_time")
    @Expose
    internal val appReportedDateTime: String? = null,

    @SerializedName("description")
    @Expose
    val description: String?,

    @SerializedName("lat")
    @Expose
    internal val lat: Double? = null,

    @SerializedName("lng")
    @Expose
    internal val lng: Double? = null,

    @SerializedName("occurred_during_rental")
    @Expose
    val occurredDuringRental: Boolean,

    @SerializedName("user_reported_date_time")
    @Expose
    val userReportedDateTime: String?,

    @SerializedName("user_reported_geolocation")
    @Expose
    val userReportedGeolocation: String?,

    @SerializedName("vehicle_conditions")
    @Expose
    val vehicleConditions: List<VehicleConditionRequest>?
)
