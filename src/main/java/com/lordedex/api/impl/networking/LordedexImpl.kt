/*
 * Acts as the SDK's main entry point: it builds every repository, manager, cache and DAO it needs
 * once, in its init block, and then forwards each public call to one of them. Most operations come
 * in two forms: a suspend form that calls a manager or repository directly, and a callback form
 * that wraps that suspend call in a RequestBuilder, a createAsyncRequest call or a launch on
 * lordedexScope, and hands back a Request. Two pieces of state are shared across the class: the
 * logged-in customer StateFlow, which the managers write and the repositories read, and the
 * settings StateFlow, which only getSettings fills. The create request bootstraps the SDK by
 * loading settings, starting Firebase and analytics, and re-authenticating. The settings flow must
 * be filled before any settings-dependent getter is read. The companion object offers static
 * helpers for Bluetooth, network, location and analytics that need no instance.
 */
package com.lordedex.api.impl.networking

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.GlobalConfig
import com.lordedex.api.analytics.Analytics
import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.analytics.impl.responses.AnalyticsData as InitialAnalyticsData
import com.lordedex.api.analytics.impl.responses.AnalyticsLog
import com.lordedex.api.analytics.impl.responses.AnalyticsSettings
import com.lordedex.api.analytics.interfaces.models.AnalyticsData
import com.lordedex.api.analytics.reporting.CrashReporter
import com.lordedex.api.ble.bluetooth.BluetoothManager
import com.lordedex.api.ble.receiver.BluetoothStateReceiver
import com.lordedex.api.data.database.LordedexDatabase
import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.data.network.managers.AuthenticationManager
import com.lordedex.api.data.network.managers.BusinessEntityManager
import com.lordedex.api.data.network.managers.CustomerManager
import com.lordedex.api.data.network.managers.HardwareManager
import com.lordedex.api.data.network.services.BusinessEntityApiService
import com.lordedex.api.data.network.services.CustomerAuthenticationService
import com.lordedex.api.data.network.services.SettingsService
import com.lordedex.api.data.verification.IdentityVerificationRepositoryImpl
import com.lordedex.api.data.verification.datastore.NewManualIdentityVerificationStore
import com.lordedex.api.data.verification.network.IdentityVerificationApiService
import com.lordedex.api.domain.userprofile.UpdateUserProfileModel
import com.lordedex.api.domain.verification.IdentityVerificationRepository
import com.lordedex.api.domain.verification.model.DocumentSpecification
import com.lordedex.api.domain.verification.model.IdentityVerificationStatus
import com.lordedex.api.domain.verification.model.IdentityVerificationSystem
import com.lordedex.api.impl.cache.damage.DamageDao
import com.lordedex.api.impl.cache.damage.photos.DamagePhotosDao
import com.lordedex.api.impl.cache.generic.RoomGenericCacheManager
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.events.firebase.SystemStatusFirebaseObservable
import com.lordedex.api.impl.events.firebase.rental.RentalFirebaseObservableFactory
import com.lordedex.api.impl.events.firebase.serviceregions.ServiceRegionFirebaseObservableFactory
import com.lordedex.api.impl.networking.repository.BusinessEntityRepository
import com.lordedex.api.impl.networking.repository.GeofencesRepository
import com.lordedex.api.impl.networking.repository.PaymentRepository
import com.lordedex.api.impl.networking.repository.PolicyDocumentsRepository
import com.lordedex.api.impl.networking.repository.PromoCodeRepository
import com.lordedex.api.impl.networking.repository.TripActivityRepository
import com.lordedex.api.impl.networking.repository.carsharingservice.CarsharingServiceApiService
import com.lordedex.api.impl.networking.repository.carsharingservice.CarsharingServiceRepository
import com.lordedex.api.impl.networking.repository.customer.CustomerAuthenticationRepository
import com.lordedex.api.impl.networking.repository.market.MarketApiService
import com.lordedex.api.impl.networking.repository.market.MarketOperationsHelper
import com.lordedex.api.impl.networking.repository.market.MarketRepository
import com.lordedex.api.impl.networking.repository.settings.SettingsRepository
import com.lordedex.api.impl.networking.repository.stations.StationsApiService
import com.lordedex.api.impl.networking.repository.stations.StationsRepository
import com.lordedex.api.impl.observables.AppAuthExpiredObservable
import com.lordedex.api.impl.observables.LocationObservable
import com.lordedex.api.impl.observables.paginated.markets.PaginatedMarketsObservableFactory
import com.lordedex.api.impl.observables.paginated.privacy.option.PaginatedPrivacyOptionsObservableFactory
import com.lordedex.api.impl.observables.paginated.privacy.policy.PaginatedPrivacyPolicyDocumentAgreementObservableFactory
import com.lordedex.api.impl.observables.paginated.privacy.policy.PaginatedPrivacyPolicyDocumentsObservableFactory
import com.lordedex.api.impl.observables.paginated.rental.PaginatedRentalObservableFactory
import com.lordedex.api.impl.requests.DefaultManagerRequest
import com.lordedex.api.impl.requests.PrivacyAgreementRequest
import com.lordedex.api.impl.requests.PrivacyDecisionRequest
import com.lordedex.api.impl.requests.RegistrationUserInfoStepRequest
import com.lordedex.api.impl.responses.AppNotificationInfo
import com.lordedex.api.impl.responses.CreditBalanceInfo
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.impl.responses.CreditCardAuthentication
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Facility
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
import com.lordedex.api.impl.responses.Role
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.ServiceRegion
import com.lordedex.api.impl.responses.Settings
import com.lordedex.api.impl.responses.Station
import com.lordedex.api.impl.responses.SystemStatus
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.api.impl.responses.UpgradeType
import com.lordedex.api.impl.responses.businesstobusiness.ApproverManager
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity
import com.lordedex.api.impl.responses.businesstobusiness.CostCenter
import com.lordedex.api.impl.responses.reservationcriteria.ReservationSteps
import com.lordedex.api.interfaces.convertToRequest
import com.lordedex.api.impl.utils.AppUpgradeVerifier
import com.lordedex.api.impl.utils.AuthenticationUtils
import com.lordedex.api.impl.utils.Expiration
import com.lordedex.api.impl.utils.FirebaseUtil
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.impl.utils.Prefs
import com.lordedex.api.impl.utils.RetrofitClient
import com.lordedex.api.impl.utils.SdkSupportUtil
import com.lordedex.api.impl.utils.TimeUntilExpiration
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.createAsyncRequestImpl
import com.lordedex.api.impl.utils.date.DateProvider
import com.lordedex.api.impl.utils.geofence.GeofenceHelperImpl
import com.lordedex.api.impl.utils.getRoundedLatLng
import com.lordedex.api.impl.utils.getValue
import com.lordedex.api.impl.utils.setValue
import com.lordedex.api.impl.utils.states.SdkCustomerState
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.PaginatedObservable
import com.lordedex.api.interfaces.Request
import com.lordedex.api.interfaces.cache.generic.GenericCacheManager
import com.lordedex.api.interfaces.models.AnalyticsEvent
import com.lordedex.api.interfaces.models.AppUpgradeRequirement
import com.lordedex.api.interfaces.models.FirebaseConfiguration
import com.lordedex.api.interfaces.models.MarketCacheState
import com.lordedex.api.interfaces.models.RoleResourceModel
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.offline.NetworkObservable
import com.lordedex.api.offline.NetworkObservablesManager
import com.lordedex.api.offline.objectcache.CarsharingServiceResponseCache
import com.lordedex.api.offline.objectcache.CreditCardsCache
import com.lordedex.api.offline.objectcache.CustomerCache
import com.lordedex.api.offline.objectcache.EndRentalWithoutNetworkCache
import com.lordedex.api.offline.objectcache.Facilities
import com.lordedex.api.offline.objectcache.FacilityCache
import com.lordedex.api.offline.objectcache.MarketCache
import com.lordedex.api.offline.objectcache.RentalCache
import com.lordedex.api.offline.objectcache.ServicesCache
import com.lordedex.api.offline.objectcache.SettingsCache
import com.lordedex.api.offline.objectcache.StationCache
import com.lordedex.api.offline.objectcache.VehicleLocationFeedback
import com.lordedex.api.offline.objectcache.VehicleLocationFeedbackCache
import com.lordedex.api.offline.receiver.NetworkStateReceiver
import com.lordedex.api.utils.NearestMarket
import com.lordedex.api.utils.RequestBuilder
import com.lordedex.api.utils.RequestBuilderEmpty
import com.lordedex.api.utils.action
import com.lordedex.api.utils.catch
import com.lordedex.api.utils.complete
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException
import com.lordedex.api.utils.error.exception.ServerException
import com.lordedex.api.utils.error.exception.offline.OfflineModeException
import java.io.File
import java.util.Date
import kotlin.properties.Delegates
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Implements Lordedex on top of NetworkingBaseImpl, which supplies retrofitCalls, execute, rental
 * and identityVerificationApiServiceInstance. Some constructor parameters are stored as
 * properties: crashReporter, retrofitClient, marketOperationsHelper and bluetoothStateReceiver are
 * not, and are used only while init runs. firebaseUtil defaults to the FirebaseUtil object, so
 * callers pass it only to substitute another one.
 */
