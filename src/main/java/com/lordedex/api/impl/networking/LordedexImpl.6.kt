package com.lordedex.api.impl.networking

import android.content.Context
import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.data.network.managers.AuthenticationManager
import com.lordedex.api.data.network.managers.CustomerManager
import com.lordedex.api.domain.verification.model.IdentityVerificationStatus
import com.lordedex.api.impl.events.firebase.SystemStatusFirebaseObservable
import com.lordedex.api.impl.events.firebase.rental.RentalFirebaseObservableFactory
import com.lordedex.api.impl.networking.repository.GeofencesRepository
import com.lordedex.api.impl.networking.repository.PaymentRepository
import com.lordedex.api.impl.networking.repository.carsharingservice.CarsharingServiceRepository
import com.lordedex.api.impl.networking.repository.market.MarketRepository
import com.lordedex.api.impl.responses.AppNotificationInfo
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.ServiceRegion
import com.lordedex.api.impl.responses.SystemStatus
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.Request
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.interfaces.models.MarketCacheState
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.utils.RequestBuilderEmpty
import com.lordedex.api.utils.action
import com.lordedex.api.utils.`catch`
import com.lordedex.api.utils.complete
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal open class LordedexImpl(
        private val networkService: Provider<NetworkService>,
        private var rentalCache: Provider<RentalCache>,
        private var reservationCache: Provider<ReservationCache>,
) : NetworkingBaseImpl<RetrofitCalls>(RetrofitCalls::class.java, networkService), Lordedex {

    private val lordedexScope: CoroutineScope

    private val rentalFirebaseObservableFactory = RentalFirebaseObservableFactory

    private val authenticationManager: AuthenticationManager

    /**
     * Manager of customer data operations
     */
    private val customerManager: CustomerManager

    private val marketRepository: MarketRepository

    private val carsharingServiceRepository: CarsharingServiceRepository

    private val geofencesRepository: GeofencesRepository

    private val paymentRepository: PaymentRepository

    override var scheduledRental: ScheduledRentalInfo? = null

    private var requestedScheduledRental: ScheduledRentalInfo? = null

    override fun linkBusinessProfile(
        activationCode: String,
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

    override fun logoutAndClearSettings(context: Context, `catch`: (Error) -> Unit, complete: () -> Unit): Request =
            this.logout(context, `catch`, complete)

    override fun markPaymentCardInUse(
            paymentCard: CreditCard,
            `catch`: (Error) -> Unit,
            complete: () -> Unit
    ): Request {
        return paymentRepository.markPaymentCardInUse(paymentCard, `catch`, complete)
    }

    protected fun microserviceBaseUrl() = ApiGatewayUrlProvider.getInstance().provideUrl()

    override fun oauthLogin(context: Context, accessToken: String, refreshToken: String, provider: String, `catch`: (Error) -> Unit, complete: () -> Unit) : Request =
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
            update: (Customer?) -> Unit
    ): Observable {
        return authenticationManager.observeCustomer(`catch`, update)
    }

    override fun observeCustomerForVerificationStatus(
        `catch`: (Error) -> Unit,
        update: (IdentityVerificationStatus) -> Unit
    ): Observable {
        return customerManager.observeCustomerForVerificationStatus(`catch`, update)
    }

    override fun observeGeofenceNotifications(
            context: Context,
            `catch`: (Error) -> Unit,
            appNotificationInfo: (AppNotificationInfo) -> Unit
    ): Observable {
        return geofencesRepository.observeGeofenceNotifications(this, context, `catch`, appNotificationInfo)
    }

    override fun observeRental(
        `catch`: (Error) -> Unit,
        update: (Rental?) -> Unit,
        ): Observable {
        val currentRental = getRentalCache().get()

        if (!NetworkAdapter.isNetworkReliable()) {
            update(currentRental)
        }

        val customerId = this.getLoggedInCustomer()?.id

        return rentalFirebaseObservableFactory.create(
            customerId,
            `catch`,
            { newRental ->
                newRental?.also {
                    sendRentalAnalytics(it)
                    // Keep the scheduled rental known from the cached rental
                    currentRental?.internalScheduledRental?.let { scheduled -> it.internalScheduledRental = scheduled }
                }
                getRentalCache().set(newRental)
                update(newRental)
            }
        )
    }

    override fun observeServiceRegion(
            serviceRegion: ServiceRegion,
            `catch`: (Error) -> Unit,
            update: (ServiceRegion, Long) -> Unit
    ): Observable {
        return carsharingServiceRepository.observeServiceRegion(this.getSettings(), serviceRegion, `catch`, update)
    }

    override fun observeSystemStatus(`catch`: (Error) -> Unit, update: (SystemStatus) -> Unit) : Observable =
            SystemStatusFirebaseObservable(`catch`, update)

    override fun orderRfidCard(mailingAddress: String, `catch`: (Error) -> Unit, complete: () -> Unit) : Request =
            RequestBuilderEmpty().apply {
                coroutineScope = lordedexScope
                action {
                    orderRfidCard(mailingAddress)
                }
                this.`catch`(`catch`)
                this.complete(complete)
            }.build()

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
}
