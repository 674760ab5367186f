package com.lordedex.api.impl.networking

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import com.lordedex.api.GlobalConfig
import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.analytics.reporting.CrashReporter
import com.lordedex.api.ble.receiver.BluetoothStateReceiver
import com.lordedex.api.data.database.LordedexDatabase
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
import com.lordedex.api.domain.verification.IdentityVerificationRepository
import com.lordedex.api.domain.verification.model.IdentityVerificationStatus
import com.lordedex.api.impl.cache.damage.DamageDao
import com.lordedex.api.impl.cache.damage.photos.DamagePhotosDao
import com.lordedex.api.impl.cache.generic.RoomGenericCacheManager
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
import com.lordedex.api.impl.observables.paginated.markets.PaginatedMarketsObservableFactory
import com.lordedex.api.impl.observables.paginated.privacy.option.PaginatedPrivacyOptionsObservableFactory
import com.lordedex.api.impl.observables.paginated.privacy.policy.PaginatedPrivacyPolicyDocumentAgreementObservableFactory
import com.lordedex.api.impl.observables.paginated.privacy.policy.PaginatedPrivacyPolicyDocumentsObservableFactory
import com.lordedex.api.impl.observables.paginated.rental.PaginatedRentalObservableFactory
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.Station
import com.lordedex.api.impl.utils.AppUpgradeVerifier
import com.lordedex.api.impl.utils.AuthenticationUtils
import com.lordedex.api.impl.utils.Expiration
import com.lordedex.api.impl.utils.FirebaseUtil
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.impl.utils.Prefs
import com.lordedex.api.impl.utils.RetrofitClient
import com.lordedex.api.impl.utils.TimeUntilExpiration
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.date.DateProvider
import com.lordedex.api.impl.utils.geofence.GeofenceHelperImpl
import com.lordedex.api.impl.utils.states.SdkCustomerState
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.Request
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.interfaces.cache.generic.GenericCacheManager
import com.lordedex.api.interfaces.models.AppUpgradeRequirement
import com.lordedex.api.offline.objectcache.CarsharingServiceResponseCache
import com.lordedex.api.offline.objectcache.CreditCardsCache
import com.lordedex.api.offline.objectcache.CustomerCache
import com.lordedex.api.offline.objectcache.EndRentalWithoutNetworkCache
import com.lordedex.api.offline.objectcache.FacilityCache
import com.lordedex.api.offline.objectcache.MarketCache
import com.lordedex.api.offline.objectcache.RentalCache
import com.lordedex.api.offline.objectcache.ServicesCache
import com.lordedex.api.offline.objectcache.SettingsCache
import com.lordedex.api.offline.objectcache.StationCache
import com.lordedex.api.offline.objectcache.VehicleLocationFeedbackCache
import com.lordedex.api.offline.receiver.NetworkStateReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow

