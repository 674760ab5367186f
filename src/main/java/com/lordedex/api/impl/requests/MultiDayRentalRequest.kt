/*
 * Gson body asking for a rental measured in hours, with customer, service, vehicle and vehicle
 * type ids.
 */
package com.lordedex.api.impl.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MultiDayRentalRequest(
    @Expose @SerializedName("customer_id") val customerId: Long,
    @Expose @SerializedName("rental_hours") val rentalHours: Double,
    @Expose @SerializedName("service_id") val serviceId: Long,
    @Expose @SerializedName("vehicle_id") val vehicleId: Long,
    @Expose @SerializedName("vehicle_type_id") val vehicleTypeId: String,
    @Expose @SerializedName("reservation_mode") private val reservationMode: String = REQUEST_FROM) {

    companion object {
        /**
         * Default value for reservation_mode; the field is private, but it is still a constructor
         * parameter, so a caller may pass another string.
         */
        private const val REQUEST_FROM = "ANDROID_APP"
    }
}
