package com.lordedex.api.impl.networking

import android.app.Application
import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.data.network.managers.HardwareManager
import com.lordedex.api.data.verification.network.IdentityVerificationApiService
import com.lordedex.api.domain.verification.IdentityVerificationRepository
import com.lordedex.api.domain.verification.model.DocumentSpecification
import com.lordedex.api.domain.verification.model.IdentityVerificationStatus
import com.lordedex.api.domain.verification.model.IdentityVerificationSystem
import com.lordedex.api.impl.cache.damage.DamageDao
import com.lordedex.api.impl.cache.damage.photos.DamagePhotosDao
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.networking.repository.GeofencesRepository
import com.lordedex.api.impl.networking.repository.PaymentRepository
import com.lordedex.api.impl.networking.repository.PolicyDocumentsRepository
import com.lordedex.api.impl.networking.repository.PromoCodeRepository
import com.lordedex.api.impl.networking.repository.TripActivityRepository
import com.lordedex.api.impl.networking.repository.market.MarketRepository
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
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.api.impl.responses.businesstobusiness.CostCenter
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.PaginatedObservable
import com.lordedex.api.interfaces.Request
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.interfaces.models.FirebaseConfiguration
import com.lordedex.api.offline.objectcache.EndRentalWithoutNetworkCache
import com.lordedex.api.offline.objectcache.FacilityCache
import com.lordedex.api.utils.NearestMarket
import com.lordedex.api.utils.RequestBuilder
import com.lordedex.api.utils.action
import com.lordedex.api.utils.catch_
import com.lordedex.api.utils.complete
import kotlinx.coroutines.CoroutineScope

open class LordedexImpl : NetworkingBaseImpl<RetrofitCalls>(), Lordedex {

