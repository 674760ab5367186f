package com.lordedex.api.impl.networking

import android.app.Application
import android.content.Context
import com.lordedex.api.GlobalConfig
import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.analytics.reporting.CrashReporter
import com.lordedex.api.ble.receiver.BluetoothStateReceiver
import com.lordedex.api.data.database.LordedexDatabase
import com.lordedex.api.data.network.managers.AuthenticationManager
import com.lordedex.api.data.network.managers.BusinessEntityManager
import com.lordedex.api.data.network.managers.CustomerManager
import com.lordedex.api.data.network.managers.HardwareManager
import com.lordedex.api.domain.verification.IdentityVerificationRepository
import com.lordedex.api.impl.cache.damage.DamageDao
import com.lordedex.api.impl.cache.damage.photos.DamagePhotosDao
import com.lordedex.api.impl.events.firebase.rental.RentalFirebaseObservableFactory
import com.lordedex.api.impl.networking.repository.BusinessEntityRepository
import com.lordedex.api.impl.networking.repository.GeofencesRepository
import com.lordedex.api.impl.networking.repository.PaymentRepository
import com.lordedex.api.impl.networking.repository.PolicyDocumentsRepository
import com.lordedex.api.impl.networking.repository.PromoCodeRepository
import com.lordedex.api.impl.networking.repository.TripActivityRepository
import com.lordedex.api.impl.networking.repository.carsharingservice.CarsharingServiceRepository
import com.lordedex.api.impl.networking.repository.customer.CustomerAuthenticationRepository
import com.lordedex.api.impl.networking.repository.market.MarketOperationsHelper
import com.lordedex.api.impl.networking.repository.market.MarketRepository
import com.lordedex.api.impl.networking.repository.settings.SettingsRepository
import com.lordedex.api.impl.networking.repository.stations.StationsRepository
import com.lordedex.api.impl.responses.Settings
import com.lordedex.api.impl.responses.UpgradeType
import com.lordedex.api.impl.utils.AppUpgradeVerifier
import com.lordedex.api.impl.utils.AuthenticationUtils
import com.lordedex.api.impl.utils.Expiration
import com.lordedex.api.impl.utils.FirebaseUtil
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.impl.utils.RetrofitClient
import com.lordedex.api.impl.utils.SdkSupportUtil
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.date.DateProvider
import com.lordedex.api.impl.utils.states.SdkCustomerState
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.interfaces.cache.generic.CacheIdentity
import com.lordedex.api.interfaces.cache.generic.GenericCacheManager
import com.lordedex.api.interfaces.models.AppUpgradeRequirement
import com.lordedex.api.interfaces.models.CarsharingService
import com.lordedex.api.offline.objectcache.CarsharingServiceResponseCache
import com.lordedex.api.offline.objectcache.CustomerCache
import com.lordedex.api.offline.objectcache.EndRentalWithoutNetworkCache
import com.lordedex.api.offline.objectcache.FacilityCache
import com.lordedex.api.offline.objectcache.MarketCache
import com.lordedex.api.offline.objectcache.RentalCache
import com.lordedex.api.offline.objectcache.ServicesCache
import com.lordedex.api.offline.objectcache.VehicleLocationFeedbackCache
import com.lordedex.api.utils.error.exception.ServerException
import com.lordedex.api.utils.error.exception.offline.OfflineModeException

import java.util.Date

import kotlin.properties.Delegates

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

import timber.log.Timber

