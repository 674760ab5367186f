/*
 * Holds the server's settings payload, which Gson fills from snake_case JSON keys through the
 * SerializedName annotations, and exposes it through typed properties and small accessor methods.
 * Many fields are nullable or private, and their accessors turn a missing value into a fixed
 * fallback, so callers get a plain Boolean, Double, String or enum. The four Firebase fields
 * override the FirebaseConfiguration interface, so the same object can be passed wherever that
 * configuration is expected. The nested enums give the string values that the units, payment
 * provider and address field keys can take.
 */
package com.lordedex.api.impl.responses

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.domain.verification.model.IdentityVerificationSystem
import com.lordedex.api.impl.mapper.NotificationMode
import com.lordedex.api.impl.mapper.IdentityVerificationEnumMappersKt.mapToIdentityVerificationSystem
import com.lordedex.api.interfaces.models.FirebaseConfiguration
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.ServerException
import java.util.TimeZone

/**
 * Several Kotlin property names differ from their JSON keys, so renaming a property is safe but
 * changing a SerializedName string breaks parsing of that key. Private and internal fields are
 * reached only through the accessor methods below, which apply their fallbacks.
 */
data class Settings(
    @Expose
    @SerializedName("dispatch_phone_number")
    val dispatchPhoneNumber: String,
    @Expose
    @SerializedName("stripe_publishable_key")
    val stripePublishableKey: String,

    @Expose
    @SerializedName("firebase_url")
    override val firebaseUrl: String,
    @Expose
    @SerializedName("firebase_android_key")
    override val firebaseAndroidKey: String,
    @Expose
    @SerializedName("firebase_messaging_sender_id")
    override val firebaseMessagingSenderId: String,
    @Expose
    @SerializedName("firebase_app")
    override val firebaseApp: String,

    @Expose
    @SerializedName("lock_button_display_distance")
    val lockButtonDistanceMeters: Double?,
    @Expose
    @SerializedName("password_policy")
    internal val passwordPolicyResponse: PasswordPolicy?,
    @Expose
    @SerializedName("dynamic_branding")
    internal var dynamicBranding: DynamicBranding?,
    @Expose
    @SerializedName("enable_referrals")
    internal val enableReferrals: Boolean?,
    @Expose
    @SerializedName("instant_unlock_enabled")
    val instantRentalEnabled: Boolean?,
    @Expose
    @SerializedName("ixrerex_skip_manual_license_correction")
    val skipRegistrationLicenseConfirmationScreen: Boolean,
    @Expose
    @SerializedName("about_parking_url")
    val parkingFAQPageUrl: String?,
    @Expose
    @SerializedName("about_terms_url")
    val agreementPageUrl: String?,
    @Expose
    @SerializedName("about_how_it_works_url")
    val aboutPageUrl: String?,
    @Expose
    @SerializedName("about_faq_url")
    internal val faqPageUrl: String?,
    @Expose
    @SerializedName("units")
    val units: UnitType?,
    @Expose
    @SerializedName("address_fields")
    val mailingAddressFieldsVal: List<MailingAddressField>?,
    @Expose
    @SerializedName("country_code")
    val countryCode: String?,
    @Expose
    @SerializedName("currency_prefix")
    val currencyPrefix: String?,
    @Expose
    @SerializedName("currency_suffix")
    val currencySuffix: String?,
    @Expose
    @SerializedName("customer_editing_phone_number_enabled")
    val phoneNumberEditingEnabled: Boolean?,
    @Expose
    @SerializedName("send_mobile_events_to_data_pipeline")
    val sendMobileEventsToDataPipeline: Boolean?,
    @Expose
    @SerializedName("payment_provider")
    val paymentProvider: PaymentProvider?,
    @Expose
    @SerializedName("tenant_id")
    val tenant: String?,
    @Expose
    @SerializedName("tenant")
    val deprecatedTenant: String?,
    @Expose
    @SerializedName("geofencing_registration_enabled")
    val geoFencingRegistrationEnabled: Boolean,
    @Expose
    @SerializedName("outside_of_geofence_registration_url")
    val outsideOfGeofenceRegistrationUrl: String,
    @Expose
    @SerializedName("support_for_multiple_payment_cards")
    val supportForMultiplePaymentCards: Boolean,

    @Expose
    @SerializedName("enable_credit_purchase")
    val isCreditPurchaseEnabled: Boolean,

    @Expose
    @SerializedName("credit_purchase_url")
    val creditPurchaseUrl: String?,

    @Expose
    @SerializedName("identity_verification_required")
    val isIdentityVerificationRequired: Boolean,

    @Expose
    @SerializedName("identity_verification_system")
    val identityVerificationSystemString: String?,

    @Expose
    @SerializedName("enable_vehicle_marker_types")
    val isVehicleMarkerTypeEnabled: Boolean,

    @Expose
    @SerializedName("three_ds_verification_amount")
    val threeDsVerificationAmount: Double?,

    @Expose
    @SerializedName("is_access_api_required")
    val isAccessApiRequired: Boolean?,

    @Expose
    @SerializedName("send_user_location_feedback_on_park")
    val sendUserLocationFeedbackOnParkEnabled: Boolean?,

    @Expose
    @SerializedName("scheduled_service_regions_enabled")
    val isScheduledServiceRegionsEnabled: Boolean,

    @Expose
    @SerializedName("collect_external_membership_number")
    private val collectExternalMembershipNumber: Boolean?,

    @Expose
    @SerializedName("require_external_membership_number")
    private val requireExternalMembershipNumber: Boolean?,

    @Expose
    @SerializedName("make_ble_mandatory_for_carsharing_consumer_apps")
    val makeBleMandatoryForCarsharingCustomerApps: Boolean,

    @Expose
    @SerializedName("about_partners_url")
    val aboutPartnersUrl: String?,

    @Expose
    @SerializedName("about_rates_url")
    val aboutRatesUrl: String?,

    @Expose
    @SerializedName("enable_rfid_card_ordering")
    val isRfidOrderingEnabled: Boolean,

    @Expose
    @SerializedName("rider_verification_enabled")
    val customerVerificationEnabled: Boolean,

    @Expose
    @SerializedName("rider_verification_mode")
    val customerVerificationMode: NotificationMode,
    @Expose
    @SerializedName("web_user_registration_url")
    val webUserRegistrationUrl: String?,
    @Expose
    @SerializedName("about_customer_support_url")
    val aboutCustomerSupportUrl: String?,


    @Expose
    @SerializedName("skip_app_registration_screen")
    val skipAppRegistrationScreen: Boolean,

    @Expose
    @SerializedName("mfa_enabled")
    val twoFactorAuthEnabled: Boolean,

    @Expose
    @SerializedName("business_to_business_flow")
    val businessToBusinessEnabled: Boolean,

    @Expose
    @SerializedName("enable_addons")
    val insuranceAddonsEnabled: Boolean,

    @Expose
    @SerializedName("payments_enabled")
    val paymentsEnabled: Boolean,

    @Expose
    @SerializedName("password_reset_notification_type")
    val passwordResetNotificationType: NotificationMode,

    @Expose
    @SerializedName("disable_over_the_air_fallback_commands_for_geotab_iox_gks")
    internal val disableFallbackForGeotabHardware: Boolean = false,

    @Expose
    @SerializedName("rental_extension_enabled")
    val rentalExtensionEnabled: Boolean,

    @Expose
    @SerializedName("timezone")
    private val _timezone: String?,

    @Expose
    @SerializedName("memberships_enabled")
    val membershipsEnabled: Boolean,

    @Expose
    @SerializedName("enable_location_collection")
    val enableLocationCollection: Boolean = true,

    @Expose
    @SerializedName("enforce_background_check")
    val isBackgroundCheckEnforced: Boolean,

    @Expose
    @SerializedName("default_profile_in_app")
    private val defaultProfileInApp: String?,

    @Expose
    @SerializedName("app_private_mode")
    private val appPrivateMode: Boolean?,

    @Expose
    @SerializedName("dummy_lat")
    private val dummyLat: Double? = 0.0,

    @Expose
    @SerializedName("dummy_lng")
    private val dummyLng: Double? = 0.0,

    @Expose
    @SerializedName("customer_updating_drivers_license_enabled")
    val customerUpdatingDriversLicenseEnabled: Boolean? = false,

    @Expose
    @SerializedName("braintree_enforce_card_addition_challenge")
    val braintreeEnforceCardAdditionChallenge: Boolean = false,

    @Expose
    @SerializedName("allow_end_rental_in_no_mobile_network")
    val allowEndRentalWithNoNetwork: Boolean? = false,

    @Expose
    @SerializedName("enable_vehicle_document_management")
    val enableVehicleDocumentManagement: Boolean = false,

    @Expose
    @SerializedName("enforce_accept_vehicle_documents")
    val enforceAcceptVehicleDocuments: Boolean = false,

    @Expose
    @SerializedName("fuel_cards_enabled")
    val fuelCardsEnabled: Boolean = false,

    @Expose
    @SerializedName("enable_calendar_view")
    val isCalendarViewEnabled: Boolean = false,

    @Expose
    @SerializedName("max_station_to_show_per_vehicle_type")
    val maxStationToShowPerVehicleType: Int,

    @Expose
    @SerializedName("enable_captcha")
    val enableGoogleCaptcha: Boolean = false,

    @Expose
    @SerializedName("enable_checking_allowed_region_on_app_when_ending_rental")
    val checkAllowedRegionForEndRental: Boolean = false,

    @Expose
    @SerializedName("driver_pins_enabled")
    val driverPinEnabled: Boolean = false,

    @Expose
    @SerializedName("customer_deletion_url")
    val customerAccountDeletionUrl: String? = null,

    @Expose
    @SerializedName("show_base_pricing_in_app")
    val showBasePricingInApp: Boolean = false,

    @Expose
    @SerializedName("check_terms_and_conditions_on_app_open")
    val checkTermsAndConditionOnAppOpen: Boolean = false,

    @Expose
    @SerializedName("about_available_vehicle_types_url")
    val aboutCarsUrl: String? = null,

    @Expose
    @SerializedName("about_prices_url")
    val aboutPricesUrl: String? = null,

    @Expose
    @SerializedName("driver_tutorial_url")
    val driverTutorialURL: String? = null,

    @Expose
    @SerializedName("show_mileage_charge")
    val showMileageCharge: Boolean = false,

    ) : FirebaseConfiguration {

    // Uses the server's timezone ID when one is sent and the device's default zone otherwise.
    // Java's TimeZone.getTimeZone returns GMT for an ID it does not recognise, so "Europe/Berlin"
    // yields that zone, while a misspelt ID silently becomes GMT rather than failing.
    fun getTimezone(): TimeZone = if (_timezone != null) {
        TimeZone.getTimeZone(_timezone)
    } else {
        TimeZone.getDefault()
    }

    // Supplies the amount for the Braintree 3DS verification charge, with 0.01 when the server
    // sends none. For example, null gives 0.01 and 1.5 gives 1.5.
    fun getBrainTree3DsVerificationAmount(): Double = threeDsVerificationAmount ?: 0.01

    // A missing flag counts as false, so membership numbers are collected only when the server
    // explicitly sends true.
    fun getShouldCollectMembershipNumber() = this.collectExternalMembershipNumber ?: false

    // Reads the require flag separately from the collect flag, so a missing value means the number
    // is optional.
    fun isMembershipNumberRequired() = this.requireExternalMembershipNumber ?: false

    // Parses the server string with Enum.valueOf, which is case-sensitive and throws
    // IllegalArgumentException when no constant has exactly that name. For example, "PERSONAL"
    // maps to PERSONAL and null falls back to PERSONAL, while "personal" throws.
    fun getDefaultProfileType() = defaultProfileInApp?.let { Customer.ProfileMode.valueOf(it) }
        ?: Customer.ProfileMode.PERSONAL

    // Builds a LatLng from the dummy coordinates and substitutes 1.0 for each coordinate that is
    // null. For example, lat 52.5 with a null lng gives LatLng(52.5, 1.0).
    fun getDummyLatLng() = LatLng(
        dummyLat ?: 1.0,
        dummyLng ?: 1.0
    )


    // Returns null both when branding is absent and when the branding object carries no URL, so a
    // null result does not by itself mean branding is disabled.
    fun getDynamicBrandingUrl(): String? {
        return dynamicBranding?.dynamicBrandingUrl
    }

    // Treats branding as enabled whenever the branding object is present, even if its URL is null.
    // Callers that need the URL must still check getDynamicBrandingUrl.
    fun isDynamicBrandingEnabled(): Boolean {
        return dynamicBranding != null
    }

    // Returns an empty string instead of null when no FAQ URL is configured, so callers should
    // test for emptiness rather than for null.
    fun getFAQPageUrl(): String {
        return faqPageUrl ?: ""
    }

    // Mobile events go to the data pipeline only when the server sends true. A missing value
    // counts as false.
    fun isDataPipelineEnabled(): Boolean {
        return sendMobileEventsToDataPipeline ?: false
    }

    // Hands the raw string, which may be null, to the shared mapper. That mapper decides which
    // IdentityVerificationSystem a null or unknown value becomes.
    fun getIdentityVerificationSystem(): IdentityVerificationSystem {
        return mapToIdentityVerificationSystem(identityVerificationSystemString)
    }

    // Passes the list through unchanged, so null (the key was missing) stays distinct from an
    // empty list (no address fields are requested).
    fun getMailingAddressFields(): List<MailingAddressField>? {
        return mailingAddressFieldsVal
    }

    // Referrals are off unless the server explicitly enables them.
    fun isReferralsEnabled(): Boolean {
        return enableReferrals ?: false
    }

    // Reads the instant_unlock_enabled key, and a missing value means instant rental is off.
    fun isInstantRentalEnabled(): Boolean {
        return instantRentalEnabled ?: false
    }

    // Falls back to the deprecated "tenant" field when "tenant_id" is missing.
    internal fun tenant(): String =
        tenant ?: deprecatedTenant ?: throw ServerException(SdkErrorCode.NO_TENANT_PROVIDED)

    // Phone number editing is allowed only when the server sends true. A missing value counts as
    // false.
    fun isPhoneNumberEditEnabled(): Boolean = phoneNumberEditingEnabled ?: false
    // Private mode is off unless the server explicitly sends true.
    fun getPrivateMode() = appPrivateMode ?: false

    // The JSON carries lowercase values, which the SerializedName annotations map onto these
    // constants. Gson's enum adapter yields null for a value that matches none of them, which is
    // one way the units property can end up null.
    enum class UnitType {
        @Expose
        @SerializedName("metric")
        METRIC,

        @Expose
        @SerializedName("imperial")
        IMPERIAL
    }

    // Maps the lowercase payment_provider strings onto these constants. An unrecognised provider
    // string deserialises to null, the same as a missing key.
    enum class PaymentProvider {
        @Expose
        @SerializedName("stripe")
        STRIPE,

        @Expose
        @SerializedName("braintree")
        BRAINTREE
    }

    // The JSON values are the constant names exactly, in upper case. Each element of the
    // address_fields list is matched against these five constants, and the list keeps the order
    // the server sends.
    enum class MailingAddressField {
        @Expose @SerializedName("ADDRESS_LINE_1") ADDRESS_LINE_1,
        @Expose @SerializedName("ADDRESS_LINE_2") ADDRESS_LINE_2,
        @Expose @SerializedName("CITY") CITY,
        @Expose @SerializedName("STATE") STATE,
        @Expose @SerializedName("POSTCODE") POSTCODE
    }
}