    private val lordedexScope: CoroutineScope
    internal val damageDao: DamageDao
    internal val damagePhotosDao: DamagePhotosDao
    internal var initializedWithServices = false
    private val applicationContext: Application
    private val createAsyncRequestFactory: CreateAsyncRequestFactory
    private val facilityCache: FacilityCache
    private val locationUtil: LocationUtil
    internal val endRentalWithoutNetworkCache: EndRentalWithoutNetworkCache
    private val marketRepository: MarketRepository
    val hardwareManager: HardwareManager
    private val geofencesRepository: GeofencesRepository
    private val tripActivityRepository: TripActivityRepository
    private val policyDocumentsRepository: PolicyDocumentsRepository
    private val identityVerificationRepository: IdentityVerificationRepository
    private val paymentRepository: PaymentRepository
    private val promoCodeRepository: PromoCodeRepository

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
        catch: (Error) -> Unit,
        complete: (List<Geofence>) -> Unit
    ): Request? {
        return geofencesRepository.getGeofences(catch, complete)
    }

    override fun getPastTripActivities(
        catch: (Error) -> Unit,
        lastId: Long,
        isFirstPage: Boolean,
        shouldRetry: Boolean,
        update: (List<TripActivity>?) -> Unit
    ): PaginatedObservable<TripActivity> {
        return tripActivityRepository.getPastTripActivities(
            catch,
            lastId,
            isFirstPage,
            shouldRetry,
            update
        )
    }

    override fun getPrivacyDocumentsAndOptions(
        marketId: Long?,
        catch: (Error) -> Unit,
        complete: (List<PrivacyPolicyDocument?>?, List<PrivacyOption?>?) -> Unit
    ): Request? {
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
        complete: (List<PrivacyPolicyDocument?>?) -> Unit
    ): Request? {
        return policyDocumentsRepository.getPrivacyPolicyDocumentAgreements(
            marketId,
            settingsStateFlow.value.tenant(),
            catch,
            complete
        )
    }

    override fun getPrivacyOptions(
        catch: (Error) -> Unit,
        complete: (List<PrivacyOption?>?) -> Unit
    ): Request? {
        return policyDocumentsRepository.getPrivacyOptions(settingsStateFlow.value.tenant(), catch, complete)
    }

    override fun getPrivacyPolicyDocuments(
        marketId: Long?,
        catch: (Error) -> Unit,
        complete: (List<PrivacyPolicyDocument?>?) -> Unit
    ): Request? {
        return policyDocumentsRepository.getPrivacyPolicyDocuments(
            settingsStateFlow.value.tenant(),
            marketId,
            catch,
            complete
        )
    }

    override fun getIdentityVerificationDocumentSpecifications(
        catch: (Error) -> Unit,
        complete: (List<DocumentSpecification?>?) -> Unit
    ): Request? {
        return createAsyncRequestFactory.createAsyncRequest(
            catch, complete
        ) { identityVerificationRepository.fetchOrderedDocumentSpecifications() }
    }

    override fun getIdentityVerificationSystem(
        catch: (Error) -> Unit,
        complete: (IdentityVerificationSystem?) -> Unit
    ): Request? {
        return createAsyncRequestFactory.createAsyncRequest(
            catch, complete
        ) {
            identityVerificationRepository.fetchIdentityVerificationSystem(
                marketRepository.getMarketForLocation(
                    locationUtil.latLng
                )
            )
        }
    }

    override fun getPaymentCards(
        catch: (Error) -> Unit,
        complete: (List<CreditCard?>?) -> Unit
    ): Request? {
        return paymentRepository.getPaymentCards(catch, complete)
    }

    override fun getCreditCardAuth(
        catch: (Error) -> Unit,
        complete: (CreditCardAuthentication?) -> Unit
    ): Request? {
        return paymentRepository.getCreditCardAuth(this, catch, complete)
    }

    override fun getPromoCreditBalanceInfo(
        catch: (Error) -> Unit,
        complete: (CreditBalanceInfo?) -> Unit
    ): Request? {
        val builder = RequestBuilder<CreditBalanceInfo>()
        builder.coroutineScope = lordedexScope
        builder.action { promoCodeRepository.getPromoCreditBalanceInfo() }
        builder.catch_(catch)
        builder.complete(complete)
        return builder.build()
    }

    override fun getCustomer(
        catch: (Error) -> Unit,
        complete: (Customer?) -> Unit
    ): Request? {
        val builder = RequestBuilder<Customer>()
        builder.coroutineScope = lordedexScope
        builder.action { getCustomer() }
        builder.catch_(catch)
        builder.complete(complete)
        return builder.build()
    }

    override fun getCurrentCustomerVerificationStatus(
        catch: (Error) -> Unit,
        complete: (IdentityVerificationStatus?) -> Unit
    ): Request? {
        val builder = RequestBuilder<IdentityVerificationStatus>()
        builder.coroutineScope = lordedexScope
        builder.action { getCurrentCustomerVerificationStatus() }
        builder.catch_(catch)
        builder.complete(complete)
        return builder.build()
    }

    override fun getCostCenterList(
        coroutineScope: CoroutineScope?,
        catch: (Error) -> Unit,
        complete: (List<CostCenter?>?) -> Unit
    ): Request? {
        val builder = RequestBuilder<List<CostCenter>>()
        builder.coroutineScope = coroutineScope ?: this.lordedexScope
        builder.action { getCostCenterList() }
        builder.catch_(catch)
        builder.complete(complete)
        return builder.build()
    }

    override fun getFirebaseConfiguration(): FirebaseConfiguration? = settingsStateFlow.value

    override fun getMarkets(
        catch: (Error) -> Unit,
        complete: (List<Market>) -> Unit
    ): Request? {
        return marketRepository.getMarkets(catch, complete)
    }

    override fun getMarketType(): MarketType {
        return marketRepository.getMarketType()
    }

    override fun getNearestMarketByPosition(
        position: LatLng,
        catch: (Error) -> Unit,
        complete: (NearestMarket) -> Unit
    ): Request? {
        return marketRepository.getNearestMarketByPosition(position, catch, complete)
    }

    override fun getCurrentMarketIfAvailable(): Market? {
        return marketRepository.getCurrentMarketIfAvailable()
    }

    override fun getLatLng(): LatLng? {
        return locationUtil.getLatLng()
    }

    override fun getPasswordPolicy(): PasswordPolicy {
        return settingsStateFlow.value.passwordPolicyResponse
    }

    override fun getLoggedInCustomer(): Customer? {
        return loggedInCustomerFlow.value.loggedInCustomer()
    }

    override fun getIdentityVerificationApiService(): IdentityVerificationApiService {
        return getIdentityVerificationApiServiceInstance()
    }

    internal fun getMarketIdForConsentsAndPrivacyDocument(): Long? {
        return marketRepository.getMarketIdForConsentsAndPrivacyDocument(
            isCustomerLoggedIn,
            locationUtil
        )
    }

    @Suppress("UNCHECKED_CAST")
    internal fun getFacilityCache(): List<Facility> {
        return facilityCache.get() as List<Facility>
    }
}
