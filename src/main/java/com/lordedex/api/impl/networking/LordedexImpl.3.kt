package com.lordedex.api.impl.networking

import android.app.Application
import com.lordedex.api.GlobalConfig
import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.impl.networking.repository.PaymentRepository
import com.lordedex.api.impl.networking.repository.carsharingservice.CarsharingServiceRepository
import com.lordedex.api.impl.networking.repository.stations.StationsRepository
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.Station
import com.lordedex.api.impl.responses.businesstobusiness.ApproverManager
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity
import com.lordedex.api.impl.toRequest
import com.lordedex.api.impl.utils.AuthenticationUtils
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Request
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.utils.RequestBuilder
import com.lordedex.api.utils.RequestBuilderEmpty
import com.lordedex.api.utils.action
import com.lordedex.api.utils.catch
import com.lordedex.api.utils.complete
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.ServerException
import java.util.Date
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal open class LordedexImpl(
    internal val applicationContext: Application,
    internal val config: GlobalConfig,
    internal val authenticationUtils: AuthenticationUtils,
    private val analyticsHandler: AnalyticsHandler,
    private val createAsyncRequestFactory: CreateAsyncRequestFactory
) : Lordedex, NetworkingBaseImpl<RetrofitCalls>() {

    private val lordedexScope = CoroutineScope(SupervisorJob())

    private val stationsRepository = StationsRepository()
    private val carsharingServiceRepository: CarsharingServiceRepository = CarsharingServiceRepository()
    private val paymentRepository: PaymentRepository = PaymentRepository()

    enum class HttpResponse(val code: Int) {
        UNAUTHORIZED(401), FORBIDDEN(403), SERVER_ERROR(500)
    }

    internal fun create(onError: (Error) -> Unit, complete: () -> Unit): Request {
        return RequestBuilderEmpty().apply {
            coroutineScope = lordedexScope
            action {
                Carsharing.create(this@LordedexImpl, createAsyncRequestFactory, analyticsHandler, applicationContext)

                try {
                    initializeFirebaseEnableAnalytics()
                } catch (e: ServerException) {
                    val handle = e.httpErrorCode?.let {
                        when (it.toInt()) {
                            HttpResponse.UNAUTHORIZED.code -> true
                            HttpResponse.FORBIDDEN.code -> true
                            else -> throw e
                        }
                    } ?: false

                    if (handle || e.errorCode == SdkErrorCode.UNAUTHORIZED) {
                        // Drop the rejected token and try again
                        authenticationUtils.clearAuthorizationToken(applicationContext)
                        initializeFirebaseEnableAnalytics()
                    } else {
                        throw e
                    }
                }
                AuthenticationExpiredReceiver.addInternalAuthObserver(LordedexImplCreateClosure1x1x2(this@LordedexImpl))
            }
            catch(onError)
            complete(complete)
        }.build()
    }

    override fun createDriverLicense(driverLicenseNumber: String?, driverLicenseExpiryDate: Date?, dateOfBirth: Date?, driverLicenseIssueState: String?, onError: (error: Error) -> Unit, complete: () -> Unit): Request {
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

    override fun getBusinessEntity(inviteCode: String, onError: (error: Error) -> Unit, complete: (data: BusinessEntity) -> Unit): Request {
        return RequestBuilder<BusinessEntity>().apply {
            coroutineScope = lordedexScope
            action {
                getBusinessEntity(inviteCode)
            }
            catch(onError)
            complete(complete)
        }.build()
    }

    override fun getBusinessEntityManagerList(scope: CoroutineScope?, onError: (error: Error) -> Unit, complete: (data: List<ApproverManager>) -> Unit): Request {
        return RequestBuilder<List<ApproverManager>>().apply {
            coroutineScope = scope ?: lordedexScope
            action {
                getBusinessEntityManagerList()
            }
            catch(onError)
            complete(complete)
        }.build()
    }

    override fun <T> getCacheData(identifiedId: Long, clazz: Class<T>, onError: (error: Error) -> Unit, complete: (data: T) -> Unit): Request = lordedexScope.launch(LordedexImplGetCacheDataInlinedCoroutineExceptionHandlerClosure(CoroutineExceptionHandler.Key, onError)) {
        complete(getCacheData(identifiedId, clazz))
    }.toRequest()

    override fun <T> getCacheForType(clazz: Class<T>, onError: (error: Error) -> Unit, complete: (data: List<T>) -> Unit): Request = lordedexScope.launch(LordedexImplGetCacheForTypeInlinedCoroutineExceptionHandlerClosure(CoroutineExceptionHandler.Key, onError)) {
        complete(getCacheForType(clazz))
    }.toRequest()

    override fun getCachedStations(): List<Station> = stationsRepository.cachedStations

    override fun getCarsharingService(carsharingServiceId: Long, onError: (error: Error) -> Unit, complete: (data: Service?) -> Unit): Request = carsharingServiceRepository.getCarsharingService(carsharingServiceId, onError, complete)

    override fun getCarsharingServices(onError: (error: Error) -> Unit, complete: (data: Set<Service>) -> Unit): Request = carsharingServiceRepository.getCarsharingServices(this, onError, complete)

    override fun getCarsharingServicesForMarket(market: Market, onError: (error: Error) -> Unit, complete: (data: Set<Service>) -> Unit): Request = carsharingServiceRepository.getCarsharingServicesForMarket(this, market, onError, complete)
}