open class LordedexImpl(
  private val rentalCache: RentalCache,
  private val applicationContext: Application,
  crashReporter: CrashReporter,
  private val config: GlobalConfig,
  retrofitClient: RetrofitClient,
  private val authenticationUtils: AuthenticationUtils,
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
  private val lordedexDatabase: LordedexDatabase,
  private val firebaseUtil: FirebaseUtil = FirebaseUtil,
  private val endRentalWithoutNetworkCache: EndRentalWithoutNetworkCache
) : NetworkingBaseImpl<RetrofitCalls>(retrofitClient, crashReporter), Lordedex {

  private val lordedexJob = SupervisorJob()
  private val lordedexScope = CoroutineScope(Dispatchers.Main + lordedexJob)

  private val customerCache = CustomerCache(applicationContext)

  private val customerAuthenticationRepository = CustomerAuthenticationRepository(retrofitCalls, customerCache)

  private val businessEntityRepository = BusinessEntityRepository(retrofitCalls)

  private val _loggedInCustomerFlow = MutableStateFlow<SdkCustomerState>(SdkCustomerState.NotLoggedIn)

  private val settingsRepository = SettingsRepository(retrofitCalls)

  private val marketCache = MarketCache(applicationContext)

  private val marketRepository = MarketRepository(retrofitCalls, marketCache, marketOperationsHelper)

  private val stationsRepository = StationsRepository(retrofitCalls)

  private val carsharingServiceRepository = CarsharingServiceRepository(retrofitCalls, carsharingServiceResponseCache)

  private val genericCacheManager: GenericCacheManager = GenericCacheManager(lordedexDatabase)

  private val hardwareManager = HardwareManager(applicationContext, bluetoothStateReceiver)

  private val geofencesRepository = GeofencesRepository(retrofitCalls)

  private val tripActivityRepository = TripActivityRepository(retrofitCalls)

  private val policyDocumentsRepository = PolicyDocumentsRepository(retrofitCalls)

  private val damageDao: DamageDao = lordedexDatabase.damageDao()

  private val damagePhotosDao: DamagePhotosDao = lordedexDatabase.damagePhotosDao()

  private val identityVerificationRepository = IdentityVerificationRepository(retrofitCalls)

  private val paymentRepository = PaymentRepository(retrofitCalls)

  private val promoCodeRepository = PromoCodeRepository(retrofitCalls)

  private val authenticationManager = AuthenticationManager(
    config = config,
      retrofitCalls = retrofitCalls,
      customerAuthenticationRepository = customerAuthenticationRepository,
      customerCache = customerCache,
      loggedInCustomerFlow = _loggedInCustomerFlow,
      customerManager = CustomerManager(customerAuthenticationRepository)

  )

  private val customerManager = CustomerManager(customerAuthenticationRepository)

  private lateinit var businessEntityManager: BusinessEntityManager

  init {
    businessEntityManager = BusinessEntityManager(
      customerManager = customerManager,
      businessEntityRepository = businessEntityRepository,
      customerCache = customerCache
    )
  }

  private var servicesToShow: Set<CarsharingService> by Delegates.notNull()

  private var appUpgradeRequirement: Expiration<out AppUpgradeRequirement>? = null

  private lateinit var _settingsStateFlow: MutableStateFlow<Settings>

  private var initializedWithServices = false

  private fun fetchAppUpgradeRequirement(): AppUpgradeRequirement {
    val upgradeTypeList: List<UpgradeType> = execute(retrofitCalls.shouldUpgradeApp())

    for (upgradeType: UpgradeType in upgradeTypeList) {
      val appVersionName = SdkSupportUtil.appVersionName
      if (appVersionName != null &&
        appUpgradeVerifier.existsNewerVersion(upgradeType, appVersionName, dateProvider.currentDate())) {
        val message = upgradeType.message ?: ""
        val url = upgradeType.appUrl ?: ""
        when (upgradeType.updateType) {
          UpgradeType.UpdateType.FORCE -> return AppUpgradeRequirement.Required(message, url)
          UpgradeType.UpdateType.SUGGEST -> return AppUpgradeRequirement.Suggested(message, url)
        }
      }
    }
    return AppUpgradeRequirement.None
  }

  /**
   * Account Management
   */

  override suspend fun getCustomer() = authenticationManager.getCustomer(applicationContext)

  override suspend fun login(context: Context, username: String, password: String) =
    authenticationManager.login(context, username, password)

  /**
   * Driver licenses
   */

  override suspend fun createDriverLicense(
    licenseNumber: String,
    issueDate: Date,
    expiryDate: Date,
    stateCode: String
  ) = customerManager.createDriverLicense(licenseNumber, issueDate, expiryDate, stateCode)

  override suspend fun getRegistrationAllowedMessage(latitude: Double, longitude: Double) =
    customerManager.getRegistrationAllowedMessage(latitude, longitude)

  override suspend fun getRegistrationSteps() = customerManager.getRegistrationSteps()

  override suspend fun getReservationSteps() = customerManager.getReservationSteps()

  private val loggedInCustomerFlow: StateFlow<SdkCustomerState> get() = _loggedInCustomerFlow

  /**
   * Promo Codes
   */

  override suspend fun getPromoCreditBalanceInfo() = promoCodeRepository.getPromoCreditBalanceInfo()

  override suspend fun activatePromoCode(promoCode: String) = promoCodeRepository.activatePromoCode(promoCode)

  override suspend fun getCurrentCustomerVerificationStatus() =
    customerManager.getCurrentCustomerVerificationStatus()

  companion object

  @Throws(ServerException::class, OfflineModeException::class)
  private suspend fun initializeFirebaseEnableAnalytics() {
    Timber.d("Making settings api call")
    val settings = withContext(Dispatchers.IO) {
      getSettings()
    }
    Timber.d("Setting up firebase and enabling analytics")
    analyticsHandler.enableAnalytics(settings.isDataPipelineEnabled)
    firebaseUtil.initializeFirebase(applicationContext, settings)
    reAuthSync(applicationContext)

  }

  // Fetches the settings and publishes them to the settings state flow.
  override suspend fun getSettings(): Settings {
    val settings = settingsRepository.getSettings()
    if (this::_settingsStateFlow.isInitialized) {
      _settingsStateFlow.value = settings
    } else {
      _settingsStateFlow = kotlinx.coroutines.flow.MutableStateFlow(settings)
    }
    return settings
  }

  private val settingsStateFlow: StateFlow<Settings> get() = _settingsStateFlow

  override suspend fun getCacheData(key: Long, cacheClass: Class<out CacheIdentity>) = genericCacheManager.getCache(
    key,
    cacheClass
  )

  override suspend fun clearCacheData(key: Long, cacheClass: Class<out CacheIdentity>) = genericCacheManager.clearCache(
    key,
    cacheClass
  )

  override suspend fun getCacheForType(cacheClass: Class<out CacheIdentity>) = genericCacheManager.getAllCacheOfType(
    cacheClass
  )

  override suspend fun clearCacheForType(cacheClass: Class<out CacheIdentity>) = genericCacheManager.clearAllCache(
    cacheClass
  )

  override suspend fun clearGenericCacheTable() = genericCacheManager.clearTable()

  /**
   * Business Entity Related Functions
   */
  override suspend fun getBusinessEntity(inviteCode: String) =
    businessEntityManager.getBusinessEntity(inviteCode)

  override suspend fun linkBusinessProfile(inviteCode: String) =
    customerManager.linkBusinessProfile(inviteCode)

  override suspend fun getBusinessEntityManagerList() =
    businessEntityManager.getBusinessEntityManagerList()

  override suspend fun getCostCenterList() =
    businessEntityManager.getCostCenterList()

  override suspend fun getReferralsConfiguration() = customerManager.getReferralsConfiguration()
}
