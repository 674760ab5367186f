/*
 * Maps one rental record from a JSON response onto an immutable Kotlin data class, with a nested
 * Rating type for the customer's rating of that rental. Gson fills each property from the JSON key
 * named in its SerializedName annotation. Most properties are nullable, so callers must handle any
 * key the payload omits or sends as null. Related data such as the customer, vehicle, locations,
 * stations, payments and pricing is decoded into separate response types. Plain id fields sit
 * beside several of those objects, and nothing here keeps an id and its object consistent. Members
 * marked internal are visible only inside this module; the rest form the public surface other
 * modules can read.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.impl.responses.businesstobusiness.ApprovalStatus
import java.util.Date

/**
 * A Kotlin property name can differ from its JSON key, as costCenterName does: it is read from
 * cost_center_free_text. Because id, startStation and endStation have no defaults, the class has
 * no no-argument constructor. Unless Gson is given an instance creator, it therefore builds the
 * object without running the constructor. A key absent from the JSON then leaves its field null
 * rather than taking the declared default, and an absent id reads as 0. Date fields are parsed
 * with whatever date format the Gson instance is configured to use. As a data class, its equality,
 * hashCode and copy cover every property in this constructor, including the payment lists and
 * nested objects.
 */
data class RentalDetail(
    @Expose
    val id: Long,

    @SerializedName("created_at")
    @Expose
    internal val createdAt: Date? = null,

    @SerializedName("validity")
    @Expose
    internal val validity: Long? = null,

    @SerializedName("valid_until")
    @Expose
    internal val validUntil: Date? = null,

    @SerializedName("start_date_time")
    @Expose
    val startDateTime: Date? = null,

    @SerializedName("end_date_time")
    @Expose
    val endDateTime: Date? = null,

    @SerializedName("cancelled_at")
    @Expose
    internal val cancelledAt: Date? = null,

    @SerializedName("cancellation_reason")
    @Expose
    internal val cancellationReason: String? = null,

    @SerializedName("expired_at")
    @Expose
    internal val expiredAt: Date? = null,

    @SerializedName("booked_at")
    @Expose
    internal val bookedAt: Date? = null,

    @SerializedName("reservation_code")
    @Expose
    internal val reservationCode: String? = null,

    @SerializedName("mileage_start")
    @Expose
    internal val mileageStart: Long? = null,

    @SerializedName("mileage_end")
    @Expose
    internal val mileageEnd: Long? = null,

    @SerializedName("was_scheduled")
    @Expose
    internal val wasScheduled: Boolean? = null,

    @SerializedName("is_late_return")
    @Expose
    internal val isLateReturn: Boolean? = null,

    @SerializedName("is_late_cancellation")
    @Expose
    internal val isLateCancellation: Boolean? = null,

    @SerializedName("customer")
    @Expose
    internal val customer: Customer? = null,

    @SerializedName("customer_id")
    @Expose
    internal val customerId: Long? = null,

    @SerializedName("vehicle")
    @Expose
    val vehicle: Vehicle? = null,

    @SerializedName("vehicle_id")
    @Expose
    internal val vehicleId: Long? = null,

    @SerializedName("start_location")
    @Expose
    val startLocation: LocationPlus? = null,

    @SerializedName("start_location_id")
    @Expose
    internal val startLocationId: Long? = null,

    @SerializedName("end_location")
    @Expose
    internal val endLocation: LocationPlus? = null,

    @SerializedName("end_location_id")
    @Expose
    internal val endLocationId: Long? = null,

    @SerializedName("in_car_navigation_location_id")
    @Expose
    internal val inCarNavigationLocationId: Long? = null,

    @SerializedName("payment_id")
    @Expose
    internal val paymentId: Long? = null,

    @SerializedName("old_payment_id")
    @Expose
    internal val oldPaymentId: Long? = null,

    @SerializedName("service_id")
    @Expose
    internal val serviceId: Long? = null,

    @SerializedName("scheduled_rental_request_id")
    @Expose
    internal val scheduledRentalRequestId: Long? = null,

    @SerializedName("ticket_id")
    @Expose
    internal val ticketId: Long? = null,

    @SerializedName("payments")
    @Expose
    val payments: List<PaymentDetail>? = null,

    @SerializedName("service_name")
    @Expose
    internal val serviceName: String? = null,

    @SerializedName("parked_time")
    @Expose
    internal val parkedTime: Double? = null,

    @SerializedName("in_progress")
    @Expose
    internal val inProgress: Boolean? = null,

    @SerializedName("has_rental_data")
    @Expose
    internal val hasRentalData: Boolean? = null,

    @SerializedName("cancellation_initiated_at")
    @Expose
    internal val cancellationInitiatedAt: Date? = null,

    @SerializedName("parking_fee")
    @Expose
    internal val parkingFee: Double? = null,

    @SerializedName("fuel_percent_start")
    @Expose
    internal val fuelPercentStart: Double? = null,

    @SerializedName("fuel_percent_end")
    @Expose
    internal val fuelPercentEnd: Double? = null,

    @SerializedName("fuel_liter_start")
    @Expose
    internal val fuelLiterStart: Double? = null,

    @SerializedName("fuel_liter_end")
    @Expose
    internal val fuelLiterEnd: Double? = null,

    @SerializedName("cleanness")
    @Expose
    internal val cleanness: String? = null,

    @SerializedName("reservation_mode")
    @Expose
    internal val reservationMode: Int? = null,

    @SerializedName("reservation_mode_code")
    @Expose
    internal val reservationModeCode: String? = null,

    @SerializedName("damage_screen_shown")
    @Expose
    internal val damageScreenShown: Boolean? = null,

    @SerializedName("comment")
    @Expose
    internal val comment: String? = null,

    @SerializedName("charge_id")
    @Expose
    internal val chargeId: String? = null,

    @SerializedName("rating")
    @Expose
    val rating: Rating? = null,

    @SerializedName("payment_status")
    @Expose
    internal val paymentStatus: String? = null,

    @SerializedName("total_to_charge_display")
    @Expose
    val totalToChargeDisplay: String? = null,

    @SerializedName("payment_display")
    @Expose
    val paymentDisplay: List<Rental.PaymentDisplay>? = null,

    @SerializedName("drive_duration")
    @Expose
    internal val driveDuration: Float? = null,

    @SerializedName("mileage_driven")
    @Expose
    internal val mileageDriven: Float? = null,

    @SerializedName("reservation_start_date_time")
    @Expose
    internal val reservationStartDateTime: Date? = null,

    @SerializedName("reservation_end_date_time")
    @Expose
    internal val reservationEndDateTime: Date? = null,

    @SerializedName("status")
    @Expose
    internal val status: String? = null,

    @SerializedName("resource_uri")
    @Expose
    internal val resourceUri: String? = null,

    @SerializedName("start_station")
    @Expose
    val startStation: Station?,

    @SerializedName("end_station")
    @Expose
    val endStation: Station?,

    @SerializedName("approval_status")
    @Expose
    val approvalStatus: ApprovalStatus? = null,

    @SerializedName("cost_center_id")
    @Expose
    val costCenterId: Long? = null,

    @SerializedName("cost_center_free_text")
    @Expose
    val costCenterName: String? = null,

    @SerializedName("pricing")
    @Expose
    val pricing: RentalPricing? = null
) {

    // Holds one rating of a rental: a score, reason strings and an optional comment. The id of the
    // rated rental arrives under the JSON key rental and is stored as rentalId. The empty-list
    // default for reasons applies when the class is constructed in Kotlin code. Since id has no
    // default, Gson, unless given an instance creator, builds this class without its constructor,
    // so a missing reasons key is not replaced by that empty list. The comment here is a separate
    // field from the rental's own comment, and equality compares all five properties.
    data class Rating(
        @Expose
        val id: Long,

        @SerializedName("rental")
        @Expose
        internal val rentalId: Long? = null,

        @SerializedName("reasons")
        @Expose
        internal val reasons: List<String> = ArrayList(),

        @SerializedName("score")
        @Expose
        val score: Float? = null,

        @SerializedName("comment")
        @Expose
        internal val comment: String? = null
    )
}
