package com.lordedex.api.impl.networking

import android.content.Context
import com.lordedex.api.analytics.Analytics
import com.lordedex.api.analytics.impl.responses.AnalyticsData
import com.lordedex.api.analytics.impl.responses.AnalyticsLog
import com.lordedex.api.analytics.impl.responses.AnalyticsSettings
import com.lordedex.api.data.network.managers.CustomerManager
import com.lordedex.api.impl.networking.repository.PolicyDocumentsRepository
import com.lordedex.api.impl.networking.repository.TripActivityRepository
import com.lordedex.api.impl.networking.repository.market.MarketRepository
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.PrivacyOption
import com.lordedex.api.impl.responses.PrivacyPolicyDocument
import com.lordedex.api.impl.responses.RentalDetail
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.toRequest
import com.lordedex.api.impl.utils.Expiration
import com.lordedex.api.impl.utils.TimeUntilExpiration
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.createAsyncRequestImpl
import com.lordedex.api.impl.utils.date.DateProvider
import com.lordedex.api.impl.utils.getValue
import com.lordedex.api.impl.utils.setValue
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Request
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.interfaces.models.AnalyticsEvent
import com.lordedex.api.interfaces.models.AppUpgradeRequirement
import com.lordedex.api.offline.objectcache.Facilities
import com.lordedex.api.offline.objectcache.FacilityCache
import com.lordedex.api.offline.objectcache.VehicleLocationFeedback
import com.lordedex.api.offline.objectcache.VehicleLocationFeedbackCache
import com.lordedex.api.utils.RequestBuilder
import com.lordedex.api.utils.RequestBuilderEmpty
import com.lordedex.api.utils.action
import com.lordedex.api.utils.`catch`
import com.lordedex.api.utils.complete
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class LordedexImpl(
    private val createAsyncRequestFactory: CreateAsyncRequestFactory,
    private val facilityCache: FacilityCache,
    private val vehicleLocationFeedbackCache: VehicleLocationFeedbackCache,
    private val dateProvider: DateProvider,
    private val lordedexScope: CoroutineScope,
    private val marketRepository: MarketRepository,
    private val tripActivityRepository: TripActivityRepository,
    private val policyDocumentsRepository: PolicyDocumentsRepository,
    private val customerManager: CustomerManager,
    servicesToShowDelegate: KMutableProperty0<Set<Service>?>,
    private var appUpgradeRequirement: Expiration<out AppUpgradeRequirement>
) : NetworkingBaseImpl<RetrofitCalls>(), Lordedex {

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
    }.toRequest()

    override fun sendAnalyticsEvent(analyticsEvent: AnalyticsEvent, properties: Map<String, Any?>?) =
            Analytics.getInstance().sendAnalyticsEvent(analyticsEvent, properties)

    fun sendAnalyticsData(
        data: AnalyticsLog,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ) {
        createAsyncRequestImpl(`catch`, complete) {
                execute(retrofitCalls.sendAnalyticsData(microserviceBaseUrl(), data))
            }
        }

    fun sendAnalyticsInitialData(data: AnalyticsData): AnalyticsSettings =
            execute(retrofitCalls.sendInitialAnalyticsData(microserviceBaseUrl(), data), false)

    override fun sendPasswordResetLink(
        phoneNumber: String?,
        email: String?,
        `catch`: (Error) -> Unit,
        complete: (List<String>) -> Unit
    ): Request {
        val builder = RequestBuilder<List<String>>()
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
        marketRepository.currentMarket = market
    }

    internal fun setFacilityCache(facilitiesToCache: Facilities) {
        facilityCache.set(facilitiesToCache)
    }

    var initializedWithServices = false
        internal set

    override var servicesToShow: Set<Service>? by servicesToShowDelegate

    internal fun setVehicleLocationFeedbackCache(vehicleLocationFeedbackToCache: VehicleLocationFeedback) {
        vehicleLocationFeedbackCache.set(vehicleLocationFeedbackToCache)
    }

    override fun shouldUpgradeApp(
        `catch`: (Error) -> Unit,
        complete: (AppUpgradeRequirement) -> Unit
    ) = createAsyncRequestFactory.createAsyncRequest(`catch`, LordedexImplShouldUpgradeAppClosure(complete)) {
        // Reuse the requirement fetched within the last fifteen minutes, otherwise fetch the new status.
        if (appUpgradeRequirement.isExpired) {
            appUpgradeRequirement = Expiration(fetchAppUpgradeRequirement(), TimeUntilExpiration.FIFTEEN_MINUTES, dateProvider)
        }

        appUpgradeRequirement.data
    }
}
