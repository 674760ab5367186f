/*
 * Holds a customer profile as the server sends it. Gson fills the constructor fields from the JSON
 * keys named in SerializedName, and the computed properties below turn raw, loosely typed or
 * duplicated fields into the values callers read. The id may arrive in several shapes and is
 * turned into a Long. The email prefers the nested user over the top-level field, and the identity
 * verification status prefers the flat string over the nested object. Nested data classes model
 * the license, blocked vehicles and verification object, and the computed properties only read the
 * parsed fields, so they can be read in any order.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.domain.verification.model.IdentityVerificationStatus
import com.lordedex.api.impl.mapper.IdentityVerificationEnumMappersKt.mapToIdentityVerificationStatus
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity
import com.lordedex.api.impl.responses.memberships.Membership
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.ServerException

import java.util.Date
import java.util.UUID

import kotlin.math.roundToLong

/**
 * Fields marked Expose(serialize = false), such as license and user, are read from JSON but left
 * out when Gson writes with Expose filtering. Keys with alternate names accept either spelling,
 * for example both has_valid_cc and has_valid_payment_card.
 */
data class Customer(
    @SerializedName("id")
    @Expose
    internal val _id: Any?,

    @SerializedName("ixrerex_scan_id")
    @Expose
    val scanReference: String?,

    @SerializedName("identity_verification_suspended_until")
    @Expose
    val idVerificationSuspendedUntil: Date?,
    @SerializedName("blocked_vehicles")
    @Expose
    internal val blockedVehicleResponses: List<BlockedVehicle>?,
    @SerializedName("block_reason_code")
    @Expose
    internal val blockReasonCode: Int?,
    @SerializedName("credits")
    @Expose
    internal val credits: Double?,
    @SerializedName("display_name")
    @Expose
    internal val displayName: String?,

    @SerializedName("favorite_drivers")
    @Expose
    internal val favoriteDriverIds: List<Long>?,

    @SerializedName("full_name")
    @Expose
    val fullName: String?,

    @SerializedName("uuid")
    @Expose
    internal val uuid: UUID?,
    @SerializedName(value = "license", alternate = ["driving_license"])
    @Expose(serialize = false)
    internal val driversLicenseResponse: DriversLicense?,
    @SerializedName("mailing_address_display")
    @Expose
    val mailingAddressDisplay: String?,
    @SerializedName("mailing_address_needed")
    @Expose
    internal val isMailingAddressNeeded: Boolean?,
    @SerializedName("notification_type")
    @Expose
    internal val notificationType: String?,
    @SerializedName("pin_number")
    @Expose
    val pin: String?,
    @SerializedName("prefer_no_radio")
    @Expose
    internal val isPreferNoRadio: Boolean?,

    @SerializedName("stripe_id")
    @Expose(serialize = false)
    internal val stripeId: String?,

    @SerializedName("user")
    @Expose(serialize = false)
    internal val user: User?,

    @SerializedName(value = "has_valid_cc", alternate = ["has_valid_payment_card"])
    @Expose
    internal var validCreditCard: Boolean?,
    @SerializedName(value = "phone_number")
    @Expose
    var phoneNumber: String?,
    @SerializedName(value = "verified", alternate = ["phone_number_verified"])
    @Expose
    val isVerified: Boolean,

    @SerializedName("external_membership_number")
    @Expose
    val membershipNumber: String?,

    @SerializedName("email")
    @Expose
    val emailAddress: String?,

    @SerializedName("first_name")
    @Expose
    val firstName: String?,

    @SerializedName("last_name")
    @Expose
    val lastName: String?,

    @SerializedName("num_of_paid_drives")
    @Expose
    val numOfPaidDrives: Int,

    @SerializedName("rfid_card_ordered")
    @Expose
    val isRfidCardOrdered: Boolean,

    @SerializedName("completed_first_rental")
    @Expose
    val isFirstRentalCompleted: Boolean,

    @SerializedName("blocked")
    @Expose
    val isBlocked: Boolean,

    @SerializedName("date_joined")
    @Expose
    val dateJoined: Date,

    @SerializedName("can_reserve_car")
    @Expose
    val canReserveCar: Boolean,

    @SerializedName("registration_completed")
    @Expose
    val registrationCompleted: Boolean?,

    @SerializedName("business_registration_completed")
    @Expose
    val businessRegistrationCompleted: Boolean?,

    @SerializedName("can_schedule_car")
    @Expose
    val canScheduleCar: Boolean,

    @SerializedName("can_schedule_car_for_business")
    @Expose
    val canScheduleCarForBusiness: Boolean,

    @SerializedName("profile_type")
    @Expose
    private val profileTypeString: String?,

    @SerializedName("business_email")
    @Expose
    val businessEmail: String?,

    @SerializedName("business_entity")
    @Expose
    val businessEntity: BusinessEntity?,

    @SerializedName("can_reserve_car_for_business")
    @Expose
    val canReserveCarForBusiness: Boolean,

    @SerializedName("password_expiry")
    @Expose
    val passwordExpiry: Date?,

    @SerializedName("report_created_at")
    @Expose
    val mvrReportCreatedAt: Date?,
    @SerializedName("report_completed_at")
    @Expose
    val mvrReportCompletedAt: Date?,

    @SerializedName("identity_verification")
    @Expose
    internal val identityVerificationJson: IdentityVerificationJson? = null,

    @SerializedName("active_membership")
    @Expose
    val activeMembership: Membership?,

    // Duplicate field for identity verification. This is the string representation.
    // The object representation is IdentityVerificationJson.
    @SerializedName("identity_verification_status")
    @Expose
    internal val identityVerificationStatusString: String? = null,

    @SerializedName("license_is_about_to_expire")
    @Expose
    val licenseIsAboutToExpire: Boolean,

    @SerializedName("license_has_expired")
    @Expose
    val licenseHasExpired: Boolean,

    @SerializedName("user_invite_id")
    @Expose
    val userInviteId: Long?,

    @SerializedName("driver_pin")
    @Expose
    val driverPin: String? = null
) {
    // Declared in the body rather than the constructor, so Kotlin leaves it out of the data
    // class's equals, hashCode, copy and toString, even though Gson still fills it.
    @SerializedName("radio_station_id")
    @Expose
    internal val favoriteRadioStationId: Long? = null

    // Private alias, so the checks below read the license through one name.
    private val driversLicense: DriversLicense?
        get() = driversLicenseResponse

    // The id may arrive as a string, a floating point number or a long.
    val id: Long
        get() = when (_id) {
            // A missing id becomes 0. The string "42" becomes 42, and a non-numeric string makes
            // toLong throw NumberFormatException. Gson reads a JSON number into an Any field as
            // Double, so 42.0 becomes 42 and 41.6 rounds to 42. Any other type is cast straight to
            // Long.
            null -> 0L
            is String -> _id.toLong()
            is Double -> _id.roundToLong()
            else -> _id as Long
        }

    // Callers that need the UUID get a ServerException with NO_UUID_AVAILABLE_FOR_CUSTOMER instead
    // of a null when the payload had none.
    @Throws(ServerException::class)
    fun getUUID(): UUID = uuid ?: throw ServerException(SdkErrorCode.NO_UUID_AVAILABLE_FOR_CUSTOMER)

    // The nested user's email wins when it is non-null; otherwise the top-level email field is
    // returned. The result is null only when both are absent.
    val email: String?
        get() {
            if (user != null) {
                val userEmail = user.email
                if (userEmail != null) {
                    return userEmail
                }
            }
            return emailAddress
        }
    internal val password: String?
        get() {
            // Comes only from the nested user object; null when no user was sent.
            return user?.password
        }
    fun hasDriversLicense(): Boolean {
        // isNullOrBlank accepts a nullable receiver, so a missing license, a null number, "" or "
        // " all give false, and only a non-blank number gives true.
        return !driversLicense?.number.isNullOrBlank()
    }
    fun hasValidCreditCard(): Boolean? {
        // Passes on the server's tri-state flag; null means the payload carried neither key.
        return validCreditCard
    }
    val isLicenseVerified: Boolean
        get() {
            // No license object means not verified.
            val currentDriversLicense = driversLicense ?: return false
            // A license whose verified flag is missing also counts as not verified.
            return currentDriversLicense.isLicenseVerified ?: false
        }

    /**
     * Returns the [IdentityVerificationStatus] of the customer.
     * The status string is preferred over the nested verification object.
     */
    val identityVerificationStatus
        get() = if (identityVerificationStatusString != null) {
            // The string field wins whenever it is present, even if the nested object is present
            // too.
            mapToIdentityVerificationStatus(identityVerificationStatusString)
        } else {
            // Falls back to the nested object's mapped status, and UNSUBMITTED is used when that
            // chain yields null, for example when no identity_verification object was sent.
            identityVerificationJson?.verificationStatus ?: IdentityVerificationStatus.UNSUBMITTED
        }

    // Read only from the nested object, so it can be null even when the status above came from the
    // string field.
    val identityVerificationStatusUpdatedAt: Date?
        get() = identityVerificationJson?.updatedTimestamp

    // Shape of the identity_verification object: a raw status string plus the time it last
    // changed.
    data class IdentityVerificationJson(
        @SerializedName("updated_at")
        @Expose
        val updatedTimestamp: Date?,
        @SerializedName("status")
        @Expose
        val status: String? = null
    ) {
        /**
         * Maps the raw string again on each read; nothing is cached.
         */
        val verificationStatus
            get() = mapToIdentityVerificationStatus(status)
    }

    // blocked_until is kept as the raw string from the server and is not parsed into a date here.
    data class BlockedVehicle(
        @SerializedName("blocked_until")
        @Expose
        internal val blockedUntilDateTimeString: String?,
        @SerializedName("license_plate_number")
        @Expose
        internal val licensePlateNumber: String?,
        @SerializedName("vehicle")
        @Expose
        internal val vehicleId: Long?,
        @SerializedName("vin_number")
        @Expose
        internal val vin: String?
    )

    // Expiry date and date of birth stay as raw strings; only the verified flag is typed.
    data class DriversLicense(
        @SerializedName("license_number")
        @Expose
        internal val number: String?,
        @SerializedName("license_expiry_date")
        @Expose
        internal val expiryDate: String?,
        @SerializedName("date_of_birth")
        @Expose
        internal val dateOfBirth: String?,
        @SerializedName("license_issued_state")
        @Expose
        internal val issuedState: String?,
        @SerializedName("is_license_verified")
        @Expose
        internal val isLicenseVerified: Boolean?
    ) {
        /**
         * Kept out of the constructor, so it is outside this data class's equals and copy, and the
         * private setter leaves Gson's reflection or this class as the only writers.
         */
        @SerializedName("license_mailing_address")
        @Expose
        internal var mailingAddress: LocationPlus? = null
            private set
    }

    // Each value repeats the primary SerializedName key of a Customer field. HAS_VALID_CC and
    // LICENSE use the primary names, not the alternates has_valid_payment_card or driving_license.
    enum class Properties(val value: String) {
        VERIFIED("verified"),
        CAN_RESERVE_CAR("can_reserve_car"),
        CAN_RESERVE_CAR_FOR_BUSINESS("can_reserve_car_for_business"),
        CAN_SCHEDULE_CAR("can_schedule_car"),
        CAN_SCHEDULE_CAR_FOR_BUSINESS("can_schedule_car_for_business"),
        REGISTRATION_COMPLETED("registration_completed"),
        BUSINESS_REGISTRATION_COMPLETED("business_registration_completed"),
        HAS_VALID_CC("has_valid_cc"),
        IDENTITY_VERIFICATION("identity_verification"),
        LICENSE("license"),
        MAILING_ADDRESS_DISPLAY("mailing_address_display"),
        PROFILE_TYPE("profile_type"),
        NUM_PAID_DRIVES("num_of_paid_drives"),
        PHONE_NUMBER("phone_number"),
        EXTERNAL_MEMBERSHIP_NUMBER("external_membership_number"),
        ACTIVE_MEMBERSHIP("active_membership"),
        LICENSE_IS_ABOUT_TO_EXPIRE("license_is_about_to_expire"),
        LICENSE_HAS_EXPIRED("license_has_expired"),
        USER("user")
    }

    // Values are lowercase wire strings, unlike profileType below, which matches constant names.
    enum class ProfileMode(val value: String) {
        PERSONAL("personal"),
        BUSINESS("business")
    }

    // A missing profile_type means PERSONAL.
    val profileType: ProfileType
        get() = if (profileTypeString != null) {
            // valueOf needs the string to equal a ProfileType constant name exactly, case
            // included. Any other string makes it throw IllegalArgumentException.
            ProfileType.valueOf(profileTypeString)
        } else {
            ProfileType.PERSONAL
        }
}
