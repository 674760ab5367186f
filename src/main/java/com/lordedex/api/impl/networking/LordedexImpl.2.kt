package com.lordedex.api.impl.networking

import android.content.Context
import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.data.network.managers.AuthenticationManager
import com.lordedex.api.data.network.managers.BusinessEntityManager
import com.lordedex.api.data.network.managers.CustomerManager
import com.lordedex.api.domain.userprofile.UpdateUserProfileModel
import com.lordedex.api.domain.verification.IdentityVerificationRepository
import com.lordedex.api.impl.networking.repository.GeofencesRepository
import com.lordedex.api.impl.networking.repository.PaymentRepository
import com.lordedex.api.impl.networking.repository.PromoCodeRepository
import com.lordedex.api.impl.networking.repository.market.MarketRepository
import com.lordedex.api.impl.requests.DefaultManagerRequest
import com.lordedex.api.impl.requests.RegistrationUserInfoStepRequest
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.toRequest
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Request
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.interfaces.cache.generic.GenericCacheManager
import com.lordedex.api.offline.objectcache.CarsharingServiceResponseCache
import com.lordedex.api.offline.objectcache.MarketCache
import com.lordedex.api.offline.objectcache.ServicesCache
import com.lordedex.api.utils.RequestBuilderEmpty
import com.lordedex.api.utils.action
import com.lordedex.api.utils.catch
import com.lordedex.api.utils.complete

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class LordedexImpl : Lordedex, NetworkingBaseImpl<RetrofitCalls>() {

    private val analyticsHandler: AnalyticsHandler
    private val createAsyncRequestFactory: CreateAsyncRequestFactory
    private val servicesCache: ServicesCache
    private val locationUtil: LocationUtil
    private val carsharingServiceResponseCache: CarsharingServiceResponseCache
    private val lordedexScope: CoroutineScope

    private val marketCache: MarketCache
    private val marketRepository: MarketRepository
    private val genericCacheManager: GenericCacheManager
    private val geofencesRepository: GeofencesRepository
    private val identityVerificationRepository: IdentityVerificationRepository
    private val paymentRepository: PaymentRepository
    private val promoCodeRepository: PromoCodeRepository

    private val authenticationManager: AuthenticationManager
    private val customerManager: CustomerManager
    private lateinit var businessEntityManager: BusinessEntityManager

    override suspend fun logout(context: Context) {
        authenticationManager.logOut(context)
        getRentalCache().clear()
        marketCache.clear()
        servicesCache.clear()
        carsharingServiceResponseCache.clear()
    }

    override suspend fun oauthLogin(context: Context, accessToken: String, refreshToken: String, provider: String) {
        authenticationManager.oauthLogin(context, accessToken, refreshToken, provider)
    }

    override suspend fun orderRfidCard(address: String) {
        customerManager.orderRFIDCard(address, locationUtil.getLocaleString())
    }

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
    override suspend fun <T> saveCacheData(data: Any, clazz: Class<T>) {
        genericCacheManager.addCache(data, clazz)
    }

    override suspend fun sendPasswordResetLink(username: String, email: String): List<String> {
        return customerManager.sendPasswordResetLink(username, email)
    }

    private fun sendRentalAnalytics(rental: Rental) {
        getLoggedInCustomer()?.let { customer ->
            analyticsHandler.sendRentalAnalytics(
                getLatLng(), customer, rental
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
    override suspend fun <T> updateCacheData(identifiedId: Long, data: Any, clazz: Class<T>) {
        genericCacheManager.updateCache(data, clazz, identifiedId)
    }

    override suspend fun updateMailingAddress(mailingAddress: String) {
        customerManager.updateMailingAddress(mailingAddress, locationUtil.getLocaleString())
    }

    override suspend fun updateProfile(model: UpdateUserProfileModel) {
        customerManager.updateProfile(model, locationUtil.getLocaleString())
    }

    override suspend fun verifyAccount(code: String) {
        customerManager.verifyAccount(code)
    }

    override suspend fun verifyUserDevice(context: Context, code: String) {
        authenticationManager.verifyUserDevice(context, code)
    }

    override fun activatePromoCode(
        promoCode: String,
        catch: (Error) -> Unit,
        complete: () -> Unit
    ): Request {
        return RequestBuilderEmpty().also {
            it.setCoroutineScope(lordedexScope)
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
        tag: CreditCard.CardTag,
        catch: (Error) -> Unit,
        complete: (CreditCard) -> Unit
    ): Request {
        return paymentRepository.addPaymentCard(this, token, replacePrimary, tag, catch) { creditCard ->
            getCustomer(
                LordedexImplAddPaymentCardClosure1x1, LordedexImplAddPaymentCardClosure1x2(complete, creditCard)
            )
        }
    }

    override fun checkLocationPermission(context: Context): Boolean {
        return LocationUtil.checkLocationPermission(context)
    }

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
        }.toRequest()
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
        }.toRequest()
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
        }.toRequest()
    }

    override fun clearGeofences() {
        geofencesRepository.clearGeofences()
    }

    override fun completeIdentityVerification(
        catch: (Error) -> Unit,
        complete: () -> Unit
    ): Request {
        return createAsyncRequestFactory.createAsyncRequest(
            catch,
            LordedexImplCompleteIdentityVerificationClosure(complete)
        ) {
            identityVerificationRepository.completeDocumentSubmission()
            getCustomer(LordedexImplCompleteIdentityVerificationClosure2x1, LordedexImplCompleteIdentityVerificationClosure2x2)
        }
    }

}