internal open class LordedexImpl(
  override val rentalCache: RentalCache,
  internal val applicationContext: Application,
  crashReporter: CrashReporter,
  internal val config: GlobalConfig,
  retrofitClient: RetrofitClient,
  internal val authenticationUtils: AuthenticationUtils,
  private val analyticsHandler: AnalyticsHandler,
  private val createAsyncRequestFactory: CreateAsyncRequestFactory,
  private val servicesCache: ServicesCache,
  private val facilityCache: FacilityCache,
  private val vehicleLocationFeedbackCache: VehicleLocationFeedbackCache,
  private val appUpgradeVerifier: AppUpgradeVerifier,
  private val dateProvider: DateProvider,
  private val locationUtil: LocationUtil,
  private val carsharingServiceResponseCache: CarsharingServiceResponseCache,
  private val rentalFirebaseObservableFactory: RentalFirebaseObservableFactory,
  marketOperationsHelper: MarketOperationsHelper,
  bluetoothStateReceiver: BluetoothStateReceiver,
  internal val lordedexDatabase: LordedexDatabase,
  private val firebaseUtil: FirebaseUtil = FirebaseUtil,
  internal val endRentalWithoutNetworkCache: EndRentalWithoutNetworkCache
) : NetworkingBaseImpl<RetrofitCalls>(RetrofitCalls::class.java, retrofitClient, analyticsHandler), Lordedex {
    /**
     * Because this is a SupervisorJob, a failure in one request launched on lordedexScope does not
     * cancel the scope or the other requests running in it.
     */
    private val lordedexJob = SupervisorJob()
    /**
     * Work started on this scope begins on the Android main dispatcher. Code that needs a
     * background thread has to switch itself, as initializeFirebaseEnableAnalytics does with
     * Dispatchers.IO.
     */
    private val lordedexScope = CoroutineScope(Dispatchers.Main.plus(lordedexJob))
    private val customerCache: CustomerCache
    private val customerAuthenticationRepository: CustomerAuthenticationRepository
    private val businessEntityRepository: BusinessEntityRepository
    /**
     * Holds the single copy of the login state, starting as LoggedOutCustomerState. This mutable
     * flow goes only to the three managers, which can change it. Repositories and observable
     * factories get the read-only loggedInCustomerFlow view instead.
     */
    private val _loggedInCustomerFlow: MutableStateFlow<SdkCustomerState>
    private val settingsRepository: SettingsRepository
    private val marketCache: MarketCache
    private val marketRepository: MarketRepository
    private val stationsRepository: StationsRepository
    private val carsharingServiceRepository: CarsharingServiceRepository
    private val genericCacheManager: GenericCacheManager
    val hardwareManager: HardwareManager
    private val geofencesRepository: GeofencesRepository
    private val tripActivityRepository: TripActivityRepository
    private val policyDocumentsRepository: PolicyDocumentsRepository
    internal val damageDao: DamageDao
    internal val damagePhotosDao: DamagePhotosDao
    private val identityVerificationRepository: IdentityVerificationRepository
    private val paymentRepository: PaymentRepository
    private val promoCodeRepository: PromoCodeRepository

    private val authenticationManager: AuthenticationManager
    private val customerManager: CustomerManager
    private var businessEntityManager: BusinessEntityManager

    /**
     * A property reference that servicesToShow delegates to, so each read and write of
     * servicesToShow goes through this reference rather than through a backing field in this
     * class.
     */
    private val servicesToShowDelegate: KMutableProperty0<Set<Service>?>

    /**
     * Caches the last upgrade check. It starts as None with IMMEDIATE expiry, so the first
     * shouldUpgradeApp call always fetches from the server.
     */
    private var appUpgradeRequirement: Expiration<out AppUpgradeRequirement>
  /**
   * Stays unassigned until getSettings first runs. Until then, reading settings, passwordPolicy,
   * firebaseConfiguration or any privacy-document call throws
   * UninitializedPropertyAccessException. The create request calls getSettings early for that
   * reason.
   */
  private lateinit var _settingsStateFlow: MutableStateFlow<Settings>

    init {
        customerCache = CustomerCache(applicationContext)
        // Each service created here comes from the same retrofitClient.getClient() instance. The
        // customer cache is handed to this repository so it can persist customer data it fetches.
        customerAuthenticationRepository = CustomerAuthenticationRepository(
            customerAuthenticationService = retrofitClient.getClient()
                .create(CustomerAuthenticationService::class.java),
            customerCache = customerCache,
        )
        businessEntityRepository = BusinessEntityRepository(
            businessEntityApiService = retrofitClient.getClient()
                .create(BusinessEntityApiService::class.java),
        )
        // This must be assigned before anything below reads loggedInCustomerFlow. That getter
        // returns this backing field, so moving this assignment lower would hand a
        // not-yet-assigned field to MarketApiService and the other consumers.
        _loggedInCustomerFlow = MutableStateFlow(
            value = SdkCustomerState.LoggedOutCustomerState,
        )
        // One helper instance is shared by every repository and paginated factory built in this
        // block. All their network executions therefore report through the same analyticsHandler.
        val networkExecutorHelper = NetworkExecutorHelper(analyticsHandler)
        settingsRepository = SettingsRepository(
            settingsApiService = retrofitClient.getClient()
                .create(SettingsService::class.java),
            settingsCache = SettingsCache(
                context = applicationContext,
            ),
        )
        // The market cache is kept as a field because both MarketRepository and MarketApiService
        // use it, and logout clears it directly.
        marketCache = MarketCache(applicationContext)
        marketRepository = MarketRepository(
            createAsyncRequestFactory = createAsyncRequestFactory,
            marketCache = marketCache,
            marketApiService = MarketApiService(
                marketCache = marketCache,
                paginatedMarketsObservableFactory = PaginatedMarketsObservableFactory(
                    networkExecutorHelper = networkExecutorHelper,
                    retrofitCalls = retrofitCalls,
                ),
                customerStateFlow = loggedInCustomerFlow,
            ),
            marketOperationsHelper = MarketOperationsHelper(),
        )
        stationsRepository = StationsRepository(
            createAsyncRequestFactory = createAsyncRequestFactory,
            stationsApiService = StationsApiService(
                stationCache = StationCache(applicationContext),
                networkExecutorHelper = networkExecutorHelper,
                retrofitCalls = retrofitCalls,
            ),
        )
        // Built once and shared by carsharingServiceRepository, geofencesRepository and
        // authenticationManager, so they all read and write the same servicesCache.
        val carsharingServiceApiService = CarsharingServiceApiService(
            applicationContext = applicationContext,
            networkExecutorHelper = networkExecutorHelper,
            retrofitCalls = retrofitCalls,
            servicesCache = servicesCache,
            geofenceUtil = GeofenceHelperImpl,
            customerStateFlow = loggedInCustomerFlow,
        )
        carsharingServiceRepository = CarsharingServiceRepository(
            createAsyncRequestFactory = createAsyncRequestFactory,
            marketRepository = marketRepository,
            marketOperationsHelper = marketOperationsHelper,
            serviceRegionFirebaseObservableFactory = ServiceRegionFirebaseObservableFactory(),
            carsharingServiceApiService = carsharingServiceApiService,
        )
        // The generic cache manager is taken from getInstance over the database's general cache
        // DAO. Every getCacheData, saveCacheData, updateCacheData and clear call in this class
        // goes through it.
        genericCacheManager = RoomGenericCacheManager.getInstance(
            generalizedDao = lordedexDatabase.getGeneralCacheDao(),
            analyticsHandler = analyticsHandler,
        )
        // Construction fails with an exception if the MICROSERVICE_BASE_URL config entry is not a
        // String, or if environmentAuthToken is null, because of the cast and the non-null
        // assertion.
        hardwareManager = HardwareManager(
            context = applicationContext,
            config = config,
            baseURL = config.getConfig("MICROSERVICE_BASE_URL") as String,
            environmentToken = authenticationUtils.environmentAuthToken!!,
            analyticsHandler = analyticsHandler,
            genericCacheManager = genericCacheManager,
        )
        // initialize runs right after construction, so the hardware manager is set up before
        // authenticationManager receives it.
        hardwareManager.initialize()
        geofencesRepository = GeofencesRepository(
            createAsyncRequestFactory = createAsyncRequestFactory,
            networkExecutorHelper = networkExecutorHelper,
            retrofitCalls = retrofitCalls,
            carsharingServiceApiService = carsharingServiceApiService,
            geofenceHelper = GeofenceHelperImpl,
        )
        tripActivityRepository = TripActivityRepository(
            createAsyncRequestFactory = createAsyncRequestFactory,
            paginatedRentalObservableFactory = PaginatedRentalObservableFactory(
                networkExecutorHelper = networkExecutorHelper,
                retrofitCalls = retrofitCalls,
            ),
            retrofitCalls = retrofitCalls,
            analyticsHandler = analyticsHandler,
        )
        // The repository is given this instance while the constructor is still running. It must
        // not call members that depend on fields assigned later in this block, such as
        // identityVerificationRepository or the managers.
        policyDocumentsRepository = PolicyDocumentsRepository(
            createAsyncRequestFactory = createAsyncRequestFactory,
            networkExecutorHelper = networkExecutorHelper,
            retrofitCalls = retrofitCalls,
            paginatedPrivacyPolicyDocumentsObservableFactory = PaginatedPrivacyPolicyDocumentsObservableFactory(
                networkExecutorHelper = networkExecutorHelper,
                retrofitCalls = retrofitCalls,
                marketRepository = marketRepository,
                locationUtil = locationUtil,
                customerStateFlow = loggedInCustomerFlow,
            ),
            paginatedPrivacyOptionsObservableFactory = PaginatedPrivacyOptionsObservableFactory(
                networkExecutorHelper = networkExecutorHelper,
                retrofitCalls = retrofitCalls,
                marketRepository = marketRepository,
                locationUtil = locationUtil,
                customerStateFlow = loggedInCustomerFlow,
            ),
            paginatedPrivacyPolicyDocumentAgreementObservableFactory = PaginatedPrivacyPolicyDocumentAgreementObservableFactory(
                networkExecutorHelper = networkExecutorHelper,
                retrofitCalls = retrofitCalls,
            ),
            lordedexImpl = this,
            customerStateFlow = loggedInCustomerFlow,
        )

        damageDao = lordedexDatabase.damageDao()
        damagePhotosDao = lordedexDatabase.getDamagePhotosDao()

        // Both the store and the repository receive this instance. The service comes from
        // identityVerificationApiServiceInstance in the base class, the same object the
        // identityVerificationApiService property returns.
        identityVerificationRepository = IdentityVerificationRepositoryImpl(
            store = NewManualIdentityVerificationStore(
                lordedex = this,
            ),
            service = identityVerificationApiServiceInstance,
            networkExecutorHelper = networkExecutorHelper,
            lordedex = this,
        )
        paymentRepository = PaymentRepository(
            createAsyncRequestFactory = createAsyncRequestFactory,
            retrofitCalls = retrofitCalls,
            networkExecutorHelper = networkExecutorHelper,
            customerStateFlow = loggedInCustomerFlow,
            creditCardsCache = CreditCardsCache(context = applicationContext),
        )
        promoCodeRepository = PromoCodeRepository(
            retrofitCalls = retrofitCalls,
        )

        // The authentication manager receives the mutable customer flow, so logins and logouts
        // through it update the shared login state. Its onServicesChanged callback resets
        // initializedWithServices to false.
        authenticationManager = AuthenticationManager(
            customerAuthenticationRepository = customerAuthenticationRepository,
            carsharingServiceApiService = carsharingServiceApiService,
            authenticationUtils = authenticationUtils,
            hardwareManager = hardwareManager,
            customerStateFlow = _loggedInCustomerFlow,
            crashReporter = crashReporter,
            analyticsHandler = analyticsHandler,
            firebaseUtil = firebaseUtil,
            onServicesChanged = { initializedWithServices = false },
            createAsyncRequestFactory = createAsyncRequestFactory,
            networkExecutorHelper = networkExecutorHelper,
            retrofitCalls = retrofitCalls,
        )
        customerManager = CustomerManager(
            customerAuthenticationRepository = customerAuthenticationRepository,
            customerStateFlow = _loggedInCustomerFlow,
        )
        businessEntityManager = BusinessEntityManager(
            businessEntityRepository = businessEntityRepository,
            customerStateFlow = _loggedInCustomerFlow,
        )
        // The closure object is cast to a mutable property reference so that servicesToShow can
        // use it as its delegate.
        servicesToShowDelegate = LordedexImplServicesToShowClosure2(carsharingServiceRepository) as KMutableProperty0<Set<Service>?>
        appUpgradeRequirement = Expiration(
            data = AppUpgradeRequirement.None,
            timeUntilExpiration = TimeUntilExpiration.IMMEDIATE,
            dateProvider = dateProvider,
        )

        // Prefs and the network-state receiver are started during construction, so they are ready
        // before any request that calls NetworkAdapter.
        Prefs.setup(applicationContext)
        NetworkStateReceiver.start(applicationContext)

        // Registers on the application context for the Bluetooth adapter's ACTION_STATE_CHANGED
        // broadcast. This is the receiver that feeds observeBluetooth observers when Bluetooth is
        // switched on or off.
        applicationContext.applicationContext.registerReceiver(
            bluetoothStateReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
        )
    }

    /**
     * A null market throws NullPointerException before the repository is reached. A null
     * profileMode falls back to PERSONAL.
     */
    override fun getStations(
        market: Market?,
        profileMode: Customer.ProfileMode?,
        `catch`: (Error) -> Unit,
        complete: (List<Station>?) -> Unit,
    ): Request = stationsRepository.getStations(
        market = market!!,
        profileMode = profileMode ?: Customer.ProfileMode.PERSONAL,
        `catch` = `catch`,
        complete = complete,
    )

    /**
     * When the manager returns null, an empty Observable is returned instead, so callers always
     * get a non-null handle they can dispose.
     */
    override fun observeCustomer(
        `catch`: (Error) -> Unit,
        update: (Customer) -> Unit,
    ): Observable = authenticationManager.observeCustomer(
        `catch` = `catch`,
        update = update,
    ) ?: Observable { }

    /**
     * Only the callbacks are forwarded, to the two-argument overload, which asks customerManager
     * for the verification status.
     */
    override fun observeCustomerForVerificationStatus(
        context: Context,
        `catch`: (Error) -> Unit,
        update: (IdentityVerificationStatus) -> Unit,
    ): Observable = observeCustomerForVerificationStatus(
        `catch` = `catch`,
        update = update,
    )

  /**
   * Runs synchronously through execute and returns the first entry that both reports a newer
   * version and has a non-null update type. For example, with entries [SUGGEST newer, FORCE
   * newer], the result is Suggested, because list order wins over severity. If nothing matches,
   * the result is None.
   */
  private fun fetchAppUpgradeRequirement(): AppUpgradeRequirement {
    val upgradeTypeList: List<UpgradeType> = execute(retrofitCalls.shouldUpgradeApp())

    for (upgradeType: UpgradeType in upgradeTypeList) {
      // The app version is read on each pass. A null version makes every entry fail the check, so
      // the method ends with None.
      val appVersionName = SdkSupportUtil.appVersionName
      if (appVersionName != null &&
        appUpgradeVerifier.existsNewerVersion(upgradeType, appVersionName, dateProvider.currentDate())) {
        // A missing message or URL becomes an empty string rather than null in the returned
        // requirement.
        val message = upgradeType.message ?: ""
        val url = upgradeType.appUrl ?: ""
        when (upgradeType.updateType) {
          UpgradeType.UpdateType.FORCE -> return AppUpgradeRequirement.Required(message, url)
          UpgradeType.UpdateType.SUGGEST -> return AppUpgradeRequirement.Suggested(message, url)
          // An entry that is newer but has no update type is skipped, and the loop moves on to the
          // next entry.
          null -> {}
        }
      }
    }
    return AppUpgradeRequirement.None
  }

  /**
   * Account Management
   */

  override suspend fun getCustomer() = authenticationManager.getCustomer(applicationContext) ?: throw SdkException(SdkErrorCode.NO_CUSTOMER_OBJECT)

  override suspend fun login(context: Context, username: String, password: String) =
    authenticationManager.login(context, username, password)

  /**
   * Driver licenses
   */

  override suspend fun createDriverLicense(
    licenseNumber: String,
    issueDate: Date,
    expiryDate: Date,
    stateCode: String?
  ) = customerManager.createDriverLicense(licenseNumber, issueDate, expiryDate, stateCode)

  override suspend fun getRegistrationAllowedMessage(latitude: Double, longitude: Double) =
    customerManager.getRegistrationAllowedMessage(latitude, longitude)

  override suspend fun getRegistrationSteps() = customerManager.getRegistrationSteps()

  override suspend fun getReservationSteps() = customerManager.getReservationSteps()

  /**
   * A read-only view of the customer flow, handed to repositories so that only the managers can
   * change the login state.
   */
  private val loggedInCustomerFlow: StateFlow<SdkCustomerState> get() = _loggedInCustomerFlow

  /**
   * Promo Codes
   */

  override suspend fun getPromoCreditBalanceInfo() = promoCodeRepository.getPromoCreditBalanceInfo()

  override suspend fun activatePromoCode(promoCode: String) = promoCodeRepository.activatePromoCode(promoCode)

  override suspend fun getCurrentCustomerVerificationStatus() =
    customerManager.getCurrentCustomerVerificationStatus()


  /**
   * The order matters: settings are fetched first because both the analytics flag and Firebase
   * initialization need them. Re-authentication runs last, after Firebase is up. Any
   * ServerException from the settings call propagates to create, which may retry.
   */
  @Throws(ServerException::class, OfflineModeException::class)
  private suspend fun initializeFirebaseEnableAnalytics() {
    Timber.d("Making settings api call")
    // The settings call is moved to the IO dispatcher because lordedexScope starts on the main
    // thread.
    val settings = withContext(Dispatchers.IO) {
      getSettings()
    }
    Timber.d("Setting up firebase and enabling analytics")
    analyticsHandler.enableAnalytics(settings.isDataPipelineEnabled())
    firebaseUtil.initializeFirebase(applicationContext, settings)
    reAuthSync(applicationContext)

  }

  // Fetches the settings and publishes them to the settings state flow.
  override suspend fun getSettings(): Settings {
    val settings = settingsRepository.getSettings()
    // The first successful call creates the flow. Later calls only replace its value, so
    // collectors that hold the flow see the new settings.
    if (this::_settingsStateFlow.isInitialized) {
      _settingsStateFlow.value = settings
    } else {
      _settingsStateFlow = kotlinx.coroutines.flow.MutableStateFlow(settings)
    }
    return settings
  }

  private val settingsStateFlow: StateFlow<Settings> get() = _settingsStateFlow

  /**
   * A cache entry is identified by its Long key together with its class. Lookups for the same key
   * under a different class address a different entry.
   */
  override suspend fun <T> getCacheData(key: Long, cacheClass: Class<T>) = genericCacheManager.getCache(
    key,
    cacheClass
  )

  override suspend fun <T> clearCacheData(key: Long, cacheClass: Class<T>) = genericCacheManager.clearCache(
    key,
    cacheClass
  )

  override suspend fun <T> getCacheForType(cacheClass: Class<T>) = genericCacheManager.getAllCacheOfType(
    cacheClass
  )

  override suspend fun <T> clearCacheForType(cacheClass: Class<T>) = genericCacheManager.clearAllCache(
    cacheClass
  )

  override suspend fun clearGenericCacheTable() = genericCacheManager.clearTable()

  /**
   * Business Entity Related Functions
   */
  override suspend fun getBusinessEntity(inviteCode: String?) =
    businessEntityManager.getBusinessEntity(inviteCode!!)

  override suspend fun linkBusinessProfile(inviteCode: String?) =
    customerManager.linkBusinessProfile(inviteCode)

  override suspend fun getBusinessEntityManagerList() =
    businessEntityManager.getBusinessEntityManagerList()

  override suspend fun getCostCenterList() =
    businessEntityManager.getCostCenterList()

  override suspend fun getReferralsConfiguration() = customerManager.getReferralsConfiguration()

    /**
     * The authentication manager logs out first, and then the rental, market, services and
     * carsharing service caches are cleared. If logOut throws, the exception propagates before any
     * cache is cleared.
     */
    override suspend fun logout(context: Context) {
        authenticationManager.logOut(context)
        rentalCache.clear()
        marketCache.clear()
        servicesCache.clear()
        carsharingServiceResponseCache.clear()
    }

    /**
     * All three token values are asserted non-null, so a missing accessToken, refreshToken or
     * provider throws NullPointerException.
     */
    override suspend fun oauthLogin(context: Context, accessToken: String?, refreshToken: String?, provider: String?) {
        authenticationManager.oauthLogin(context, accessToken!!, refreshToken!!, provider!!)
    }

    override suspend fun orderRfidCard(address: String?) {
        customerManager.orderRFIDCard(address, locationUtil.localeString)
    }

    /**
     * Each argument comes from its own getSettings call. Each of those calls goes through
     * settingsRepository and republishes the result to the settings flow.
     */
    override suspend fun resendActivationCode() {
        customerManager.resendActivationCode(
            getSettings().customerVerificationEnabled,
            getSettings().customerVerificationMode
        )
    }

    override suspend fun resendMfaCode(context: Context) {
        authenticationManager.resendMfaCode(context)
    }

    /**
     * Default call to take a data class object and persist it to the generic cache
     */
    override suspend fun <T> saveCacheData(data: T, clazz: Class<T>): Long {
        return genericCacheManager.addCache(data, clazz)
    }

    override suspend fun sendPasswordResetLink(username: String?, email: String?): List<String?>? {
        return customerManager.sendPasswordResetLink(username, email)
    }

    /**
     * Only sends analytics when a customer is logged in. It then asserts latLng non-null, so a
     * logged-in session with no known location throws NullPointerException here.
     */
    private fun sendRentalAnalytics(rental: Rental) {
        loggedInCustomer?.let { customer ->
            analyticsHandler.sendRentalAnalytics(
                latLng!!, customer, rental
            )
        }

    }

    override suspend fun signUp(context: Context, request: RegistrationUserInfoStepRequest) {
        authenticationManager.signUp(context, request)
    }

    override suspend fun updateBusinessEntityManger(request: DefaultManagerRequest) {
        businessEntityManager.updateBusinessEntityManger(request)
    }

    /**
     * Update all persisted for a given class and identifier
     */
    override suspend fun <T> updateCacheData(identifiedId: Long, data: T, clazz: Class<T>) {
        // The manager takes its arguments in the order data, class, identifier, which differs from
        // this method's own parameter order.
        genericCacheManager.updateCache(data, clazz, identifiedId)
    }

    override suspend fun updateMailingAddress(mailingAddress: String?) {
        customerManager.updateMailingAddress(mailingAddress, locationUtil.localeString)
    }

    override suspend fun updateProfile(model: UpdateUserProfileModel) {
        customerManager.updateProfile(model, locationUtil.localeString)
    }

    override suspend fun verifyAccount(code: String?) {
        customerManager.verifyAccount(code)
    }

    override suspend fun verifyUserDevice(context: Context, code: String?) {
        authenticationManager.verifyUserDevice(context, code!!)
    }

    /**
     * Wraps the suspend promo-code activation in a RequestBuilderEmpty bound to lordedexScope.
     * Errors go to catch, and complete runs with no result value.
     */
    override fun activatePromoCode(
        promoCode: String,
        catch: (Error) -> Unit,
        complete: () -> Unit
    ): Request {
        return RequestBuilderEmpty().also {
            it.coroutineScope = lordedexScope
            it.action {
                promoCodeRepository.activatePromoCode(promoCode)
            }
            it.catch(catch)
            it.complete(complete)
        }.build()
    }

    override fun addPaymentCard(
        context: Context,
        token: String,
        replacePrimary: Boolean,
        tag: CreditCard.CardTag?,
        catch: (Error) -> Unit,
        complete: (CreditCard) -> Unit
    ): Request {
        // A null tag defaults to PERSONAL. After the card is added, the customer is fetched again,
        // and the user's complete receives the new card through the closure.
        return paymentRepository.addPaymentCard(this, token, replacePrimary, tag ?: CreditCard.CardTag.PERSONAL, catch) { creditCard ->
            getCustomer(
                LordedexImplAddPaymentCardClosure1x1, LordedexImplAddPaymentCardClosure1x2(complete, creditCard)
            )
        }
    }

    override fun checkLocationPermission(context: Context): Boolean {
        return LocationUtil.checkLocationPermission(context)
    }

    /**
     * Launched directly on lordedexScope with an exception handler built from catch. complete runs
     * only after the clear returns without throwing. The resulting Job is converted into a Request
     * for the caller.
     */
    override fun <T> clearCacheData(
        identifiedId: Long,
        clazz: Class<T>,
        catch: (Error) -> Unit,
        complete: () -> Unit
    ): Request {
        return lordedexScope.launch(
            LordedexImplClearCacheDataInlinedCoroutineExceptionHandlerClosure(CoroutineExceptionHandler.Key, catch)
        ) {
            clearCacheData(identifiedId, clazz)
            complete()
        }.convertToRequest()
    }

    override fun <T> clearCacheForType(
        clazz: Class<T>,
        catch: (Error) -> Unit,
        complete: () -> Unit
    ): Request {
        return lordedexScope.launch(
            LordedexImplClearCacheForTypeInlinedCoroutineExceptionHandlerClosure(CoroutineExceptionHandler.Key, catch)
        ) {
            clearCacheForType(clazz)
            complete()
        }.convertToRequest()
    }

    override fun clearCurrentMarket() {
        marketRepository.clearCurrentMarket()
    }

    override fun clearGenericCacheTable(catch: (Error) -> Unit, complete: () -> Unit): Request {
        return lordedexScope.launch(
            LordedexImplClearGenericCacheTableInlinedCoroutineExceptionHandlerClosure(CoroutineExceptionHandler.Key, catch)
        ) {
            clearGenericCacheTable()
            complete()
        }.convertToRequest()
    }

    override fun clearGeofences() {
        geofencesRepository.clearGeofences()
    }

    override fun completeIdentityVerification(
        catch: (Error) -> Unit,
        complete: () -> Unit
    ): Request {
        // Completes the document submission and then starts a fresh customer fetch. The fetch
        // begins only after completeDocumentSubmission returns.
        return createAsyncRequestFactory.createAsyncRequest(
            catch,
            LordedexImplCompleteIdentityVerificationClosure(complete)
        ) {
            identityVerificationRepository.completeDocumentSubmission()
            getCustomer(LordedexImplCompleteIdentityVerificationClosure2x1, LordedexImplCompleteIdentityVerificationClosure2x2)
        }
    }

    /**
     * HTTP status codes that create compares against the httpErrorCode of a ServerException.
     */
    enum class HttpResponse(val code: Int) {
        UNAUTHORIZED(401), FORBIDDEN(403), SERVER_ERROR(500)
    }

    /**
     * Bootstraps the SDK inside one request: it calls Carsharing.create, then initializes
     * settings, Firebase and analytics, and finally registers the internal auth-expired observer.
     * Errors not handled here reach onError.
     */
    internal fun create(onError: (Error) -> Unit, complete: () -> Unit): Request {
        return RequestBuilderEmpty().apply {
            coroutineScope = lordedexScope
            action {
                Carsharing.create(this@LordedexImpl, createAsyncRequestFactory, analyticsHandler, applicationContext)

                try {
                    initializeFirebaseEnableAnalytics()
                } catch (e: ServerException) {
                    // The status decides what happens next. For 401 or 403, handle is true. For
                    // any other status, such as 500, the exception is rethrown immediately. With
                    // no HTTP code at all, handle is false and the SDK error code decides.
                    val handle = e.httpErrorCode?.let {
                        when (it.toInt()) {
                            HttpResponse.UNAUTHORIZED.code -> true
                            HttpResponse.FORBIDDEN.code -> true
                            else -> throw e
                        }
                    } ?: false

                    // Exactly one retry is made, after the stored authorization token is cleared.
                    // If the second initialization also fails, that exception goes to onError.
                    if (handle || e.errorCode == SdkErrorCode.UNAUTHORIZED) {
                        // Drop the rejected token and try again
                        authenticationUtils.clearAuthorizationToken(applicationContext)
                        initializeFirebaseEnableAnalytics()
                    } else {
                        throw e
                    }
                }
                // The auth observer is registered only after initialization has succeeded, with or
                // without the retry.
                AuthenticationExpiredReceiver.addInternalAuthObserver(LordedexImplCreateClosure1x1x2(this@LordedexImpl))
            }
            catch(onError)
            complete(complete)
        }.build()
    }

    override fun createDriverLicense(driverLicenseNumber: String, driverLicenseExpiryDate: Date, dateOfBirth: Date, driverLicenseIssueState: String?, onError: (error: Error) -> Unit, complete: () -> Unit): Request {
        return RequestBuilderEmpty().apply {
            coroutineScope = lordedexScope
            action {
                createDriverLicense(driverLicenseNumber, driverLicenseExpiryDate, dateOfBirth, driverLicenseIssueState)
            }
            catch(onError)
            complete(complete)
        }.build()
    }

    override fun deletePaymentCard(paymentCard: CreditCard, onError: (error: Error) -> Unit, complete: () -> Unit): Request = paymentRepository.deletePaymentCard(paymentCard, onError, complete)

    override fun getBusinessEntity(inviteCode: String?, onError: (error: Error) -> Unit, complete: (data: BusinessEntity) -> Unit): Request {
        return RequestBuilder<BusinessEntity>().apply {
            coroutineScope = lordedexScope
            action {
                getBusinessEntity(inviteCode)
            }
            catch(onError)
            complete(complete)
        }.build()
    }

    /**
     * A scope passed in by the caller overrides lordedexScope, so the caller's scope controls
     * cancellation of this request.
     */
    override fun getBusinessEntityManagerList(scope: CoroutineScope?, onError: (error: Error) -> Unit, complete: (data: List<ApproverManager>?) -> Unit): Request {
        return RequestBuilder<List<ApproverManager>>().apply {
            coroutineScope = scope ?: lordedexScope
            action {
                getBusinessEntityManagerList()
            }
            catch(onError)
            complete(complete)
        }.build()
    }

    /**
     * The value passed to complete is whatever the generic cache returns for this identifier and
     * class, which may be null.
     */
    override fun <T> getCacheData(identifiedId: Long, clazz: Class<T>, onError: (error: Error) -> Unit, complete: (data: T?) -> Unit): Request = lordedexScope.launch(LordedexImplGetCacheDataInlinedCoroutineExceptionHandlerClosure(CoroutineExceptionHandler.Key, onError)) {
        complete(getCacheData(identifiedId, clazz))
    }.convertToRequest()

    override fun <T> getCacheForType(clazz: Class<T>, onError: (error: Error) -> Unit, complete: (data: List<T>?) -> Unit): Request = lordedexScope.launch(LordedexImplGetCacheForTypeInlinedCoroutineExceptionHandlerClosure(CoroutineExceptionHandler.Key, onError)) {
        complete(getCacheForType(clazz))
    }.convertToRequest()

    /**
     * Returns stations from the repository's cache without any network call.
     */
    override val cachedStations: List<Station?>? get() = stationsRepository.getCachedStations()

    override fun getCarsharingService(carsharingServiceId: Long, onError: (error: Error) -> Unit, complete: (data: Service) -> Unit): Request = carsharingServiceRepository.getCarsharingService(carsharingServiceId, onError, complete)

    override fun getCarsharingServices(onError: (error: Error) -> Unit, complete: (data: Set<Service?>?) -> Unit): Request = carsharingServiceRepository.getCarsharingServices(this, onError, complete)

    /**
     * A null market throws NullPointerException before the repository is called.
     */
    override fun getCarsharingServicesForMarket(market: Market?, onError: (error: Error) -> Unit, complete: (data: Set<Service?>?) -> Unit): Request = carsharingServiceRepository.getCarsharingServicesForMarket(this, market!!, onError, complete)

    /**
     * Maps the display density to an Android resource-bucket name. The ranges share their end
     * points, and the when takes the first match, so a boundary value goes to the higher bucket.
     * For example, 4.0 gives xxxhdpi, 2.5 gives xxhdpi, 3.0 gives xxhdpi, and 0.75 gives ldpi.
     */
    internal fun getDensityForDevice(): String {
        val density = applicationContext.resources.displayMetrics.density

        // Determine the density bucket based on the density value
        return when {
            density in 4.0f..Float.MAX_VALUE -> "xxxhdpi"
            density in 2.5f..4.0f -> "xxhdpi"
            density in 2.0f..2.5f -> "xhdpi"
            density in 1.5f..2.0f -> "hdpi"
            density in 1.0f..1.5f -> "mdpi"
            // ldpi: 120dpi
            else -> "ldpi"
        }
    }

    override fun getGeofences(
        catch: ((Error) -> Unit)?,
        complete: ((List<Geofence>?) -> Unit)?
    ): Request {
        // A null catch becomes a no-op. A null complete means the result is fetched and then
        // dropped.
        return geofencesRepository.getGeofences(catch ?: {}, { complete?.invoke(it) })
    }

    override fun getPastTripActivities(
        catch: (Error) -> Unit,
        lastId: Long,
        isFirstPage: Boolean,
        shouldRetry: Boolean,
        update: (List<TripActivity>) -> Unit
    ): PaginatedObservable<TripActivity> {
        // A null page from the repository is turned into an empty list, so update never receives
        // null.
        return tripActivityRepository.getPastTripActivities(
            catch,
            lastId,
            isFirstPage,
            shouldRetry,
            { update(it.orEmpty()) }
        )
    }

    override fun getPrivacyDocumentsAndOptions(
        marketId: Long?,
        catch: (Error) -> Unit,
        complete: (List<PrivacyPolicyDocument>, List<PrivacyOption>) -> Unit
    ): Request {
        // The tenant is read from the settings flow at call time, so getSettings must have run
        // first.
        return policyDocumentsRepository.getPrivacyDocumentsAndOptions(
            settingsStateFlow.value.tenant(),
            marketId,
            catch,
            complete
        )
    }

    override fun getPrivacyPolicyDocumentAgreements(
        marketId: Long?,
        catch: (Error) -> Unit,
        complete: (List<PrivacyPolicyDocument>) -> Unit
    ): Request {
        return policyDocumentsRepository.getPrivacyPolicyDocumentAgreements(
            marketId,
            settingsStateFlow.value.tenant(),
            catch,
            complete
        )
    }

    override fun getPrivacyOptions(
        catch: (Error) -> Unit,
        complete: (List<PrivacyOption>) -> Unit
    ): Request {
        return policyDocumentsRepository.getPrivacyOptions(settingsStateFlow.value.tenant(), catch, complete)
    }

    override fun getPrivacyPolicyDocuments(
        marketId: Long?,
        catch: (Error) -> Unit,
        complete: (List<PrivacyPolicyDocument>) -> Unit
    ): Request {
        return policyDocumentsRepository.getPrivacyPolicyDocuments(
            settingsStateFlow.value.tenant(),
            marketId,
            catch,
            complete
        )
    }

    override fun getIdentityVerificationDocumentSpecifications(
        catch: (Error) -> Unit,
        complete: (List<DocumentSpecification>?) -> Unit
    ): Request {
        return createAsyncRequestFactory.createAsyncRequest(
            catch, complete
        ) { identityVerificationRepository.fetchOrderedDocumentSpecifications() }
    }

    override fun getIdentityVerificationSystem(
        catch: (Error) -> Unit,
        complete: (IdentityVerificationSystem?) -> Unit
    ): Request {
        return createAsyncRequestFactory.createAsyncRequest(
            catch, complete
        ) {
            // The market is resolved from the current location first. That market decides which
            // verification system is fetched.
            identityVerificationRepository.fetchIdentityVerificationSystem(
                marketRepository.getMarketForLocation(
                    locationUtil.latLng
                )
            )
        }
    }

    override fun getPaymentCards(
        catch: (Error) -> Unit,
        complete: (List<CreditCard>) -> Unit
    ): Request {
        return paymentRepository.getPaymentCards(catch, complete)
    }

    override fun getCreditCardAuth(
        catch: (Error) -> Unit,
        complete: (CreditCardAuthentication?) -> Unit
    ): Request {
        return paymentRepository.getCreditCardAuth(this, catch, complete)
    }

    override fun getPromoCreditBalanceInfo(
        catch: (Error) -> Unit,
        complete: (CreditBalanceInfo?) -> Unit
    ): Request {
        // Configures a RequestBuilder on lordedexScope whose action runs the suspend promo-balance
        // lookup, with catch and complete attached before build.
        val builder = RequestBuilder<CreditBalanceInfo>()
        builder.coroutineScope = lordedexScope
        builder.action { promoCodeRepository.getPromoCreditBalanceInfo() }
        builder.`catch`(catch)
        builder.complete(complete)
        return builder.build()
    }

    override fun getCustomer(
        catch: (Error) -> Unit,
        complete: (Customer) -> Unit
    ): Request {
        val builder = RequestBuilder<Customer>()
        builder.coroutineScope = lordedexScope
        // Calls the suspend getCustomer, so a missing customer reaches catch as SdkException with
        // NO_CUSTOMER_OBJECT.
        builder.action { getCustomer() }
        builder.`catch`(catch)
        builder.complete(complete)
        return builder.build()
    }

    override fun getCurrentCustomerVerificationStatus(
        catch: (Error) -> Unit,
        complete: (IdentityVerificationStatus?) -> Unit
    ): Request {
        val builder = RequestBuilder<IdentityVerificationStatus>()
        builder.coroutineScope = lordedexScope
        builder.action { getCurrentCustomerVerificationStatus() }
        builder.`catch`(catch)
        builder.complete(complete)
        return builder.build()
    }

    override fun getCostCenterList(
        coroutineScope: CoroutineScope?,
        catch: (Error) -> Unit,
        complete: (List<CostCenter>?) -> Unit
    ): Request {
        val builder = RequestBuilder<List<CostCenter>>()
        // As with the other scope-taking overloads, a null coroutineScope falls back to
        // lordedexScope.
        builder.coroutineScope = coroutineScope ?: this.lordedexScope
        builder.action { getCostCenterList() }
        builder.`catch`(catch)
        builder.complete(complete)
        return builder.build()
    }

    /**
     * Exposes the current Settings value as the Firebase configuration. It needs getSettings to
     * have run.
     */
    override val firebaseConfiguration: FirebaseConfiguration get() = settingsStateFlow.value

    override fun getMarkets(
        catch: (Error) -> Unit,
        complete: (List<Market>) -> Unit
    ): Request {
        return marketRepository.getMarkets(catch, complete)
    }

    override val marketType: MarketType get() {
        return marketRepository.getMarketType()
    }

    override fun getNearestMarketByPosition(
        position: LatLng?,
        catch: (Error) -> Unit,
        complete: (NearestMarket?) -> Unit
    ): Request {
        // A null position throws NullPointerException before the repository is called.
        return marketRepository.getNearestMarketByPosition(position!!, catch, complete)
    }

    override val currentMarketIfAvailable: Market? get() {
        return marketRepository.getCurrentMarketIfAvailable()
    }

    override val latLng: LatLng? get() {
        return locationUtil.latLng
    }

    override val passwordPolicy: PasswordPolicy? get() {
        return settingsStateFlow.value.passwordPolicyResponse
    }

    /**
     * Reads the current customer from the login-state flow, so it reflects the latest value any
     * manager has set.
     */
    override val loggedInCustomer: Customer? get() {
        return loggedInCustomerFlow.value.loggedInCustomer()
    }

    override val identityVerificationApiService: IdentityVerificationApiService get() {
        return identityVerificationApiServiceInstance
    }

    /**
     * Passes the current login status and location helper to the repository, which picks the
     * market identifier used for consent and privacy documents.
     */
    internal fun getMarketIdForConsentsAndPrivacyDocument(): Long? {
        return marketRepository.getMarketIdForConsentsAndPrivacyDocument(
            isCustomerLoggedIn(),
            locationUtil
        )
    }

    @Suppress("UNCHECKED_CAST")
    internal fun getFacilityCache(): List<Facility> {
        return facilityCache.get() as List<Facility>
    }

    /**
     * True only while the flow holds LoggedInCustomerState. The role property and
     * getMarketIdForConsentsAndPrivacyDocument depend on this check.
     */
    override fun isCustomerLoggedIn(): Boolean =
        loggedInCustomerFlow.value is SdkCustomerState.LoggedInCustomerState
//endregion region

//region region: Get prices settings

//endregion region

//region region: Get privacy policy actions

    override fun getRequiredActions(
        id: Long?,
        `catch`: (Error) -> Unit,
        complete: (List<PrivacyPolicyDocument>, List<PrivacyOption>) -> Unit
    ): Request {
        // Uses the settings property, which reads the settings flow, so getSettings must have
        // completed earlier.
        return policyDocumentsRepository.getRequiredActions(
            this.settings,
            id,
            `catch`,
            complete
        )
    }

//endregion region

//region region: Support phone number

    override fun getSupportPhoneNumber(
        `catch`: (Error) -> Unit,
        complete: (String) -> Unit
    ): Request {
        // The dispatch number is read from settings before the online check because it is the
        // answer both when offline and when the support-number service returns nothing.
        val dispatchPhoneNumber = settings.dispatchPhoneNumber

        // Will not get the most relevant nr if offline
        if (!NetworkAdapter.isOnline()) {
            complete(dispatchPhoneNumber)
            // When offline, complete has already run synchronously, and the returned DummyRequest
            // stands for work that never started.
            return DummyRequest()
        }

        // Failure handler: when the api call fails, the dispatchPhoneNumber is passed to complete
        val dummyIoWrapper = LordedexImplGetSupportPhoneNumberClosure(complete, dispatchPhoneNumber)

        // Completion handler that does nothing, the io block passes the number to complete itself
        val dummyExceptionHandler = LordedexImplGetSupportPhoneNumberClosure2

        // Latitude and longitude are captured before the request is created, so the lookup uses
        // the position at the moment of the call.
        val lat = locationUtil.latLng.latitude
        val lon = locationUtil.latLng.longitude

        return createAsyncRequestFactory.createAsyncRequest(
            dummyIoWrapper,
            dummyExceptionHandler,
            {
                // The microservice base URL comes from ApiGatewayUrlProvider on each call rather
                // than being stored.
                val numbers = execute(retrofitCalls.getSupportPhoneNumbers(microserviceBaseUrl(), lat, lon))
                // Falls back to the dispatch number when the service returns no numbers
                val supportNumber = if (numbers.supportPhoneNumbers.isNullOrEmpty()) {
                    dispatchPhoneNumber
                } else {
                    // When several numbers come back, only the first one is passed to complete.
                    numbers.supportPhoneNumbers.first().phoneNumber
                }
                complete(supportNumber)
            }
        )
    }

    //endregion region

    //region region: Misc api calls
    override val role: RoleResourceModel get() {
        // Returns CUSTOMER whenever isCustomerLoggedIn is true, and ANONYMOUS otherwise.
        return if (isCustomerLoggedIn()) RoleResourceModel.CUSTOMER else RoleResourceModel.ANONYMOUS
    }

    override val settings: Settings
        get() = settingsStateFlow.value

//endregion region

//region region: Referral

    override fun getReferralsConfiguration(
        `catch`: (Error?) -> Unit,
        complete: (ReferralsConfiguration?) -> Unit
    ): Request {
        val coroutineScope = lordedexScope
        return RequestBuilder<ReferralsConfiguration>().apply {
            this.coroutineScope = coroutineScope
            action {
                getReferralsConfiguration()
            }
            `catch`(`catch`)
            complete(complete)
        }.build()
    }

    //endregion region
//region region: Registration

    override fun getRegistrationAllowedMessage(
        latitude: Double,
        longitude: Double,
        `catch`: (Error) -> Unit,
        complete: (RegistrationAllowedMessage) -> Unit
    ): Request {

        val coroutineScope = lordedexScope
        return RequestBuilder<RegistrationAllowedMessage>().apply {
            this.coroutineScope = coroutineScope
            action {
                getRegistrationAllowedMessage(latitude, longitude)
            }
            `catch`(`catch`)
            complete(complete)
        }.build()
    }

    override fun getRegistrationFees(
        serviceProduct: Service.Product?,
        `catch`: (Error) -> Unit,
        complete: (RegistrationFees) -> Unit
    ): Request {
        // A null serviceProduct throws NullPointerException before the fee lookup starts.
        return paymentRepository.getRegistrationFees(
            this,
            serviceProduct!!,
            `catch`,
            complete
        )
    }

    override fun getRegistrationSteps(
        `catch`: (Error) -> Unit,
        complete: (RegistrationStepsResponse) -> Unit
    ): Request {

        val coroutineScope = lordedexScope
        return RequestBuilder<RegistrationStepsResponse>().apply {
            this.coroutineScope = coroutineScope
            action { getRegistrationSteps() }
            `catch`(`catch`)
            complete(complete)
        }.build()
    }

    //endregion region
//region region: Rental

    override fun getRentalDetails(
        `catch`: (Error) -> Unit,
        complete: (RentalDetail) -> Unit
    ): Request {
        return createAsyncRequestFactory.createAsyncRequest(
            `catch`,
            LordedexImplGetRentalDetailsClosure(complete),
            ioRental@{
                // With no current rental, the block yields null instead of calling
                // getRentalDetails, and that null is what the closure receives.
                val rental = rental ?: return@ioRental null
                // The lookup always uses the CUSTOMER role together with the id of the current
                // rental.
                val call = retrofitCalls.getRentalDetails(rental.id, Role.CUSTOMER)
                execute(call)
            }
        )
    }


    //endregion region
//region region: Reservation critia

    override fun getReservationSteps(
        `catch`: (Error) -> Unit,
        complete: (Map<Customer.ProfileMode, ReservationSteps>) -> Unit
    ): Request {
        val coroutineScope = lordedexScope
        return RequestBuilder<Map<Customer.ProfileMode, ReservationSteps>>().apply {
            this.coroutineScope = coroutineScope
            action { getReservationSteps() }
            `catch`(`catch`)
            complete(complete)
        }.build()
    }

    //endregion region
//region region: Station
    internal fun getStation(
        stationId: String,
        `catch`: (Error) -> Unit,
        complete: (Station) -> Unit
    ): Request {
        // The current rental is passed along with the station id, so the repository can tie the
        // station lookup to that rental.
        return stationsRepository.getStation(stationId, rental, `catch`, complete)
    }

    override fun getStations(
        market: Market?,
        `catch`: (Error) -> Unit,
        complete: (List<Station>?) -> Unit
    ): Request {
        // Unlike the overload that takes profileMode, this one always uses PERSONAL and still
        // requires a non-null market.
        return stationsRepository.getStations(market!!, Customer.ProfileMode.PERSONAL, `catch`, complete)
    }

    internal fun getStationAccessCode(
        stationId: String,
        `catch`: (Error) -> Unit,
        complete: (String) -> Unit
    ): Request {
        return stationsRepository.getStationAccessCode(stationId, rental, `catch`, complete)
    }

    //endregion region
//region region: Trip activity
    override fun getUpcomingTripActivities(
        `catch`: (Error) -> Unit,
        startDate: Long,
        showDuplicatesBetweenReservationAndReturn: Boolean,
        removeDuplicates: Boolean,
        update: (List<TripActivity>) -> Unit
    ): PaginatedObservable<TripActivity> {
        return tripActivityRepository.getUpcomingTripActivities(
            `catch`, startDate, showDuplicatesBetweenReservationAndReturn, removeDuplicates, update
        )
    }

    override fun getTripActivityDetail(
        resource: TripActivity,
        `catch`: (Error) -> Unit,
        complete: (RentalDetail) -> Unit
    ): Request {
        return tripActivityRepository.getTripActivityDetail(resource, `catch`, complete)
    }
//endregion region

    internal fun getVehicleLocationFeedbackCache(): Map<String, String> {
        // A null cache value becomes an empty map. Otherwise the stored value is read again and
        // cast to a string-to-string map.
        return if (vehicleLocationFeedbackCache.get() == null) {
            emptyMap()
        } else vehicleLocationFeedbackCache.get() as Map<String, String>
    }

    var scheduledRental: ScheduledRentalInfo? = null

    private var requestedScheduledRental: ScheduledRentalInfo? = null

    override fun linkBusinessProfile(
        activationCode: String?,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ): Request =
            RequestBuilderEmpty().apply {
                coroutineScope = lordedexScope
                action {
                    linkBusinessProfile(activationCode)
                }
                this.`catch`(`catch`)
                this.complete(complete)
            }.build()

    override fun login(context: Context, userEmail: String, password: String, `catch`: (Error) -> Unit, complete: () -> Unit) : Request =
            RequestBuilderEmpty().apply {
                coroutineScope = lordedexScope
                action {
                    login(context, userEmail, password)
                }
                this.`catch`(`catch`)
                this.complete(complete)
            }.build()

    override fun logout(context: Context, `catch`: (Error) -> Unit, complete: () -> Unit): Request =
        RequestBuilderEmpty()
            .apply {
                coroutineScope = lordedexScope
                action {
                    logout(context)
                }
                this.`catch`(`catch`)
                this.complete(complete)
            }
            .build()

    /**
     * Delegates straight to logout with the same callbacks.
     */
    override fun logoutAndClearSettings(context: Context, `catch`: (Error) -> Unit, complete: () -> Unit): Request =
            this.logout(context, `catch`, complete)

    override fun markPaymentCardInUse(
            paymentCard: CreditCard,
            `catch`: (Error) -> Unit,
            complete: () -> Unit
    ): Request {
        return paymentRepository.markPaymentCardInUse(paymentCard, `catch`, complete)
    }

    /**
     * Resolves the gateway URL through the ApiGatewayUrlProvider instance each time it is called.
     */
    protected fun microserviceBaseUrl() = ApiGatewayUrlProvider.getInstance().provideUrl()

    override fun oauthLogin(context: Context, accessToken: String?, refreshToken: String?, provider: String?, `catch`: (Error) -> Unit, complete: () -> Unit) : Request =
            RequestBuilderEmpty().apply {
                coroutineScope = lordedexScope
                action {
                    oauthLogin(context, accessToken, refreshToken, provider)
                }
                this.`catch`(`catch`)
                this.complete(complete)
            }.build()

    override fun observeCustomer(
            context: Context,
            `catch`: (Error) -> Unit,
            update: (Customer) -> Unit
    ): Observable {
        return authenticationManager.observeCustomer(`catch`, update) ?: Observable { }
    }

    override fun observeCustomerForVerificationStatus(
        `catch`: (Error) -> Unit,
        update: (IdentityVerificationStatus) -> Unit
    ): Observable {
        return customerManager.observeCustomerForVerificationStatus(`catch`, update) ?: Observable { }
    }

    override fun observeGeofenceNotifications(
            context: Context?,
            `catch`: (Error?) -> Unit,
            appNotificationInfo: (AppNotificationInfo?) -> Unit
    ): Observable {
        // A null context throws NullPointerException before the geofence repository is reached.
        return geofencesRepository.observeGeofenceNotifications(this, context!!, `catch`, appNotificationInfo)
    }

    override fun observeRental(
        `catch`: (Error) -> Unit,
        update: (Rental?) -> Unit,
        ): Observable {
        // The cached rental is read once, when this observer is created. Every later update copies
        // the scheduled rental from this snapshot, not from the latest cache value.
        val currentRental = rentalCache.get()

        // On an unreliable network, the cached rental is sent to update right away, before
        // Firebase delivers anything.
        if (!NetworkAdapter.isNetworkReliable()) {
            update(currentRental)
        }

        // With no logged-in customer, a null customerId is passed to the factory.
        val customerId = this.loggedInCustomer?.id

        return rentalFirebaseObservableFactory.create(
            customerId,
            `catch`,
            { newRental ->
                newRental?.also {
                    // Analytics are sent only for non-null rentals, and they need a known location
                    // when a customer is logged in.
                    sendRentalAnalytics(it)
                    // Keep the scheduled rental known from the cached rental
                    currentRental?.internalScheduledRental?.let { scheduled -> it.internalScheduledRental = scheduled }
                }
                // A null rental is also written to the cache, so the end of a rental replaces the
                // cached one. update always runs after the cache write.
                rentalCache.set(newRental)
                update(newRental)
            }
        )
    }

    override fun observeServiceRegion(
            serviceRegion: ServiceRegion,
            `catch`: (Error) -> Unit,
            update: (ServiceRegion, Long?) -> Unit
    ): Observable {
        // When the repository returns null, an empty Observable is returned instead. The current
        // settings are read at call time.
        return carsharingServiceRepository.observeServiceRegion(this.settings, serviceRegion, `catch`, update) ?: Observable { }
    }

    /**
     * Each call creates a new Firebase observable around the given callbacks.
     */
    override fun observeSystemStatus(`catch`: (Error) -> Unit, update: (SystemStatus) -> Unit) : Observable =
            SystemStatusFirebaseObservable(`catch`, update)

    override fun orderRfidCard(mailingAddress: String?, `catch`: (Error) -> Unit, complete: () -> Unit) : Request =
            RequestBuilderEmpty().apply {
                coroutineScope = lordedexScope
                action {
                    orderRfidCard(mailingAddress)
                }
                this.`catch`(`catch`)
                this.complete(complete)
            }.build()

    /**
     * Inside withContext, the launched child coroutine and reAuth run together on IO. withContext
     * returns only after both the child and reAuth have finished.
     */
    internal suspend fun reAuthSync(context: Context) {
        withContext(Dispatchers.IO) {
            launch(
                LordedexImplReAuthSyncInvokeSuspendInlinedCoroutineExceptionHandlerClosure2x1(CoroutineExceptionHandler.Key),
                block = LordedexImplReAuthSyncClosure2x2()
            )

            authenticationManager.reAuth(context)
        }
    }

    override fun registerMarketCacheUpdatedObserver(observer: (MarketCacheState) -> Unit) {
        marketRepository.registerMarketCacheStateObserver(observer)
    }

    override fun resendActivationCode(`catch`: (Error) -> Unit, complete: () -> Unit): Request {
        val builder = RequestBuilderEmpty()
        builder.coroutineScope = lordedexScope
        builder.action { resendActivationCode() }
        builder.`catch`(`catch`)
        builder.complete(complete)
        return builder.build()
    }

    override fun resendMfaCode(
        context: Context,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ): Request {
        val builder = RequestBuilderEmpty()
        builder.coroutineScope = lordedexScope
        builder.action { resendMfaCode(context) }
        builder.`catch`(`catch`)
        builder.complete(complete)
        return builder.build()
    }

    override fun resendPin(`catch`: (Error) -> Unit, complete: () -> Unit): Request {
        val builder = RequestBuilderEmpty()
        builder.coroutineScope = lordedexScope
        builder.action { customerManager.resendPin() }
        builder.`catch`(`catch`)
        builder.complete(complete)
        return builder.build()
    }

    /**
     * The Long passed to complete is the identifier returned by addCache, not a date, and it can
     * be used later as the key for updates or clears.
     */
    override fun <T> saveCacheData(
        data: T,
        clazz: Class<T>,
        `catch`: (Error) -> Unit,
        complete: (Long) -> Unit
    ): Request = lordedexScope.launch(
        LordedexImplSaveCacheDataInlinedCoroutineExceptionHandlerClosure(CoroutineExceptionHandler.Key, `catch`)
    ) {
        val dateSaved = saveCacheData(data, clazz)
        complete(dateSaved)
    }.convertToRequest()

    override fun sendAnalyticsEvent(analyticsEvent: AnalyticsEvent, properties: Map<String, Any>?) =
            Analytics.getInstance().sendAnalyticsEvent(analyticsEvent, properties)

    /**
     * No Request is returned, so callers cannot cancel this upload. Its outcome reaches only catch
     * or complete.
     */
    fun sendAnalyticsData(
        data: AnalyticsLog,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ) {
        createAsyncRequestImpl(`catch`, complete) {
                execute(retrofitCalls.sendAnalyticsData(microserviceBaseUrl(), data))
            }
        }

    /**
     * Runs the upload through execute and returns the parsed settings directly, so it blocks the
     * thread that calls it.
     */
    fun sendAnalyticsInitialData(data: InitialAnalyticsData): AnalyticsSettings =
            execute(retrofitCalls.sendInitialAnalyticsData(microserviceBaseUrl(), data), false)

    override fun sendPasswordResetLink(
        phoneNumber: String?,
        email: String?,
        `catch`: (Error) -> Unit,
        complete: (List<String?>?) -> Unit
    ): Request {
        val builder = RequestBuilder<List<String?>?>()
        builder.coroutineScope = lordedexScope
        builder.action { sendPasswordResetLink(phoneNumber, email) }
        builder.`catch`(`catch`)
        builder.complete(complete)
        return builder.build()
    }

    override fun sendPrivacyAgreements(
        privacyAgreements: List<PrivacyPolicyDocument>,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ): Request = policyDocumentsRepository.sendPrivacyAgreements(settings, privacyAgreements, `catch`, complete)

    override fun sendPrivacyDecisions(
        privacyDecisions: Map<PrivacyOption, Boolean>,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ): Request = policyDocumentsRepository.sendPrivacyDecisions(settings, privacyDecisions, `catch`, complete)

    override fun sendReceipt(
        rental: RentalDetail,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ) {
        tripActivityRepository.sendReceipt(rental, `catch`, complete)
    }

    override fun setCurrentMarket(market: Market) {
        marketRepository.setCurrentMarket(market)
    }

    internal fun setFacilityCache(facilitiesToCache: Facilities) {
        facilityCache.set(facilitiesToCache)
    }

    /**
     * Reset to false by authenticationManager's onServicesChanged callback. Only code inside the
     * module can set it.
     */
    var initializedWithServices = false
        internal set

    /**
     * Reads and writes go through servicesToShowDelegate on each access.
     */
    override var servicesToShow: Set<Service>? by servicesToShowDelegate

    internal fun setVehicleLocationFeedbackCache(vehicleLocationFeedbackToCache: VehicleLocationFeedback) {
        vehicleLocationFeedbackCache.set(vehicleLocationFeedbackToCache)
    }

    /**
     * The first call always fetches, because the initial requirement expires immediately. After a
     * fetch, the result is kept and its expiry is checked on later calls.
     */
    override fun shouldUpgradeApp(
        `catch`: (Error) -> Unit,
        complete: (AppUpgradeRequirement?) -> Unit
    ): Request = createAsyncRequestFactory.createAsyncRequest(`catch`, LordedexImplShouldUpgradeAppClosure(complete)) {
        // Reuse the requirement fetched within the last fifteen minutes, otherwise fetch the new status.
        if (appUpgradeRequirement.isExpired) {
            appUpgradeRequirement = Expiration(fetchAppUpgradeRequirement(), TimeUntilExpiration.FIFTEEN_MINUTES, dateProvider)
        }

        appUpgradeRequirement.data
    }

    override fun signUp(
        context: Context,
        userEmail: String,
        password: String,
        firstName: String,
        lastName: String,
        phoneNumber: String,
        privacyAgreements: List<PrivacyPolicyDocument>,
        privacyDecisions: Map<PrivacyOption, Boolean>,
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
    ): Request {
        // Both privacy lists are converted to request objects before the registration request is
        // built.
        val agreementRequests = PrivacyAgreementRequest.convert(privacyAgreements)
        val decisionRequests = PrivacyDecisionRequest.convert(privacyDecisions)
        // The current location is asserted non-null and passed through getRoundedLatLng, so
        // sign-up throws NullPointerException if no location is known.
        val roundedLatLng = getRoundedLatLng(latLng!!)
        val signUpRequest = RegistrationUserInfoStepRequest(
                userEmail, firstName, lastName,
                password, phoneNumber,
                roundedLatLng.latitude,
                roundedLatLng.longitude,
                agreementRequests,
                decisionRequests,
                null,
                null
        )

        return signUp(context, signUpRequest, `catch`, complete)
    }

    override fun unregisterMarketCacheUpdatedObserver(observer: (MarketCacheState) -> Unit) {
        marketRepository.unregisterMarketCacheStateObserver(observer)
    }

    override fun updateBusinessEntityManger(
        scope: CoroutineScope?,
        managerRequest: DefaultManagerRequest,
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
    ): Request {
        // A caller-supplied scope overrides lordedexScope for this update.
        val operatingScope: CoroutineScope = scope ?: lordedexScope

        val builder = RequestBuilderEmpty()
        builder.coroutineScope = operatingScope
        builder.action { updateBusinessEntityManger(managerRequest) }
        builder.`catch`(`catch`)
        builder.complete(complete)
        return builder.build()
    }


    override fun <T> updateCacheData(
        identifiedId: Long,
        data: T,
        clazz: Class<T>,
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
    ): Request {
        return lordedexScope.launch(
                LordedexImplUpdateCacheDataInlinedCoroutineExceptionHandlerClosure(CoroutineExceptionHandler.Key, `catch`)
        ) {
            updateCacheData(identifiedId, data, clazz)
            complete()
        }.convertToRequest()
    }

    /**
     * Sends caller's new mailing address.
     */
    override fun updateMailingAddress(
        mailingAddress: String?,
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
    ): Request {
        val builder = RequestBuilderEmpty()
        builder.coroutineScope = lordedexScope
        builder.action { updateMailingAddress(mailingAddress) }
        builder.`catch`(`catch`)
        builder.complete(complete)
        return builder.build()
    }


    override fun updateProfile(
        context: Context,
        firstName: String,
        lastName: String,
        email: String,
        phoneNumber: String,
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
    ): Request {
        // The mailing address is taken from the logged-in customer and is null if nobody is logged
        // in. The email parameter is not copied into the model.
        val updateProfileModel = UpdateUserProfileModel(
                mailingAddress = loggedInCustomer?.mailingAddressDisplay,
                firstName = firstName,
                lastName = lastName,
                phoneNumber = phoneNumber
        )
        return updateProfile(context, updateProfileModel, `catch`, complete)
    }

    override fun uploadIdentityVerificationDocument(
        documentId: String?,
        documentJpegFile: File?,
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
    ): Request {

        return createAsyncRequestFactory.createAsyncRequest(
            `catch`,
            LordedexImplUploadIdentityVerificationDocumentClosure(complete)
        ) {
            // The non-null assertions on id and file run inside the request block, at execution
            // time rather than when this method is called.
            identityVerificationRepository.uploadVerificationDocument(

                id = documentId!!,
                file = documentJpegFile!!)
        }
    }

    override fun verifyAccount(
        context: Context,
        code: String?,
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
    ): Request {
        val builder = RequestBuilderEmpty()
        builder.coroutineScope = lordedexScope
        builder.action { verifyAccount(code) }
        builder.`catch`(`catch`)
        builder.complete(complete)
        return builder.build()
    }

    override fun verifyUserDevice(
        context: Context,
        code: String?,
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
    ): Request {
        val builder = RequestBuilderEmpty()
        builder.coroutineScope = lordedexScope
        builder.action { verifyUserDevice(context, code) }
        builder.`catch`(`catch`)
        builder.complete(complete)
        return builder.build()
    }

    override fun getCarsharingService(
        carsharingServiceId: Long,
        forceUpdate: Boolean,
        `catch`: (Error) -> Unit,
        complete: (Service) -> Unit,
    ): Request {
        // forceUpdate is inverted into checkCache. For example, forceUpdate true gives checkCache
        // false, which asks the repository to skip its cache.
        return carsharingServiceRepository.getCarsharingService(
            serviceId = carsharingServiceId,
            `catch` = `catch`,
            complete = complete,
            checkCache = !forceUpdate
        )
    }

    /**
     * Get the market that is considered nearest to this [position].
     */
    override fun getNearestMarketByPosition(
        filterMarketPredicate: (Market?) -> Boolean,
        position: LatLng?,
        `catch`: (Error) -> Unit,
        complete: (NearestMarket?) -> Unit,
    ): Request {
        return marketRepository.getNearestMarketByPosition(
            filterMarketPredicate = filterMarketPredicate,
            position = position!!,
            `catch` = `catch`,
            complete = complete
        )
    }


    override fun getPaymentCards(
        forceUpdate: Boolean,
        `catch`: (Error) -> Unit,
        complete: (List<CreditCard>) -> Unit
    ): Request     {
        // Same inversion as for services: forceUpdate true sets useCache to false.
        return paymentRepository.getPaymentCards(
            useCache = !forceUpdate,
            `catch` = `catch`,
            complete = complete
        )
    }

    /**
     * The callback form of getSettings. A successful run also fills or updates the settings flow
     * that other getters read.
     */
    override fun getSettings(`catch`: (Error) -> Unit, complete: (Settings) -> Unit): Request {
        val builder = RequestBuilder<Settings>()
        builder.coroutineScope = lordedexScope
        builder.action { getSettings() }
        builder.`catch`(`catch`)
        builder.complete(complete)
        return builder.build()
    }


    override fun updateProfile(context: Context, updateUserProfileModel: UpdateUserProfileModel, catch: (Error) -> Unit, complete: () -> Unit): Request {
        val requestBuilder = RequestBuilderEmpty()
        requestBuilder.coroutineScope = lordedexScope

        requestBuilder.action { updateProfile(updateUserProfileModel) }
        requestBuilder.catch(catch)
        requestBuilder.complete(complete)
        return requestBuilder.build()
    }

    override fun signUp(context: Context, registrationUserInfoStepRequest: RegistrationUserInfoStepRequest, catch: (Error) -> Unit, complete: () -> Unit): Request {
        val requestBuilder = RequestBuilderEmpty()
        requestBuilder.coroutineScope = lordedexScope

        requestBuilder.action { signUp(context, registrationUserInfoStepRequest) }
        requestBuilder.catch(catch)
        requestBuilder.complete(complete)
        return requestBuilder.build()
    }

    companion object {
        /**
         * Registers on the shared receiver by default, which init subscribed to Bluetooth state
         * broadcasts. A different receiver or manager can be passed in instead.
         */
        fun observeBluetooth(
            catch: (Error) -> Unit,
            update: (Boolean) -> Unit,
            bluetoothStateReceiver: BluetoothStateReceiver = BluetoothStateReceiver.getInstance(),
            bluetoothManager: BluetoothManager = BluetoothManager
        ): Observable {
            val observable = bluetoothStateReceiver.addObservable(catch, update)
            // Report the current state right away
            observable.onStatusChange(bluetoothManager.isBluetoothEnabled)
            return observable
        }

        fun isBluetoothEnabled(): Boolean =
            BluetoothManager.isBluetoothEnabled

        fun isOffline(): Boolean =
            !NetworkAdapter.isOnline()

        fun isOnline(): Boolean =
            NetworkAdapter.isOnline()

        /**
         * Returns the observer that AuthenticationExpiredReceiver creates for app-level
         * auth-expiry callbacks, which may be null.
         */
        fun observeAuthExpired(update: () -> Unit): AppAuthExpiredObservable? = AuthenticationExpiredReceiver.addAppAuthObserver(update)

        fun observeLocation(catch: (Error) -> Unit, update: (LocationObservable, LatLng) -> Unit): LocationObservable? = LocationUtil.addObservable(catch, update)

        fun observeLocation(catch: (Error) -> Unit, update: (LatLng) -> Unit): LocationObservable? = LocationUtil.addObservable(catch, update)

        fun observeNetwork(context: Context, catch: (Error) -> Unit, update: (Boolean) -> Unit): NetworkObservable {
            // The new observable immediately receives the current online state, so update runs
            // once before any network change.
            val observable = NetworkObservablesManager.addObservable(update)
            observable.onStatusChange(NetworkAdapter.isOnline())
            return observable
        }

        fun sendAnalytics(subcategory: String) = Analytics.getInstance().sendAnalytics(subcategory)

        fun sendAnalyticsError(action: String, subcategory: String, data: AnalyticsData) =
            Analytics.getInstance().sendAnalyticsError(action, subcategory, data)

        fun sendAppEventAnalytics(action: String, subcategory: String, data: Map<String, Any>) =
            Analytics.getInstance().sendAppEventAnalytics(action, subcategory, data)

        /**
         * Declares SdkException, so callers must be ready for LocationUtil.startLocation to fail
         * with that type.
         */
        @Throws(SdkException::class)
        fun startLocation(context: Context) = LocationUtil.startLocation(context)

        fun sendAnalytics(action: String, subcategory: String, optionalData: Map<String, String>?) = Analytics.getInstance().sendAnalytics(action, subcategory, optionalData)

        fun sendAnalytics(action: String, subcategory: String, data: AnalyticsData, optionalData: Map<String, String>?) =
            Analytics.getInstance().sendAnalytics(action, subcategory, data, optionalData)

        fun sendAnalytics(action: String, subcategory: String, data: Map<String, Any>, optionalData: Map<String, String>?) =
            Analytics.getInstance().sendAnalytics(action, subcategory, data, optionalData)
    }
}
