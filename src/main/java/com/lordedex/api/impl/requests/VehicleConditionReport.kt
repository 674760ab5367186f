/*
 * Models a vehicle condition report as Gson maps it to JSON, with each property under its
 * @SerializedName key, and converts it to and from VehicleConditionReportInternal. Both directions
 * copy every field unchanged except userReportedDateTime, which goes through
 * convertToDateTimeString on the way out and convertToDateTime on the way back. If either
 * conversion throws IllegalAccessException, the date becomes null and the rest of the copy still
 * completes.
 */
package com.lordedex.api.impl.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.impl.convertToDateTime
import com.lordedex.api.impl.convertToDateTimeString
import java.util.Date

data class VehicleConditionReport(
    @Expose @SerializedName("rental_id") internal val rentalId: Long = 0L,
    @Expose @SerializedName("app_reported_date_time") internal val appReportedDateTime: String? = null,
    @Expose @SerializedName("description") val description: String?,
    @Expose @SerializedName("lat") internal val lat: Double? = null,
    @Expose @SerializedName("lng") internal val lng: Double? = null,
    @Expose @SerializedName("occurred_during_rental") val occurredDuringRental: Boolean,
    @Expose @SerializedName("user_reported_date_time") val userReportedDateTime: Date?,
    @Expose @SerializedName("user_reported_geolocation") val userReportedGeolocation: String?,
    @Expose @SerializedName("vehicle_conditions") val vehicleConditions: List<VehicleConditionRequest>?
) {

    /**
     * This custom getter has no backing field, so each read builds a fresh internal copy from the
     * current values.
     */
    internal val vehicleConditionReportInternal: VehicleConditionReportInternal
        get() {
            return VehicleConditionReportInternal(
                rentalId = rentalId,
                appReportedDateTime = appReportedDateTime,
                description = description,
                lat = lat,
                lng = lng,
                occurredDuringRental = occurredDuringRental,
                userReportedDateTime = try {
                    userReportedDateTime?.let { it.convertToDateTimeString() }
                } catch (e: IllegalAccessException) {
                    null
                },
                userReportedGeolocation = userReportedGeolocation,
                vehicleConditions = vehicleConditions
            )
        }

    companion object {
        internal fun from(reportInternal: VehicleConditionReportInternal?): VehicleConditionReport? {
            // A null input returns null, and inside run the unqualified names resolve to
            // reportInternal's properties.
            return reportInternal?.run {
                VehicleConditionReport(
                    rentalId = rentalId,
                    appReportedDateTime = appReportedDateTime,
                    description = description,
                    lat = lat,
                    lng = lng,
                    occurredDuringRental = occurredDuringRental,
                    userReportedDateTime = try {
                        userReportedDateTime?.let { it.convertToDateTime() }
                    } catch (e: IllegalAccessException) { null },
                    userReportedGeolocation = userReportedGeolocation,
                    vehicleConditions = vehicleConditions
                )
            }
        }
    }

}
