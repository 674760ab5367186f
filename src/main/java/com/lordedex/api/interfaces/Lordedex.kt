/*
 * Defines the SDK's entry point: a companion object that builds and holds one process-wide
 * LordedexImpl, and an interface listing the registration, login, profile, payment, trip, market,
 * cache, verification and business operations the app calls on it. Callers first run create with
 * an Application and GlobalConfig. That call wires the network, URL, analytics and auth helpers,
 * stores the instance and starts its startup request. After that, getInstance returns the stored
 * object; calling it earlier throws. Many operations come in two shapes: a callback form taking
 * onError and onSuccess or onComplete that returns a Request, and a suspend form that returns the
 * result directly.
 */
package com.lordedex.api.interfaces

import com.lordedex.api.analytics.Analytics
import com.lordedex.api.data.network.ApiGatewayUrlProvider
import android.app.Application
import android.content.Context

import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.GlobalConfig
import com.lordedex.api.analytics.AnalyticsHandlerImpl
import com.lordedex.api.analytics.interfaces.models.AnalyticsData
import com.lordedex.api.analytics.reporting.CrashReporter
import com.lordedex.api.ble.receiver.BluetoothStateReceiver
import com.lordedex.api.data.database.LordedexDatabase
import com.lordedex.api.data.verification.network.IdentityVerificationApiService
import com.lordedex.api.domain.userprofile.UpdateUserProfileModel
import com.lordedex.api.domain.verification.model.DocumentSpecification
import com.lordedex.api.domain.verification.model.IdentityVerificationStatus
import com.lordedex.api.domain.verification.model.IdentityVerificationSystem
import com.lordedex.api.impl.AppLifeCycleObserver
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.events.firebase.rental.RentalFirebaseObservableFactory
import com.lordedex.api.impl.networking.DummyRequest
import com.lordedex.api.impl.networking.LordedexImpl
import com.lordedex.api.impl.networking.repository.market.MarketOperationsHelper
import com.lordedex.api.impl.observables.LocationObservable
import com.lordedex.api.impl.requests.DefaultManagerRequest
import com.lordedex.api.impl.requests.RegistrationUserInfoStepRequest
import com.lordedex.api.impl.responses.ActivatePromoCode
import com.lordedex.api.impl.responses.AppNotificationInfo
import com.lordedex.api.impl.responses.CreditBalanceInfo
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.impl.responses.CreditCardAuthentication
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Geofence
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.PasswordPolicy
import com.lordedex.api.impl.responses.PrivacyOption
import com.lordedex.api.impl.responses.PrivacyPolicyDocument
import com.lordedex.api.impl.responses.ReferralsConfiguration
import com.lordedex.api.impl.responses.RegistrationAllowedMessage
import com.lordedex.api.impl.responses.RegistrationFees
import com.lordedex.api.impl.responses.RegistrationStepsResponse
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.RentalDetail
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.ServiceRegion
import com.lordedex.api.impl.responses.Settings
import com.lordedex.api.impl.responses.Station
import com.lordedex.api.impl.responses.SystemStatus
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.api.impl.responses.businesstobusiness.ApproverManager
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity
import com.lordedex.api.impl.responses.businesstobusiness.CostCenter
import com.lordedex.api.impl.responses.reservationcriteria.ReservationSteps
import com.lordedex.api.impl.utils.AppUpgradeVerifier
import com.lordedex.api.impl.utils.AuthenticationUtils
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.impl.utils.RetrofitClient
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactoryImpl
import com.lordedex.api.impl.utils.date.DateProvider
import com.lordedex.api.interfaces.models.AnalyticsEvent
import com.lordedex.api.interfaces.models.AppUpgradeRequirement
import com.lordedex.api.interfaces.models.FirebaseConfiguration
import com.lordedex.api.interfaces.models.MarketCacheState
import com.lordedex.api.interfaces.models.RoleResourceModel
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.offline.objectcache.CarsharingServiceResponseCache
import com.lordedex.api.offline.objectcache.EndRentalWithoutNetworkCache
import com.lordedex.api.offline.objectcache.FacilityCache
import com.lordedex.api.offline.objectcache.RentalCache
import com.lordedex.api.offline.objectcache.ServicesCache
import com.lordedex.api.offline.objectcache.VehicleLocationFeedbackCache
import com.lordedex.api.utils.NearestMarket
import com.lordedex.api.utils.error.exception.SdkException
import com.lordedex.api.utils.logging.AppLogsTree
import com.lordedex.api.utils.logging.CarSharingReleaseTree

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

