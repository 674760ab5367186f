/*
 * Holds one ClientConfiguration and exposes settings read from it. loadFromResources must run
 * first: it builds the configuration for the environment saved in preferences, and until then
 * every member that reads config throws. applyAgencyConfig then swaps in a copy in which five
 * string settings take the agency's value whenever that value is non-empty. Members in the first
 * region read config on every call and so see the latest copy; those in the second return
 * constants without touching config.
 */
package app.util

import android.content.Context
import app.config.AgencyConfig
import app.environment.ClientConfiguration
import app.environment.ConfigurationLoader
import app.environment.EnvironmentPreferences
import com.lordedex.massiv.enumerable.ContactSupportMode

/**
 * The app-side configuration: the selected environment's entry in R.raw.switcher, read by
 * [loadFromResources], with a tenant's values laid over it by [applyAgencyConfig].
 */
object AppConfig {

    /**
     * The private setter means only this object assigns it; reading it before the first assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var config: ClientConfiguration
        private set

    fun loadFromResources(context: Context) {
        // Preferences are looked up with the application context, whatever Context is passed; the
        // saved environment picks the configuration.
        val environment = EnvironmentPreferences.getInstance(context.applicationContext).currentEnvironment()
        // Each call rebuilds from resources, so agency values applied earlier are lost until
        // applyAgencyConfig runs again.
        config = ConfigurationLoader(context.resources, environment).loadConfiguration()
    }

    fun applyAgencyConfig(agencyConfig: AgencyConfig) {
        // Reads the current config, so it must follow loadFromResources. ifEmpty keeps the old
        // value only for an empty string: an agency appName of "" leaves config.appName as loaded,
        // while "X" replaces it, and " " is not empty so it replaces it too. Settings not named
        // here keep their loaded values.
        config = config.copy(
            appName = agencyConfig.appName.ifEmpty { config.appName },
            endpointUrl = agencyConfig.endpointUrl.ifEmpty { config.endpointUrl },
            microserviceBaseUrl = agencyConfig.microserviceBaseUrl.ifEmpty { config.microserviceBaseUrl },
            environmentAuthToken = agencyConfig.environmentAuthToken.ifEmpty { config.environmentAuthToken },
            rootFirebasePath = agencyConfig.rootFirebasePath.ifEmpty { config.rootFirebasePath }
        )
    }

    // region from the environment's entry
    val appName: String get() = config.appName
    val googleMapsApiKey: String get() = config.googleMapApiGoogleMapApiKey
    val defaultDateFormat: String get() = config.defaultDateFormat
    val contactSupportMode: ContactSupportMode? get() = config.contactSupportMode
    val showAsOnDriversLicense: Boolean get() = config.showAsOnDriversLicense
    val shouldShowParkingCode: Boolean get() = config.showParkingCode
    val isSecureWindowEnabled: Boolean get() = config.flagSecureWindowEnabled
    val isServiceSelectionEnabled: Boolean get() = config.isServicSelectionScreenEnabled
    val isActionBarTitleEnabled2: Boolean get() = config.isActionbarTitleEnabled
    val isMixedMenuTitle2: Boolean get() = config.isMixedMenuTitle
    val showParkingPrice2: Boolean get() = config.showParkingPrice
    val shouldShowParkingRulesScreen2: Boolean get() = config.isParkingRulesScreenShown
    val shouldShowBuyPackagesGiftIcon2: Boolean get() = config.showBuyPackagesGiftIcon
    val shouldShowEnterPromoCards2: Boolean get() = config.showEnterPromosCard
    val isInstantScheduleRentalEnabled2: Boolean get() = config.enabledInstantScheduledRental
    val shouldAgreeAndSkipConsentOptionScreen2: Boolean get() = config.shouldAgreeAndSkipConsentOptionScreen
    /**
     * True exactly when the token string is non-empty; there is no separate flag.
     */
    val isIxrerexSDKEnabled: Boolean get() = config.ixrerexApiToken.isNotEmpty()

    fun getCreditCardZipRequired(): Boolean = config.creditCardZipRequired
    fun enableSRDirectionButton(): Boolean = config.isSrDirectionButtonEnabled
    /**
     * Reads the same flag as enableSRDirectionButton, so the two always agree.
     */
    fun enableRouteToStation(): Boolean = config.isSrDirectionButtonEnabled
    fun isLeanplumAnalyticsEnabled(): Boolean = config.isLeanplumAnalyticsEnabled
    fun getLeanplumAppId(): String = config.leanplumAppId
    fun getLeanplumDevKey(): String = config.leanplumDevKey
    fun getLeanplumProdKey(): String = config.leanplumProdKey
    fun getIxrerexApiToken(): String = config.ixrerexApiToken
    fun getIxrerexApiSecret(): String = config.ixrerexApiSecret
    fun getIxrerexDataCenter(): String = config.ixrerexDataCenter
    fun getIxrerexPreselectedCountry(): String = config.ixrerexPreSelectedCountry
    fun enabledSdkOneTrust(): Boolean = config.enabledSdkOneTrust
    fun getOneTrustCdnLocation(): String = config.oneTrustCdnLocation
    fun getOneTrustDomainId(): String = config.oneTrustDomainId
    fun getOneTrustLanguage(): String = config.oneTrustLanguage
    /** Base URL of Google's web APIs (directions, time zone); an entry without one uses Google's host. */
    fun getGoogleApiBaseUrl(): String = config.googleApiBaseUrl ?: "https://maps.googleapis.com/"
    // endregion

    // region fixed for this app
    val isG2App: Boolean = true
    val showLegacySRFlow: Boolean = false
    val showAlertBeforeScheduling: Boolean = false
    val isLoginRequired: Boolean = false
    val isRentalRatingSkipped: Boolean = false
    val showCommunitySelectionScreen2: Boolean = false
    val isBranchSDKEnabled: Boolean = true

    /**
     * Like the vals above, these return literals and never read config, so they work before
     * loadFromResources; a change here applies to every environment.
     */
    fun getSwitcherEnabled(): Boolean = false
    fun enablePushNotifications(): Boolean = true
    fun enableSendPushNotificationToken(): Boolean = true
    fun isConfirmSheetEnabled(): Boolean = false
    fun isUseDynamicServices(): Boolean = false
    fun isAllCapsButtons(): Boolean = true
    fun shouldShowLogoOnly(): Boolean = false
    fun shouldShowServiceTitle(): Boolean = true
    fun shouldUseSlideToEnd(): Boolean = false
    // endregion
}
