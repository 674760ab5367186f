/*
 * Models one rental record that Gson builds from API JSON, with each exposed field bound to its
 * snake_case key. Raw string codes and the raw vehicle JSON stay in private or internal fields,
 * and getters derive typed values from them: enums for the reservation and cancellation codes, and
 * a parsed Vehicle that is cached after the first successful read. The status predicates combine
 * the in-progress flag, the timestamps, the reservation code and the vehicle's status string, and
 * isActive ranks these checks in a fixed order.
 */
package com.lordedex.api.impl.responses

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.impl.utils.GsonUtil

/**
 * Nearly every field is nullable because any key may be absent from the response. The fields typed
 * Any? keep whatever Gson produces for an Object target, such as a number, string or map.
 */
data class Rental(
    @Expose val id: Long,
    @Expose @SerializedName("booked_at") val bookedAt: String?,
    @Expose @SerializedName("booked_at_display") internal val bookedAtDisplay: String?,
    @Expose @SerializedName("cancellation_initiated_at") internal val cancellationInitiatedAt: String?,
    @Expose @SerializedName("cancellation_reason") private val cancellationReasonVal: String?,
    @Expose @SerializedName("cancelled_at") private val cancelledAt: String?,
    @Expose @SerializedName("charge_id") internal val chargeId: String?,
    @Expose @SerializedName("cleanness") internal val cleanness: String?,
    @Expose @SerializedName("customer") internal val customer: Int?,
    @Expose @SerializedName("damage_screen_shown") internal val isDamageScreenShown: Boolean?,
    @Expose @SerializedName("end_datetime_display") internal val endDateTimeDisplay: String?,
    @Expose @SerializedName("end_datetime") private val endDatetime: String?,
    @Expose @SerializedName("event_id") internal val eventId: String?,
    @Expose @SerializedName("expired_at") internal val expiredAt: String?,
    @Expose @SerializedName("fuel_liter_end") internal val fuelLiterEnd: Any?,
    @Expose @SerializedName("fuel_liter_start") internal val fuelLiterStart: Any?,
    @Expose @SerializedName("fuel_percent_end") internal val fuelPercentEnd: Any?,
    @Expose @SerializedName("fuel_percent_start") internal val fuelPercentStart: Any?,
    @Expose @SerializedName("has_rental_data") internal val isHasRentalData: Boolean?,
    @Expose @SerializedName("idle_time") internal val idleTime: Double?,
    @Expose @SerializedName("in_progress") private val isInProgressVal: Boolean?,
    @Expose @SerializedName("mileage_driven") internal val mileageDriven: String?,
    @Expose @SerializedName("mileage_end") internal val mileageEnd: String?,
    @Expose @SerializedName("mileage_start") internal val mileageStart: String?,
    @Expose @SerializedName("parked_times") internal val parkedTimes: Any?,
    @Expose @SerializedName("parking_fee") internal val parkingFee: Any?,
    @Expose @SerializedName("parking_fee_accepted") internal val parkingFeeAccepted: Any?,
    @Expose @SerializedName("rating") internal val rating: Any?,
    @Expose @SerializedName("reservation_code") private val reservationCodeVal: String?,
    @Expose @SerializedName("row_created_at") internal val rowCreatedAt: String?,
    @Expose @SerializedName("service_id") val serviceId: Long?,
    @Expose @SerializedName("service_name") val serviceName: String?,
    @Expose @SerializedName("scheduled_rental_request_id") val scheduledRentalRequestId: Long?,
    @Expose @SerializedName("start_datetime") val startDatetime: String?,
    @Expose @SerializedName("total_time_display") internal val totalTimeDisplay: String?,
    @Expose @SerializedName("total_to_charge_display") val totalToChargeDisplay: String?,
    @Expose @SerializedName("valid_until") val validUntil: String?,
    @Expose @SerializedName("valid_until_display") internal val validUntilDisplay: String?,
    @Expose @SerializedName("ble_event_id") val bluetoothEventId: String?,
    @Expose @SerializedName("validity") internal val validity: Int?,
    @Expose @SerializedName("vehicle") internal var vehicleVal: JsonElement?,
    @Expose @SerializedName("ble_key") internal val bleKey: String?,
    @Expose @SerializedName("scheduled_rental_request") val scheduledRental: ScheduledRental?,
    @Expose @SerializedName("internal_scheduled_rental_request") internal var internalScheduledRental: ScheduledRental?,
    @Expose @SerializedName("is_business") val isBusiness: Boolean
) {
    // Declared in the class body rather than the constructor, so it plays no part in the generated
    // equals, hashCode or copy.
    private var vehicleResponse: Vehicle? = null

    // Parsed case-insensitively from the reservation_code string by reservationCode; any other
    // text yields null rather than one of these values.
    enum class Status {
        ACK,
        NACK,
        NACKRESERVED,
        NACKBOOKED,
        NACKDEFECT
    }

    // Produced by cancellationReason from the server's camelCase strings, for example
    // "byCallCenter" becomes CALL_CENTER.
    enum class CancellationReason {
        TIMEOUT,
        CUSTOMER,
        TECHNICAL,
        CALL_CENTER,
        MANUAL,
        REMOTE,
        NO_RESPONSE
    }

    // Every field defaults to null, so a key missing from the payment JSON leaves that property
    // null.
    data class PaymentDisplay(
        @Expose @SerializedName("amount") val amount: String? = null,
        @Expose @SerializedName("discount") val isDiscount: Boolean? = null,
        @Expose @SerializedName("display") val display: String? = null,
        @Expose @SerializedName("base_amount") val baseAmount: String? = null,
        @Expose @SerializedName("base_amount_display") val baseAmountDisplay: String? = null,
        @Expose @SerializedName("discount_amount") val discountAmount: String? = null,
        @Expose @SerializedName("discount_amount_display") val discountAmountDisplay: String? = null
    )

    // A missing in_progress value counts as not in progress.
    val isInProgress: Boolean
        get() = isInProgressVal ?: false

    // True only when a nested scheduled rental is present and no request id is set, so it never
    // holds at the same time as isScheduledRental.
    val isMultiDayRental: Boolean
        get() = scheduledRental != null && scheduledRentalRequestId == null

    // Parses the raw vehicle JSON on first access and caches the result
    val vehicle: Vehicle?
        get() {
            // Once a Vehicle has been parsed, later reads return it even if vehicleVal is
            // reassigned.
            if (vehicleResponse != null) {
                return vehicleResponse
            }
            // A null, JSON null or primitive value is not parsed and nothing is cached, so the
            // check runs again on every read.
            if (vehicleVal is JsonObject) {
                vehicleResponse = GsonUtil.GSON.fromJson(vehicleVal, Vehicle::class.java)
                return vehicleResponse
            }
            return null
        }

    val isScheduledRental: Boolean
        get() = scheduledRentalRequestId != null

    // Differs from isReserved only in whether bookedAt is set, so at most one of the two can be
    // true.
    val isBooked: Boolean
        get() = isInProgress && bookedAt != null && reservationCode == Status.ACK

    val isReserved: Boolean
        get() = isInProgress && bookedAt == null && reservationCode == Status.ACK

    val isCompleted: Boolean
        get() = endDatetime != null

    // The ignoreCase equals on a nullable receiver returns false when the vehicle or its status is
    // null.
    val isVehicleStatusReserved: Boolean
        get() = vehicle?.vehicleStatus.equals("reserved", true)

    val isVehicleStatusBooked: Boolean
        get() = vehicle?.vehicleStatus.equals("booked", true)

    // Matches the status text with a space between the words, ignoring case.
    val isVehicleStatusBookedParked: Boolean
        get() = vehicle?.vehicleStatus.equals("booked parked", true)

    val isCancelled: Boolean
        get() = cancelledAt != null

    val cancellationReason: CancellationReason?
        get() {
            // An absent reason and an unrecognised string both give null.
            if (cancellationReasonVal == null) return null

            return when {
                cancellationReasonVal.equals("reservationTimeout", true) -> CancellationReason.TIMEOUT
                cancellationReasonVal.equals("byCustomer", true) -> CancellationReason.CUSTOMER
                cancellationReasonVal.equals("technicalError", true) -> CancellationReason.TECHNICAL
                cancellationReasonVal.equals("byCallCenter", true) -> CancellationReason.CALL_CENTER
                cancellationReasonVal.equals("manual", true) -> CancellationReason.MANUAL
                cancellationReasonVal.equals("remote", true) -> CancellationReason.REMOTE
                cancellationReasonVal.equals("noResponse", true) -> CancellationReason.NO_RESPONSE
                else -> null
            }
        }

    private val reservationCode: Status?
        get() {
            if (reservationCodeVal == null) return null

            return when {
                reservationCodeVal.equals("ack", true) -> Status.ACK
                reservationCodeVal.equals("nack", true) -> Status.NACK
                reservationCodeVal.equals("nackreserved", true) -> Status.NACKRESERVED
                reservationCodeVal.equals("nackbooked", true) -> Status.NACKBOOKED
                reservationCodeVal.equals("nackdefect", true) -> Status.NACKDEFECT
                else -> null
            }
        }

    // The checks run in order and the first match decides. A pending cancellation returns true
    // before the completed and cancelled checks are reached.
    fun isActive(): Boolean {
        // A cancellation that has been initiated but not yet completed still counts as active
        return if (cancellationInitiatedAt != null && cancelledAt == null) {
            true
        } else {
            // For example, a rental with endDatetime set and no cancellation in progress returns
            // false here, whatever its reservation code.
            if (isCompleted || isCancelled) {
                return false
            }
            if (reservationCode == Status.ACK && vehicle?.vehicleStatus == "booked_parked") {
                return true
            }
            if (reservationCode == Status.ACK && bookedAt != null) {
                return true
            }
            // Any ACK code, and a missing code, counts as active. A NACK variant falls through to
            // false, so a "nackbooked" code with no end or cancel timestamps returns false.
            if (reservationCode == Status.ACK || reservationCode == null) {
                return true
            }
            false
        }
    }
}