import java.io.File
import java.util.Date

/**
 * LordedexImpl is a Lordedex, since create assigns it to internalInstance, and app code reaches
 * the members below through getInstance.
 */
interface Lordedex {
    /**
     * Kotlin callers use these members as Lordedex.getInstance() and so on. There are no JvmStatic
     * annotations, so Java callers must go through Lordedex.Companion.
     */
    companion object {
        /**
         * Set only inside create's synchronized block, and never cleared in this file. Volatile
         * makes that write visible both to the unlocked first check in create and to getInstance
         * on other threads.
         */
        @Volatile
        private var internalInstance: Lordedex? = null
        /**
         * Filled by create right after the instance is stored, from impl.getDensityForDevice().
         * Reading it before that point throws UninitializedPropertyAccessException.
         */
        lateinit var deviceDensity: String

        /**
         * Runs once per process, when the companion is first initialized. So the first use of any
         * companion member, even isOnline, also plants the loggers and adds the lifecycle
         * observer.
         */
        init {
            // Both trees are planted together, so each later Timber log call in the process,
            // including the checks in create, is handed to both.
            Timber.plant(CarSharingReleaseTree(), AppLogsTree())
            // The observer is registered on the whole process's lifecycle rather than on an
            // activity's, so it sees the app as a whole moving between foreground and background.
            ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifeCycleObserver())
        }

        /**
         * Never creates anything: before create has assigned the instance, this throws
         * IllegalStateException. The instance is stored before its startup request finishes, so
         * the returned object may still be starting up, or its startup request may have failed.
         */
        fun getInstance(): Lordedex {
            return internalInstance ?: throw IllegalStateException("Lordedex object does not exist.")
        }

        /**
         * These helpers call LordedexImpl directly instead of going through getInstance, so they
         * never hit getInstance's IllegalStateException when create has not yet run.
         */
        fun isBluetoothEnabled(): Boolean = LordedexImpl.isBluetoothEnabled()

        fun isOffline() = LordedexImpl.isOffline()

        fun isOnline() = LordedexImpl.isOnline()

        /**
         * The callback is passed straight through; when it fires is decided inside LordedexImpl.
         */
        fun observeAuthExpired(update: () -> Unit) = LordedexImpl.observeAuthExpired(update)

        fun observeBluetooth(onError: (Error) -> Unit, update: (Boolean) -> Unit) =
            LordedexImpl.observeBluetooth(onError, update)

        /**
         * This overload's update receives the LocationObservable together with a nullable LatLng.
         * The overload further down takes an update of one non-null LatLng, so callers choose
         * between them by the shape of the update lambda.
         */
        fun observeLocation(
            onError: (Error) -> Unit,
            update: (LocationObservable, LatLng?) -> Unit
        ) =
            LordedexImpl.observeLocation(onError, update)

        /**
         * Unlike the other observers on the companion, this one needs a Context.
         */
        fun observeNetwork(
            context: Context,
            onError: (Error) -> Unit,
            update: (Boolean) -> Unit
        ) = LordedexImpl.observeNetwork(context, onError, update)

        /**
         * The single-argument form sends only a subcategory. The overloads below add an action and
         * optional extra data.
         */
        fun sendAnalytics(subcategory: String) = LordedexImpl.sendAnalytics(subcategory)

        fun sendAnalyticsError(action: String, subcategory: String, data: AnalyticsData) =
            LordedexImpl.sendAnalyticsError(action, subcategory, data)

        /**
         * The data map here takes Any values, while the separate map parameter on the
         * sendAnalytics overloads takes String values.
         */
        fun sendAppEventAnalytics(action: String, subcategory: String, data: Map<String, Any>) =
            LordedexImpl.sendAppEventAnalytics(action, subcategory, data)

        /**
         * Throws matters to Java callers, who must handle SdkException as a checked exception;
         * Kotlin callers are not forced to catch it.
         */
        @Throws(SdkException::class)
        fun startLocation(context: Context) = LordedexImpl.startLocation(context)

        fun observeLocation(onError: (Error) -> Unit, update: (LatLng) -> Unit) =
            LordedexImpl.observeLocation(onError, update)

        /**
         * map may be null in this overload and the three below, and it is forwarded unchanged.
         */
        fun sendAnalytics(action: String, subcategory: String, map: Map<String, String>?) =
            LordedexImpl.sendAnalytics(action, subcategory, map)

        fun sendAnalytics(action: String, subcategory: String, data: AnalyticsData, map: Map<String, String>?) =
            LordedexImpl.sendAnalytics(action, subcategory, data, map)