open class LordedexImpl constructor(
    rentalCache: RentalCache,
    applicationContext: Application,
    crashReporter: CrashReporter,
    config: GlobalConfig,
    retrofitClient: RetrofitClient,
    authenticationUtils: AuthenticationUtils,
    analyticsHandler: AnalyticsHandler,
    createAsyncRequestFactory: CreateAsyncRequestFactory,
    servicesCache: ServicesCache,
    facilityCache: FacilityCache,
    vehicleLocationFeedbackCache: VehicleLocationFeedbackCache,
    appUpgradeVerifier: AppUpgradeVerifier,
    dateProvider: DateProvider,
    locationUtil: LocationUtil,
    carsharingServiceResponseCache: CarsharingServiceResponseCache,
    rentalFirebaseObservableFactory: RentalFirebaseObservableFactory,
    marketOperationsHelper: MarketOperationsHelper,
    bluetoothStateReceiver: BluetoothStateReceiver,
    lordedexDatabase: LordedexDatabase,
    firebaseUtil: FirebaseUtil,
    endRentalWithoutNetworkCache: EndRentalWithoutNetworkCache,
) : NetworkingBaseImpl<RetrofitCalls>(
    RetrofitCalls::class.java,
    retrofitClient,
    analyticsHandler,
), Lordedex {

    private val rentalCache: RentalCache
    internal val applicationContext: Application
    private val config: GlobalConfig
    internal val authenticationUtils: AuthenticationUtils
    private val analyticsHandler: AnalyticsHandler
    private val createAsyncRequestFactory: CreateAsyncRequestFactory
    private val servicesCache: ServicesCache
    private val facilityCache: FacilityCache
    private val vehicleLocationFeedbackCache: VehicleLocationFeedbackCache
    private val appUpgradeVerifier: AppUpgradeVerifier
    private val dateProvider: DateProvider
    private val locationUtil: LocationUtil
    private val carsharingServiceResponseCache: CarsharingServiceResponseCache
    private val rentalFirebaseObservableFactory: RentalFirebaseObservableFactory
    private val lordedexDatabase: LordedexDatabase
    private val firebaseUtil: FirebaseUtil
    private val endRentalWithoutNetworkCache: EndRentalWithoutNetworkCache
    private val lordedexJob = SupervisorJob()
    private val lordedexScope = CoroutineScope(Dispatchers.Main.plus(lordedexJob))
    private val customerCache: CustomerCache
    private val customerAuthenticationRepository: CustomerAuthenticationRepository
    private val businessEntityRepository: BusinessEntityRepository
    private val _loggedInCustomerFlow: MutableStateFlow<SdkCustomerState>
    private val settingsRepository: SettingsRepository
    private val marketCache: MarketCache
    private val marketRepository: MarketRepository
    private val stationsRepository: StationsRepository
    private val carsharingServiceRepository: CarsharingServiceRepository
    private val genericCacheManager: GenericCacheManager
    private val hardwareManager: HardwareManager
    private val geofencesRepository: GeofencesRepository
    private val tripActivityRepository: TripActivityRepository
    private val policyDocumentsRepository: PolicyDocumentsRepository
    private val damageDao: DamageDao
    private val damagePhotosDao: DamagePhotosDao
    private val identityVerificationRepository: IdentityVerificationRepository
    private val paymentRepository: PaymentRepository
    private val promoCodeRepository: PromoCodeRepository

    private val authenticationManager: AuthenticationManager
    private val customerManager: CustomerManager
    private var businessEntityManager: BusinessEntityManager

    private val servicesToShowDelegate: Lazy<*>

    private var appUpgradeRequirement: Expiration<out AppUpgradeRequirement>

    init {
        this.rentalCache = rentalCache
        this.applicationContext = applicationContext
        this.config = config
        this.authenticationUtils = authenticationUtils
        this.analyticsHandler = analyticsHandler
        this.createAsyncRequestFactory = createAsyncRequestFactory
        this.servicesCache = servicesCache
        this.facilityCache = facilityCache
        this.vehicleLocationFeedbackCache = vehicleLocationFeedbackCache
        this.appUpgradeVerifier = appUpgradeVerifier
        this.dateProvider = dateProvider
        this.locationUtil = locationUtil
        this.carsharingServiceResponseCache = carsharingServiceResponseCache
        this.rentalFirebaseObservableFactory = rentalFirebaseObservableFactory
        this.lordedexDatabase = lordedexDatabase
        this.firebaseUtil = firebaseUtil
        this.endRentalWithoutNetworkCache = endRentalWithoutNetworkCache
        customerCache = CustomerCache(applicationContext)
        customerAuthenticationRepository = CustomerAuthenticationRepository(
            customerService = retrofitClient.client
                .create(CustomerAuthenticationService::class.java),
            customerCache = customerCache,
        )
        businessEntityRepository = BusinessEntityRepository(
            businessEntityService = retrofitClient.client
                .create(BusinessEntityApiService::class.java),
        )
        _loggedInCustomerFlow = MutableStateFlow(
            value = SdkCustomerState.LoggedOutCustomerState,
        )
        val networkExecutorHelper = NetworkExecutorHelper(analyticsHandler)
        settingsRepository = SettingsRepository(
            settingsService = retrofitClient.client
                .create(SettingsService::class.java),
            settingsCache = SettingsCache(
                context = applicationContext,
            ),
        )
        marketCache = MarketCache(applicationContext)
        marketRepository = MarketRepository(
            createAsyncRequestFactory = createAsyncRequestFactory,
            marketCache = marketCache,
            marketApiService = MarketApiService(
                marketCache = marketCache,
                marketObservableFactory = PaginatedMarketsObservableFactory(
                    networkExecutorHelper = networkExecutorHelper,
                    retrofitCalls = getRetrofitCalls(),
                ),
                loggedInCustomerFlow = getLoggedInCustomerFlow(),
            ),
            marketOperationsHelper = MarketOperationsHelper(),
        )
        stationsRepository = StationsRepository(
            createAsyncRequestFactory = createAsyncRequestFactory,
            stationsApiService = StationsApiService(
                stationCache = StationCache(applicationContext),
                networkExecutorHelper = networkExecutorHelper,
                retrofitCalls = getRetrofitCalls(),
            ),
        )
        val carsharingServiceApiService = CarsharingServiceApiService(
            context = applicationContext,
            networkExecutorHelper = networkExecutorHelper,
            retrofitCalls = getRetrofitCalls(),
            servicesCache = servicesCache,
            geofenceHelper = GeofenceHelperImpl,
            loggedInCustomerFlow = getLoggedInCustomerFlow(),
        )
        carsharingServiceRepository = CarsharingServiceRepository(
            createAsyncRequestFactory = createAsyncRequestFactory,
            marketRepository = marketRepository,
            marketOperationsHelper = marketOperationsHelper,
            serviceRegionFirebaseObservableFactory = ServiceRegionFirebaseObservableFactory(),
            carsharingServiceApiService = carsharingServiceApiService,
        )
        genericCacheManager = RoomGenericCacheManager.getInstance(
            generalCacheDao = lordedexDatabase.generalCacheDao,
            lordedexAnalyticsHandler = analyticsHandler,
        )
        hardwareManager = HardwareManager(
            context = applicationContext,
            config = config,
            baseUrl = config.getConfig("MICROSERVICE_BASE_URL") as String,
            environmentAuthToken = authenticationUtils.environmentAuthToken!!,
            lordedexAnalyticsHandler = analyticsHandler,
            genericCacheManager = genericCacheManager,
        )
        hardwareManager.initialize()
        geofencesRepository = GeofencesRepository(
            createAsyncRequestFactory = createAsyncRequestFactory,
            networkExecutorHelper = networkExecutorHelper,
            retrofitCalls = getRetrofitCalls(),
            carsharingServiceApiService = carsharingServiceApiService,
            geofenceHelper = GeofenceHelperImpl,
        )
        tripActivityRepository = TripActivityRepository(
            createAsyncRequestFactory = createAsyncRequestFactory,
            paginatedRentalObservableFactory = PaginatedRentalObservableFactory(
                networkExecutorHelper = networkExecutorHelper,
                retrofitCalls = getRetrofitCalls(),
            ),
            rentalService = getRetrofitCalls(),
            lordedexAnalyticsHandler = analyticsHandler,
        )
        policyDocumentsRepository = PolicyDocumentsRepository(
            createAsyncRequestFactory = createAsyncRequestFactory,
            networkExecutorHelper = networkExecutorHelper,
            privacyPolicyDocumentService = getRetrofitCalls(),
            paginatedObservableFactory = PaginatedPrivacyPolicyDocumentsObservableFactory(
                networkExecutorHelper = networkExecutorHelper,
                privacyPolicyDocumentService = getRetrofitCalls(),
                marketRepository = marketRepository,
                locationUtil = locationUtil,
                loggedInCustomerFlow = getLoggedInCustomerFlow(),
            ),
            optionsObservableFactory = PaginatedPrivacyOptionsObservableFactory(
                networkExecutorHelper = networkExecutorHelper,
                privacyPolicyDocumentService = getRetrofitCalls(),
                marketRepository = marketRepository,
                locationUtil = locationUtil,
                loggedInCustomerFlow = getLoggedInCustomerFlow(),
            ),
            agreementObservableFactory = PaginatedPrivacyPolicyDocumentAgreementObservableFactory(
                networkExecutorHelper = networkExecutorHelper,
                privacyPolicyService = getRetrofitCalls(),
            ),
            globalLordedexApi = this,
            loggedInCustomerFlow = getLoggedInCustomerFlow(),
        )

        damageDao = lordedexDatabase.damageDao()
        damagePhotosDao = lordedexDatabase.damagePhotosDao

        identityVerificationRepository = IdentityVerificationRepositoryImpl(
            identityVerificationStore = NewManualIdentityVerificationStore(
                globalLordedexApi = this,
            ),
            identityVerificationApiService = getIdentityVerificationApiServiceInstance(),
            networkExecutorHelper = networkExecutorHelper,
            globalLordedexApi = this,
        )
        paymentRepository = PaymentRepository(
            createAsyncRequestFactory = createAsyncRequestFactory,
            paymentCardsService = getRetrofitCalls(),
            networkExecutorHelper = networkExecutorHelper,
            loggedInCustomerFlow = getLoggedInCustomerFlow(),
            paymentCardsCache = CreditCardsCache(context = applicationContext),
        )
        promoCodeRepository = PromoCodeRepository(
            promoCodeService = getRetrofitCalls(),
        )

        authenticationManager = AuthenticationManager(
            customerAuthRepository = customerAuthenticationRepository,
            carsharingServiceApiService = carsharingServiceApiService,
            authenticationUtils = authenticationUtils,
            hardwareManager = hardwareManager,
            loggedInCustomerFlow = _loggedInCustomerFlow,
            crashReporter = crashReporter,
            lordedexAnalyticsHandler = analyticsHandler,
            firebaseUtil = firebaseUtil,
            unlinkLoggedInServicesSideEffect = { setInitializedWithServices(false) },
        )
        customerManager = CustomerManager(
            customerAuthRepository = customerAuthenticationRepository,
            loggedInCustomerFlow = _loggedInCustomerFlow,
        )
        businessEntityManager = BusinessEntityManager(
            businessEntityRepository = businessEntityRepository,
            loggedInCustomerFlow = _loggedInCustomerFlow,
        )
        servicesToShowDelegate = LordedexImplServicesToShowClosure2(carsharingServiceRepository)
        appUpgradeRequirement = Expiration(
            obj = AppUpgradeRequirement.None,
            expiration = TimeUntilExpiration.IMMEDIATE,
            dateProvider = dateProvider,
        )

        Prefs.setup(applicationContext)
        NetworkStateReceiver.start(applicationContext)

        applicationContext.applicationContext.registerReceiver(
            bluetoothStateReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
        )
    }

    override fun getStations(
        market: Market,
        profileMode: Customer.ProfileMode,
        `catch`: (Error) -> Unit,
        complete: (List<Station>) -> Unit,
    ): Request = stationsRepository.getStations(
        market = market,
        profileMode = profileMode,
        `catch` = `catch`,
        complete = complete,
    )

    override fun observeCustomer(
        `catch`: (Error) -> Unit,
        update: (Customer) -> Unit,
    ): Observable = authenticationManager.observeCustomer(
        `catch` = `catch`,
        update = update,
    )

    override fun observeCustomerForVerificationStatus(
        context: Context,
        `catch`: (Error) -> Unit,
        update: (IdentityVerificationStatus) -> Unit,
    ): Observable = observeCustomerForVerificationStatus(
        `catch` = `catch`,
        update = update,
    )

}
