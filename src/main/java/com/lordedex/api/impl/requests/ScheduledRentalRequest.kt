/*
 * Builds the JSON body for creating a scheduled rental. Constructor values are copied into @Expose
 * fields that carry the wire names, and the body also gets the logged-in customer's id and a fixed
 * reservation mode. Constructor parameters without @Expose only feed those fields.
 */
package com.lordedex.api.impl.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.interfaces.Lordedex

data class ScheduledRentalRequest(
        val stationId: String,
        val availableVehicleTypeDetailId: String,
        val availableVehicleTypeDetailServiceId: String,
        val startDate: String,
        val endDate: String,
        val endStationID: String? = null,
        @Expose
        @SerializedName("addon_data")
        val addons: List<AddOnRequest>? = null,
        @Expose
        @SerializedName("rental_reason")
        val reason: String? = null,
        @Expose
        @SerializedName("cost_center_id")
        val costCenterId: Long? = null,
        @Expose
        @SerializedName("cost_center_free_text")
        val costCenterName: String? = null,
        @Expose
        @SerializedName("manager_id")
        val managerId: Long? = null,
        @Expose
        @SerializedName("customer_vehicle_preference_id")
        val customerVehiclePreferenceId: String? = null
) {

    //Body params
    @Expose
    @SerializedName("vehicle_type_id")
    val vehicleTypeId = availableVehicleTypeDetailId

    /**
     * Declared var, so it can be changed after construction, but copy() rebuilds it from stationId
     * and drops any such change.
     */
    @Expose
    @SerializedName("start_station_id")
    var startStationId = stationId

    /**
     * Read once at construction from the Lordedex singleton. It throws NullPointerException if no
     * customer is logged in or the id is null, so build this only after login.
     */
    @Expose
    @SerializedName("customer_id")
    val customerId = Lordedex.getInstance().loggedInCustomer?.id!!.toString()

    @Expose
    @SerializedName("service_id")
    var serviceId = availableVehicleTypeDetailServiceId

    @Expose
    @SerializedName("start_date_time")
    val startDateTime = startDate

    @Expose
    @SerializedName("end_date_time")
    val endDateTime = endDate

    /**
     * The same value is sent with every request built from this class.
     */
    @Expose
    @SerializedName("reservation_mode")
    private val reservationMode = "ANDROID_APP"

    @Expose
    @SerializedName("end_station_id")
    private val endStationId = endStationID

    data class AddOnRequest(
            @Expose
            @SerializedName("addon_id")
            val id: Int,
            @Expose
            @SerializedName("is_terms_accepted")
            val isTermsAccepted: Boolean?
    )
}