        /**
         * Wraps the single key and value into AnalyticsData.entry and forwards to the
         * AnalyticsData overload. For example, one key with one value becomes a one-entry
         * AnalyticsData followed by the same map.
         */
        fun sendAnalytics(
            action: String,
            subcategory: String,
            analyticsDataKey: String,
            analyticsDataValue: String,
            map: Map<String, String>?
        ) = LordedexImpl.sendAnalytics(
            action,
            subcategory,
            AnalyticsData.entry(analyticsDataKey, analyticsDataValue),
            map
        )

        fun sendAnalytics(action: String, subcategory: String, data: Map<String, Any>, map: Map<String, String>?) =
            LordedexImpl.sendAnalytics(action, subcategory, data, map)

        /**
         * Builds the singleton on the first call, starts its startup request and returns that
         * Request. Any later or concurrent call that finds an instance calls onComplete at once
         * and returns a DummyRequest; onError is not invoked on those paths. config must hold
         * String values under ENVIRONMENT_AUTH_TOKEN and ENDPOINT_URL.
         */
        fun create(
            application: Application,
            config: GlobalConfig,
            onError: (Error) -> Unit,
            onComplete: () -> Unit
        ): Request {
            // These three setup calls and the objects built below run on every call, before the
            // instance check. A repeat call therefore re-runs them with the given application and
            // config, while the stored instance keeps the objects from its own build.
            NetworkAdapter.initialize(application)
            ApiGatewayUrlProvider.create(config)
            Analytics.create(application)
            // If getConfig gives null or a non-String value, the cast throws. This happens before
            // the singleton check, so even a repeat call fails with such a config.
            val authUtils = AuthenticationUtils(config.getConfig("ENVIRONMENT_AUTH_TOKEN") as String)
            // The same authUtils object goes to this client and, below, to LordedexImpl, so both
            // work from one token source.
            val retrofitClient =
                RetrofitClient(application, authUtils, config.getConfig("ENDPOINT_URL") as String)
            // analyticsHandler is also passed into AppUpgradeVerifier below, so the verifier and
            // the instance report through the same handler object.
            val analyticsHandler = AnalyticsHandlerImpl()
            val asyncRequestFactory = CreateAsyncRequestFactoryImpl()
            // Double-checked locking. This unlocked read skips the lock once the instance exists,
            // and the second read inside the lock stops two threads that both saw null from
            // building two instances.
            if (internalInstance == null) {
                Timber.d("internal Instance is null 1st check")
                // Locks on the companion object itself, so all concurrent create calls serialize
                // here.
                synchronized(this) {
                    if (internalInstance == null) {
                        Timber.d("internal Instance is null 2nd check")
                        // Only this branch uses authUtils, retrofitClient, analyticsHandler and
                        // asyncRequestFactory; the other branches drop them. The caches and the
                        // database are each built from the same application.
                        val impl = LordedexImpl(
                            RentalCache(application),
                            application,
                            CrashReporter.getInstance(),
                            config,
                            retrofitClient,
                            authUtils,
                            analyticsHandler,
                            asyncRequestFactory,
                            ServicesCache(application),
                            FacilityCache(application),
                            VehicleLocationFeedbackCache(application),
                            AppUpgradeVerifier(analyticsHandler),
                            DateProvider(),
                            LocationUtil,
                            CarsharingServiceResponseCache(application),
                            RentalFirebaseObservableFactory(),
                            MarketOperationsHelper(),
                            BluetoothStateReceiver.getInstance(),
                            LordedexDatabase.getInstance(application),
                            endRentalWithoutNetworkCache = EndRentalWithoutNetworkCache(application)
                        )
                        // TO TAKE DENSITY TYPE AT THE START OF SDK
                        internalInstance = impl
                        // Runs after internalInstance is set, so impl is already reachable through
                        // getInstance. If getDensityForDevice throws, the instance stays stored,
                        // deviceDensity stays uninitialized and impl.create never runs.
                        deviceDensity = impl.getDensityForDevice()
                        // onError and onComplete are wrapped in the closure classes before being
                        // handed to impl.create, whose Request is what the caller receives.
                        // Returning from inside synchronized still releases the lock.
                        return impl.create(
                            LordedexCompanionCreateClosure1x1(onError),
                            LordedexCompanionCreateClosure1x2(onComplete)
                        )
                    } else {
                        // Reached when another thread built the instance between the two checks.
                        // onComplete runs here without waiting for that thread's startup request.
                        Timber.d("Not null case 2 $internalInstance")
                        onComplete()
                        // No startup request was started on this path, so the caller gets a
                        // DummyRequest instead.
                        return DummyRequest()
                    }
                }
            }
            // Reached when the instance already existed before this call. As on the locked path,
            // onComplete runs synchronously on the calling thread.
            Timber.d("Not null case 1 $internalInstance")
            onComplete()
            return DummyRequest()
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Customer Registration
    fun getRegistrationSteps(
        onError: (Error) -> Unit,
        onSuccess: (RegistrationStepsResponse) -> Unit
    ): Request

    suspend fun getRegistrationSteps(): RegistrationStepsResponse

    /**
     * Takes a raw latitude and longitude rather than a LatLng, unlike the nearest-market lookups
     * further down.
     */
    fun getRegistrationAllowedMessage(
        latitude: Double,
        longitude: Double,
        onError: (Error) -> Unit,
        onSuccess: (RegistrationAllowedMessage) -> Unit
    ): Request

    suspend fun getRegistrationAllowedMessage(latitude: Double, longitude: Double): RegistrationAllowedMessage

    /**
     * product may be null, and this lookup exists only in callback form.
     */
    fun getRegistrationFees(
        product: Service.Product?,
        onError: (Error) -> Unit,
        onSuccess: (RegistrationFees) -> Unit
    ): Request

    /**
     * signUp comes in three shapes. This one and its suspend twin take a
     * RegistrationUserInfoStepRequest. The later overload takes each field and the privacy choices
     * separately and has no suspend twin.
     */
    fun signUp(
        context: Context,
        request: RegistrationUserInfoStepRequest,
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    ): Request

    suspend fun signUp(context: Context, request: RegistrationUserInfoStepRequest)

    /**
     * The document list and decision map use the same types that getPrivacyDocumentsAndOptions
     * reports and that sendPrivacyAgreements and sendPrivacyDecisions take.
     */
    fun signUp(
        context: Context,
        firstName: String,
        lastName: String,
        email: String,
        phoneNumber: String,
        password: String,
        privacyDocuments: List<PrivacyPolicyDocument>,
        privacyDecisions: Map<PrivacyOption, Boolean>,
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    ): Request

    fun createDriverLicense(
        number: String,
        issued: Date,
        expires: Date,
        issuingState: String?,
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    ): Request

    suspend fun createDriverLicense(number: String, issued: Date, expires: Date, issuingState: String?)

    fun getPrivacyDocumentsAndOptions(
        customerId: Long?,
        onError: (Error) -> Unit,
        onSuccess: (List<PrivacyPolicyDocument>, List<PrivacyOption>) -> Unit
    ): Request

    fun getPrivacyPolicyDocuments(
        customerId: Long?,
        onError: (Error) -> Unit,
        onSuccess: (List<PrivacyPolicyDocument>) -> Unit
    ): Request

    fun getPrivacyOptions(
        onError: (Error) -> Unit,
        onSuccess: (List<PrivacyOption>) -> Unit
    ): Request

    fun getPrivacyPolicyDocumentAgreements(
        customerId: Long?,
        onError: (Error) -> Unit,
        onSuccess: (List<PrivacyPolicyDocument>) -> Unit
    ): Request

    /**
     * Reports the same shape as getPrivacyDocumentsAndOptions: a document list and an option list
     * in one callback.
     */
    fun getRequiredActions(
        customerId: Long?,
        onError: (Error) -> Unit,
        onSuccess: (List<PrivacyPolicyDocument>, List<PrivacyOption>) -> Unit
    ): Request

    fun sendPrivacyAgreements(
        documents: List<PrivacyPolicyDocument>,
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    ): Request

    /**
     * Decisions are keyed by PrivacyOption, so a map carries at most one yes or no per option.
     * When a map is built with the same option twice, only the last value survives.
     */
    fun sendPrivacyDecisions(
        decisions: Map<PrivacyOption, Boolean>,
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    ): Request

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Customer Profile
    fun getCustomer(
        onError: (Error) -> Unit,
        onSuccess: (Customer) -> Unit
    ): Request

    suspend fun getCustomer(): Customer

    /**
     * A plain synchronous check, with no callback or Request, unlike the surrounding profile
     * calls.
     */
    fun isCustomerLoggedIn(): Boolean

    /**
     * Returns an Observable rather than a Request. The overload without a Context below takes the
     * same callbacks.
     */
    fun observeCustomer(
        context: Context,
        onError: (Error) -> Unit,
        onSuccess: (Customer) -> Unit
    ): Observable

    fun observeCustomer(
        onError: (Error) -> Unit,
        onSuccess: (Customer) -> Unit
    ): Observable

    fun orderRfidCard(
        cardId: String?,
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    ): Request

    suspend fun orderRfidCard(cardId: String?)

    /**
     * Observers are passed as function values, so unregistering needs the same function object
     * that was registered. A fresh lambda with the same body is a different object and is not
     * equal to it.
     */
    fun registerMarketCacheUpdatedObserver(observer: (MarketCacheState) -> Unit)
    fun unregisterMarketCacheUpdatedObserver(observer: (MarketCacheState) -> Unit)

    fun updateMailingAddress(
        address: String?,
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    ): Request

    suspend fun updateMailingAddress(address: String?)

    /**
     * @param context
     * @param firstName required
     * @param lastName required
     * @param email
     * @param phone required
     * @param onError callback for [Error].
     * @param onComplete callback for successful completion.
     * @return
     */
    fun updateProfile(
        context: Context,
        firstName: String,
        lastName: String,
        email: String,
        phone: String,
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    ): Request

    /**
     * Model-based form of updateProfile. Its suspend twin below drops the Context that both
     * callback forms take.
     */
    fun updateProfile(
        context: Context,
        request: UpdateUserProfileModel,
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    ): Request

    suspend fun updateProfile(request: UpdateUserProfileModel)

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Customer Login
    fun login(
        context: Context,
        username: String,
        password: String,
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    ): Request

    /**
     * login takes the username and password as plain Strings. oauthLogin instead takes a provider,
     * a token and a token type, all of them nullable.
     */
    suspend fun login(context: Context, username: String, password: String)

    fun oauthLogin(
        context: Context,
        provider: String?,
        token: String?,
        tokenType: String?,
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    ): Request

    suspend fun oauthLogin(context: Context, provider: String?, token: String?, tokenType: String?)

    /**
     * resendPin has no suspend twin and takes no Context, unlike resendMfaCode below.
     */
    fun resendPin(onError: (Error) -> Unit, onComplete: () -> Unit): Request

    /**
     * The suspend form of verifyAccount takes only the code, without the Context the callback form
     * needs.
     */
    fun verifyAccount(
        context: Context,
        code: String?,
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    ): Request

    suspend fun verifyAccount(code: String?)

    fun resendMfaCode(context: Context, onError: (Error) -> Unit, onComplete: () -> Unit): Request

    suspend fun resendMfaCode(context: Context)

    /**
     * verifyUserDevice, by contrast, keeps the Context in both forms.
     */
    fun verifyUserDevice(context: Context, code: String?, onError: (Error) -> Unit, onComplete: () -> Unit): Request
    suspend fun verifyUserDevice(context: Context, code: String?)

    fun resendActivationCode(onError: (Error) -> Unit, onComplete: () -> Unit): Request
    suspend fun resendActivationCode()

    /**
     * The callback form reports success with no value, while the suspend form returns the
     * ActivatePromoCode response.
     */
    fun activatePromoCode(
        promoCode: String,
        onError: (Error) -> Unit,
        onSuccess: () -> Unit
    ): Request

    suspend fun activatePromoCode(promoCode: String): ActivatePromoCode

    /**
     * username and source may both be null, and both the result list and its entries may be null
     * as well.
     */
    fun sendPasswordResetLink(
        username: String?,
        source: String?,
        onError: (Error) -> Unit,
        onSuccess: (List<String?>?) -> Unit
    ): Request

    suspend fun sendPasswordResetLink(username: String?, source: String?): List<String?>?

    fun linkBusinessProfile(id: String?, onError: (Error) -> Unit, onComplete: () -> Unit): Request
    suspend fun linkBusinessProfile(id: String?)

    fun logout(context: Context, onError: (Error) -> Unit, onComplete: () -> Unit): Request
    suspend fun logout(context: Context)

    /**
     * Exists only in callback form, with no suspend twin.
     */
    fun logoutAndClearSettings(context: Context, onError: (Error) -> Unit, onComplete: () -> Unit): Request

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Customer Payments

    /**
     * Add payment card.
     * @param context
     * @param onError callback for [Error].
     * @param onSuccess callback for successful payment added [CreditCard] object.
     * @param token
     * @param isDefault
     * @param cardTag
     * @return
     */
    fun addPaymentCard(
        context: Context,
        token: String,
        isDefault: Boolean,
        cardTag: CreditCard.CardTag?,
        onError: (Error) -> Unit,
        onSuccess: (CreditCard) -> Unit
    ): Request

    /**
     * Delete payment card.
     *
     * @param onError callback for [Error].
     * @param onComplete callback for successful completion.
     * @param card card to be deleted.
     * @return
     */
    fun deletePaymentCard(
        card: CreditCard,
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    ): Request

    /**
     * The authentication result may be null even on success.
     */
    fun getCreditCardAuth(
        onError: (Error) -> Unit,
        onSuccess: (CreditCardAuthentication?) -> Unit
    ): Request

    /**
     * A Kotlin call that omits activeOnly resolves to this two-parameter overload, because Kotlin
     * prefers a candidate that needs no default arguments.
     */
    fun getPaymentCards(
        onError: (Error) -> Unit,
        onSuccess: (List<CreditCard>) -> Unit
    ): Request

    /**
     * The default on activeOnly binds every implementation, since an override cannot redeclare
     * default values.
     */
    fun getPaymentCards(
        activeOnly: Boolean = true,
        onError: (Error) -> Unit,
        onSuccess: (List<CreditCard>) -> Unit
    ): Request

    /**
     * Success may carry null, and the suspend form likewise returns a nullable value.
     */
    fun getPromoCreditBalanceInfo(
        onError: (Error) -> Unit,
        onSuccess: (CreditBalanceInfo?) -> Unit
    ): Request

    suspend fun getPromoCreditBalanceInfo(): CreditBalanceInfo?

    /**
     * Mark payment card as in use.
     *
     * @param onError callback for [Error].
     * @param onComplete callback for successful completion.
     * @param card the card to have in use.
     * @return
     */
    fun markPaymentCardInUse(
        card: CreditCard,
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    ): Request

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Customer Trips/ Reservations
    /**
     * Send receipt.
     *
     * @param onError callback for [Error].
     * @param onComplete callback for successful completion.
     * @param trip the trip associated with the receipt.
     */
    fun sendReceipt(
        trip: RentalDetail,
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    )

    fun getSupportPhoneNumber(onError: (Error) -> Unit, onSuccess: (String) -> Unit): Request

    /**
     * Unlike most calls here, onError comes first and onSuccess last, with the limit and the two
     * flags in between. The result is a PaginatedObservable of TripActivity rather than a Request.
     */
    fun getUpcomingTripActivities(
        onError: (Error) -> Unit,
        limit: Long,
        returnCachedData: Boolean,
        limitToProduct: Boolean,
        onSuccess: (List<TripActivity>) -> Unit
    ): PaginatedObservable<TripActivity>

    /**
     * Same parameter order and result type as the upcoming variant above.
     */
    fun getPastTripActivities(
        onError: (Error) -> Unit,
        limit: Long,
        returnCachedData: Boolean,
        limitToProduct: Boolean,
        onSuccess: (List<TripActivity>) -> Unit
    ): PaginatedObservable<TripActivity>

    /**
     * Takes no trip argument, unlike getTripActivityDetail below, which needs the TripActivity to
     * look up.
     */
    fun getRentalDetails(
        onError: (Error) -> Unit,
        onSuccess: (RentalDetail) -> Unit
    ): Request

    fun getTripActivityDetail(
        trip: TripActivity,
        onError: (Error) -> Unit,
        onSuccess: (RentalDetail) -> Unit
    ): Request

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Service Regions
    fun getNearestMarketByPosition(
        latLng: LatLng?,
        onError: (Error) -> Unit,
        onSuccess: (NearestMarket?) -> Unit
    ): Request

    /**
     * The filter receives a nullable Market. Both lookups accept a null LatLng and may report a
     * null NearestMarket.
     */
    fun getNearestMarketByPosition(
        filter: (Market?) -> Boolean,
        latLng: LatLng?,
        onError: (Error) -> Unit,
        onSuccess: (NearestMarket?) -> Unit
    ): Request

    /**
     * Success delivers the region together with a nullable Long.
     */
    fun observeServiceRegion(
        serviceRegion: ServiceRegion,
        onError: (Error) -> Unit,
        onSuccess: (ServiceRegion, Long?) -> Unit
    ): Observable

    fun getMarkets(onError: (Error) -> Unit, onSuccess: (List<Market>) -> Unit): Request
    /**
     * Nullable property paired with setCurrentMarket and clearCurrentMarket. setCurrentMarket
     * takes only a non-null Market, so unsetting goes through clearCurrentMarket.
     */
    val currentMarketIfAvailable: Market?
    fun setCurrentMarket(market: Market)

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Offline Mode Implementation
    fun <T> saveCacheData(
        data: T,
        clazz: Class<T>,
        onError: (Error) -> Unit,
        onSuccess: (Long) -> Unit
    ): Request

    /**
     * The Class token carries T at runtime, since generic types are erased on the JVM. The update,
     * get and clear calls below take a Long id along with the same kind of token.
     */
    suspend fun <T> saveCacheData(data: T, clazz: Class<T>): Long
    fun <T> updateCacheData(
        id: Long,
        data: T,
        clazz: Class<T>,
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    ): Request

    suspend fun <T> updateCacheData(id: Long, data: T, clazz: Class<T>)
    fun <T> getCacheData(
        id: Long,
        clazz: Class<T>,
        onError: (Error) -> Unit,
        onSuccess: (T?) -> Unit
    ): Request

    suspend fun <T> getCacheData(id: Long, clazz: Class<T>): T?
    fun <T> getCacheForType(
        clazz: Class<T>,
        onError: (Error) -> Unit,
        onSuccess: (List<T>?) -> Unit
    ): Request

    suspend fun <T> getCacheForType(clazz: Class<T>): List<T>?

    fun <T> clearCacheData(
        id: Long,
        clazz: Class<T>,
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    ): Request

    suspend fun <T> clearCacheData(id: Long, clazz: Class<T>)
    fun <T> clearCacheForType(
        clazz: Class<T>,
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    ): Request

    suspend fun <T> clearCacheForType(clazz: Class<T>)
    /**
     * Takes no Class token, unlike clearCacheForType, and exists in both callback and suspend
     * forms.
     */
    fun clearGenericCacheTable(onError: (Error) -> Unit, onComplete: () -> Unit): Request
    suspend fun clearGenericCacheTable()

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Carsharing Services
    fun getCarsharingServices(
        onError: (Error) -> Unit,
        onSuccess: (Set<Service?>?) -> Unit
    ): Request

    /**
     * Both the result set and its elements may be null, and the market argument may be null too.
     */
    fun getCarsharingServicesForMarket(
        market: Market?,
        onError: (Error) -> Unit,
        onSuccess: (Set<Service?>?) -> Unit
    ): Request

    fun getCarsharingService(
        id: Long,
        onError: (Error) -> Unit,
        onSuccess: (Service) -> Unit
    ): Request

    /**
     * Differs from the overload above only by the includeFacilities flag.
     */
    fun getCarsharingService(
        id: Long,
        includeFacilities: Boolean,
        onError: (Error) -> Unit,
        onSuccess: (Service) -> Unit
    ): Request

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Settings
    fun getCurrentCustomerVerificationStatus(
        onError: (Error) -> Unit,
        onSuccess: (IdentityVerificationStatus?) -> Unit
    ): Request

    /**
     * The suspend form may return null, matching the nullable callback value above.
     */
    suspend fun getCurrentCustomerVerificationStatus(): IdentityVerificationStatus?

    fun observeCustomerForVerificationStatus(
        context: Context,
        onError: (Error) -> Unit,
        onSuccess: (IdentityVerificationStatus) -> Unit
    ): Observable

    /**
     * These Observable variants mirror observeCustomer, with and without a Context.
     */
    fun observeCustomerForVerificationStatus(
        onError: (Error) -> Unit,
        onSuccess: (IdentityVerificationStatus) -> Unit
    ): Observable

    fun getIdentityVerificationSystem(
        onError: (Error) -> Unit,
        onSuccess: (IdentityVerificationSystem?) -> Unit
    ): Request

    fun getIdentityVerificationDocumentSpecifications(
        onError: (Error) -> Unit,
        onSuccess: (List<DocumentSpecification>?) -> Unit
    ): Request

    fun completeIdentityVerification(
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    ): Request

    /**
     * documentId and file may both be null, and success carries no value.
     */
    fun uploadIdentityVerificationDocument(
        documentId: String?,
        file: File?,
        onError: (Error) -> Unit,
        onSuccess: () -> Unit
    ): Request

    val identityVerificationApiService: IdentityVerificationApiService?
    fun observeRental(onError: (Error) -> Unit, onSuccess: (Rental?) -> Unit): Observable

    fun observeSystemStatus(
        onError: (Error) -> Unit,
        onSuccess: (SystemStatus) -> Unit
    ): Observable

    /**
     * The callback gets a non-null Settings, but the suspend form returns Settings?, so suspend
     * callers must handle null.
     */
    fun getSettings(onError: (Error) -> Unit, onSuccess: (Settings) -> Unit): Request

    suspend fun getSettings(): Settings?

    fun getStations(
        market: Market?,
        onError: (Error) -> Unit,
        onSuccess: (List<Station>?) -> Unit
    ): Request

    /**
     * mode defaults to PERSONAL and is itself nullable. As with getPaymentCards, a Kotlin call
     * that omits mode resolves to the overload above, which needs no defaults.
     */
    fun getStations(
        market: Market?,
        mode: Customer.ProfileMode? = Customer.ProfileMode.PERSONAL,
        onError: (Error) -> Unit,
        onSuccess: (List<Station>?) -> Unit
    ): Request

    /**
     * A null AppUpgradeRequirement may be reported on success.
     */
    fun shouldUpgradeApp(
        onError: (Error) -> Unit,
        onSuccess: (AppUpgradeRequirement?) -> Unit
    ): Request

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Reservation Criteria
    fun getReservationSteps(
        onError: (Error) -> Unit,
        onSuccess: (Map<Customer.ProfileMode, ReservationSteps>) -> Unit
    ): Request

    /**
     * Keys are profile modes, so the result holds at most one ReservationSteps per mode.
     */
    suspend fun getReservationSteps(): Map<Customer.ProfileMode, ReservationSteps>

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Business-to-Business
    fun getBusinessEntity(
        id: String?,
        onError: (Error) -> Unit,
        onSuccess: (BusinessEntity) -> Unit
    ): Request

    suspend fun getBusinessEntity(id: String?): BusinessEntity

    /**
     * The callback business calls take an optional CoroutineScope beside their callbacks. Their
     * suspend twins drop both the scope and the callbacks.
     */
    fun getBusinessEntityManagerList(
        scope: CoroutineScope?,
        onError: (Error) -> Unit,
        onSuccess: (List<ApproverManager>?) -> Unit
    ): Request

    suspend fun getBusinessEntityManagerList(): List<ApproverManager>

    fun getCostCenterList(
        scope: CoroutineScope?,
        onError: (Error) -> Unit,
        onSuccess: (List<CostCenter>?) -> Unit
    ): Request

    suspend fun getCostCenterList(): List<CostCenter>

    fun updateBusinessEntityManger(
        scope: CoroutineScope?,
        request: DefaultManagerRequest,
        onError: (Error) -> Unit,
        onComplete: () -> Unit
    ): Request

    suspend fun updateBusinessEntityManger(request: DefaultManagerRequest)

    /**
     * Synchronous nullable properties, unlike getCustomer, which goes through a Request or
     * suspends.
     */
    val loggedInCustomer: Customer?
    val latLng: LatLng?
    fun checkLocationPermission(context: Context): Boolean
    val firebaseConfiguration: FirebaseConfiguration
    /**
     * Implementations must supply rentalCache because the rental property below reads through it.
     */
    val rentalCache: RentalCache
    /**
     * Default getter: an interface property has no backing field, so each read evaluates
     * rentalCache.get() again. Implementations may override it.
     */
    val rental: Rental?
        get() = rentalCache.get()
    /**
     * settings is the value isIxrerexEnabled reads. That function has a body here, so
     * implementations inherit it without overriding.
     */
    val servicesToShow: Set<Service?>?
    val settings: Settings?

    /** Whether the server's settings name Ixrerex as the identity verification system (null before settings are loaded). */
    fun isIxrerexEnabled(): Boolean? = settings?.let { it.getIdentityVerificationSystem() == IdentityVerificationSystem.IXREREX }
    val role: RoleResourceModel
    val cachedStations: List<Station?>?
    val passwordPolicy: PasswordPolicy?
    fun observeGeofenceNotifications(
        context: Context?,
        onError: (Error?) -> Unit,
        onSuccess: (AppNotificationInfo?) -> Unit
    ): Observable

    val marketType: MarketType?
    fun getReferralsConfiguration(
        onError: (Error?) -> Unit,
        onSuccess: (ReferralsConfiguration?) -> Unit
    ): Request?

    suspend fun getReferralsConfiguration(): ReferralsConfiguration?

    /**
     * Gets list of [Geofence]s for the current customer.
     */
    fun getGeofences(
        onError: ((Error) -> Unit)?,
        onSuccess: ((List<Geofence>?) -> Unit)?
    ): Request

    /**
     * clearCurrentMarket and clearGeofences take no callbacks and return nothing, so they give the
     * caller no completion or error signal.
     */
    fun clearCurrentMarket()

    fun clearGeofences()

    /**
     * data defaults to null. Because the default is declared on the interface, it applies to calls
     * made through this type on any implementation.
     */
    fun sendAnalyticsEvent(event: AnalyticsEvent, data: Map<String, Any>? = null)
}
