/*
 * Holds the client settings for one environment, filled in by Gson when ConfigurationLoader reads
 * that environment's object out of the raw switcher JSON. Each constructor property is bound to a
 * JSON key through its SerializedName annotation, so the key string, not the Kotlin name, must
 * match the file. The fields are plain strings such as URLs, keys and identifiers, boolean feature
 * switches, one ContactSupportMode enum, and three nullable strings at the end. Nothing here is
 * computed; callers read the values straight from the instance.
 */
package app.environment

import com.google.gson.annotations.SerializedName
import com.lordedex.massiv.enumerable.ContactSupportMode

/**
 * Gson binds by the annotation string, so renaming a property such as isSrDirectionButtonEnabled
 * changes nothing in parsing, while editing "enable_sr_direction_button" would stop that key from
 * being read. Some parameters have defaults and others do not, so Kotlin generates no no-argument
 * constructor, and Gson then creates the object without running any constructor. A key missing
 * from the JSON therefore leaves its field at the JVM default, null for strings and the enum and
 * false for booleans, even where the declared type is non-null. A contact_support_mode value that
 * matches no ContactSupportMode constant also reads as null.
 */
data class ClientConfiguration(
    @SerializedName("env")
    val env: String,
    @SerializedName("brandname")
    val brandname: String,
    @SerializedName("default_date_format")
    val defaultDateFormat: String,
    @SerializedName("ixrerex_pre_selected_country")
    val ixrerexPreSelectedCountry: String,
    @SerializedName("ixrerex_data_center")
    val ixrerexDataCenter: String,
    @SerializedName("yosemite_client_id")
    val yosemiteClientId: String,
    @SerializedName("app_name")
    val appName: String,
    @SerializedName("endpoint_url")
    val endpointUrl: String,
    @SerializedName("root_firebase_path")
    val rootFirebasePath: String,
    @SerializedName("microservice_base_url")
    val microserviceBaseUrl: String,
    @SerializedName("ixrerex_api_token")
    val ixrerexApiToken: String,
    @SerializedName("ixrerex_api_secret")
    val ixrerexApiSecret: String,
    @SerializedName("environment_auth_token")
    val environmentAuthToken: String,
    @SerializedName("google_map_api_key")
    val googleMapApiGoogleMapApiKey: String,
    @SerializedName("leanplum_app_id")
    val leanplumAppId: String,
    @SerializedName("leanplum_production_key")
    val leanplumProdKey: String,
    @SerializedName("leanplum_development_key")
    val leanplumDevKey: String,
    @SerializedName("has_ota_key_hardware")
    val hasOtaKeyHardware: Boolean,
    @SerializedName("is_metric")
    val isMetric: Boolean,
    @SerializedName("is_ble_feature_available")
    val isBleFeatureAvailable: Boolean,
    @SerializedName("is_international_address")
    val isInternationalAddress: Boolean,
    @SerializedName("credit_card_zip_required")
    val creditCardZipRequired: Boolean,
    @SerializedName("is_service_selection_screen_enabled")
    val isServicSelectionScreenEnabled: Boolean,
    @SerializedName("is_license_skip_disabled")
    val isLicenseSkipDisabled: Boolean,
    @SerializedName("is_actionbar_title_enabled")
    val isActionbarTitleEnabled: Boolean,
    @SerializedName("is_mixed_menu_title")
    val isMixedMenuTitle: Boolean,
    @SerializedName("toggle_vehicle_detials_visibility")
    val toggleVehicleDetailsVisibility: Boolean,
    @SerializedName("pricing_packages_enabled")
    val pricingPackagesEnabled: Boolean,
    @SerializedName("yosemite_authentication")
    val yosemiteAuthentication: Boolean,
    @SerializedName("is_callebex_sandbox_environment")
    val isCalleBexSandboxEnvironments: Boolean,
    @SerializedName("flag_secure_window_enabled")
    val flagSecureWindowEnabled: Boolean,
    @SerializedName("show_parking_price")
    val showParkingPrice: Boolean,
    @SerializedName("show_as_on_drivers_license")
    val showAsOnDriversLicense: Boolean,
    @SerializedName("enable_adjust_after_consent")
    val enableAdjustAfterConsent: Boolean,
    @SerializedName("adjust_token")
    val adjustToken: String,
    @SerializedName("is_parking_rules_screen_shown")
    val isParkingRulesScreenShown: Boolean,
    @SerializedName("should_agree_and_skip_consent_option")
    val shouldAgreeAndSkipConsentOptionScreen: Boolean,
    @SerializedName("is_leanplum_analytics_enabled")
    val isLeanplumAnalyticsEnabled: Boolean,
    @SerializedName("is_callebex_enabled")
    val isCalleBexEnabled: Boolean,
    @SerializedName("is_mensa_enabled")
    val isMensaEnabled: Boolean,
    @SerializedName("is_geotab_enabled")
    val isGeotabEnabled: Boolean,
    @SerializedName("is_invers_cloudboxx_enabled")
    val isInversCloudBoxxEnabled: Boolean,
    @SerializedName("is_teltonika_fm_enabled")
    val isTeltonikaFMEnabled: Boolean,
    @SerializedName("is_continental_accm_enabled")
    val isContinentalACCMEnabled: Boolean,
    @SerializedName("show_parking_code")
    val showParkingCode: Boolean,
    @SerializedName("show_multipurpose_pin")
    val showMultipurposePin: Boolean,
    @SerializedName("enable_sr_direction_button")
    val isSrDirectionButtonEnabled: Boolean,
    @SerializedName("show_buy_packages_gift_icon")
    val showBuyPackagesGiftIcon: Boolean,
    @SerializedName("show_enter_promos_card")
    val showEnterPromosCard: Boolean,
    @SerializedName("enable_how_it_works_hamburger")
    val enableHowItWorksHamburger: Boolean,
    @SerializedName("contact_support_mode")
    val contactSupportMode: ContactSupportMode,
    @SerializedName("nfc_only_mode")
    val nfcOnlyMode: Boolean,
    @SerializedName("enable_instant_scheduled_rental")
    val enabledInstantScheduledRental: Boolean,
    @SerializedName("membership_external_url")
    val membershipExternalUrl: String,
    @SerializedName("enabled_sdks_one_trust")
    val enabledSdkOneTrust: Boolean,
    @SerializedName("one_trust_cdn_location")
    val oneTrustCdnLocation: String,
    @SerializedName("one_trust_domain_id")
    val oneTrustDomainId: String,
    @SerializedName("one_trust_language")
    val oneTrustLanguage: String,
    @SerializedName("google_api_base_url")
    val googleApiBaseUrl: String? = null,
    @SerializedName("branch_api_url")
    val branchApiUrl: String? = null,
    @SerializedName("callebex_environment")
    val calleBexEnvironment: String? = null
)
