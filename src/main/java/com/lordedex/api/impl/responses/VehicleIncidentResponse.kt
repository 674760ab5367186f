/*
 * Carries one vehicle incident: its id and description, the location and time the user reported,
 * the time the app reported, and any linked rental.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Coordinates and both timestamps stay raw strings, and nothing here parses them.
 */
internal data class VehicleIncidentResponse(
    @SerializedName("id")
    @Expose
    val id: String,
    @SerializedName("occurred_during_rental")
    @Expose
    val occurredDuringRental: Boolean = false,
    @SerializedName("description")
    @Expose
    val description: String?,
    @SerializedName("user_reported_geolocation")
    @Expose
    val userReportedGeolocation: String?,
    @SerializedName("lat")
    @Expose
    val lat: String?,
    @SerializedName("lng")
    @Expose
    val lng: String?,
    @SerializedName("user_reported_date_time")
    @Expose
    val userReportedDateTime: String?,
    @SerializedName("app_reported_date_time")
    @Expose
    val appReportedDateTime: String?,
    @SerializedName("rental")
    @Expose
    internal val rental: Rental?
) {
    /**
     * This is null when no rental is attached, so callers must handle incidents that have no
     * rental.
     */
    val rentalId: Long?
        get() = rental?.id
}
