/*
 * Boots the process-wide services in onCreate in a fixed order: startup and config loading, the
 * Dagger component, the default EventBus, analytics and Branch, the optional OneTrust consent SDK,
 * lifecycle analytics, the API client and the vehicle caches. Other code reaches the dependency
 * graph through component(), which only works once onCreate has built it. setupAnalytics is a
 * separate public step that registers third-party trackers unless the app runs in switcher mode.
 */
package com.lordedex.massiv.application

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import app.analytics.SessionTracker
import app.analytics2.AnalyticsManager
import app.analytics2.EventTrackerInterface
import app.analytics2.TrackerFactory
import app.injection.AppComponent
import app.injection.ComponentHolder
import app.injection.DaggerAppComponent
import app.network.ApiClientBuilder
import app.startup.StartupInitializer
import app.util.AnalyticsTracker2
import app.util.AppConfig
import app.util.AppLogger
import app.vehicles.MarkerIconProvider
import app.vehicles.VehicleTypeCacheHolder
import com.gigcarshare.R
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.onetrust.otpublishers.headless.Public.Response.OTResponse
import com.lordedex.api.analytics.reporting.CrashReporter
import com.lordedex.api.impl.utils.SdkSupportUtil
import com.lordedex.massiv.lifecycle.analytics.AppLifecycleAnalyticsHandler
import io.branch.referral.Branch
import java.util.ArrayList
import java.util.HashMap
import org.greenrobot.eventbus.EventBus

class MassivApplication : MultiDexApplication(), ComponentHolder {

    companion object {
        var isSdkInitialized = false
        var isAnalyticsInitialized = false
    }
    /**
     * Assigned only when initOneTrust runs, so reading it while the OneTrust SDK is disabled in
     * AppConfig throws UninitializedPropertyAccessException.
     */
    lateinit var otPublishersHeadlessSDK: OTPublishersHeadlessSDK
    private lateinit var appComponent: AppComponent
    /**
     * Used as the Play Store referrer check timeout in initBranch; it starts at 0 and nothing in
     * this class changes it.
     */
    private var branchSessionFlags: Int = 0
    lateinit var retrofitClient : ApiClientBuilder


    private fun initLibraries() {
        VehicleTypeCacheHolder.init(this)
        MarkerIconProvider.init()
    }

    private fun initBranch() {
        AnalyticsTracker2.init(this)

        // AnalyticsTracker2 is set up above regardless of this flag; only the Branch session setup
        // depends on it.
        if (AppConfig.isBranchSDKEnabled) {
            Branch.setPlayStoreReferrerCheckTimeout(branchSessionFlags.toLong())
            Branch.setAPIUrl(AppConfig.config.branchApiUrl)
            Branch.getAutoInstance(this, true)
        }
    }


    private fun initOneTrust() {
        otPublishersHeadlessSDK = OTPublishersHeadlessSDK(this)
        val sdkParams: OTSdkParams = OTSdkParams.SdkParamsBuilder.newInstance().build()
        otPublishersHeadlessSDK.startSDK(
            AppConfig.getOneTrustCdnLocation(),
            AppConfig.getOneTrustDomainId(),
            AppConfig.getOneTrustLanguage(),
            sdkParams,
            SdkStartCallback()
        )
    }

    private fun initAppComponent() {
        appComponent = DaggerAppComponent.builder().application(this).build()
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onCreate has run
     * initAppComponent.
     */
    override fun component(): AppComponent = appComponent

    //region SDK Initialization
    // The start result is not acted upon
    class SdkStartCallback : OTCallback {
        override fun onSuccess(otResponse: OTResponse) {
        }

        override fun onFailure(otErrorResponse: OTResponse) {
        }

    }
    //endregion


    //region Analytics Initialization
    fun setupAnalytics() {
        if (AppConfig.getSwitcherEnabled()) {
            AppLogger.logTagged(MassivApplication::class.java.name, "Switcher app. Third party analytics disabled")
            return
        }
        // The list starts empty, so with Leanplum disabled initTrackers is passed an empty list.
        val trackers = ArrayList<EventTrackerInterface.AnalyticsType>()
          if (AppConfig.isLeanplumAnalyticsEnabled()) {
            trackers.add(EventTrackerInterface.AnalyticsType.LEANPLUM)
         }
        AnalyticsManager.initTrackers(this, TrackerFactory, trackers)
        // When the crash reporter's crash flag is set, one crash event is sent with an empty
        // property map.
        if (CrashReporter.getInstance().crashOccurrenceInfo) {
            AnalyticsManager.trackEvent(getString(R.string.event_name_mobile_app_crash), HashMap())
        }
    }
    //endregion


    //region MultiDexApplication
    override fun onCreate() {
        super.onCreate()
        StartupInitializer.init(this)
        // Runs before the steps below that read AppConfig flags and settings, such as the Branch
        // and OneTrust checks.
        AppConfig.loadFromResources(this)

        // Initialize dependency injection
        initAppComponent()

        // Initialize EventBus
        EventBus.builder()
            .logNoSubscriberMessages(false)
            .sendSubscriberExceptionEvent(true)
            .throwSubscriberException(false)
            .installDefaultEventBus()

        // Initialize Branch Analytics
        initBranch()

        if (AppConfig.enabledSdkOneTrust()) {
            initOneTrust()
        }

        SdkSupportUtil.isLoggingEnabled = false

        SdkSupportUtil.setAppDetails("com.gigcarshare", 1670436683, getString(R.string.version_display))

        // Initializes the lifecycle analytics handler
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            AppLifecycleAnalyticsHandler.getOrCreate(SessionTracker.get(AnalyticsManager))
        )

        // retrofitClient is readable only from here on; any earlier access throws.
        retrofitClient = ApiClientBuilder(this)

        // The vehicle type cache and marker icons are set up last, after the API client exists.
        initLibraries()

    }
    //endregion

}
