package com.lordedex.api.impl.networking

import com.lordedex.api.data.database.LordedexDatabase
import com.lordedex.api.impl.networking.repository.PaymentRepository
import com.lordedex.api.impl.networking.repository.PolicyDocumentsRepository
import com.lordedex.api.impl.networking.repository.TripActivityRepository
import com.lordedex.api.impl.networking.repository.stations.StationsRepository
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.PrivacyOption
import com.lordedex.api.impl.responses.PrivacyPolicyDocument
import com.lordedex.api.impl.responses.ReferralsConfiguration
import com.lordedex.api.impl.responses.RegistrationAllowedMessage
import com.lordedex.api.impl.responses.RegistrationFees
import com.lordedex.api.impl.responses.RegistrationStepsResponse
import com.lordedex.api.impl.responses.RentalDetail
import com.lordedex.api.impl.responses.Role
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.Settings
import com.lordedex.api.impl.responses.Station
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.api.impl.responses.reservationcriteria.ReservationSteps
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.getValue
import com.lordedex.api.impl.utils.setValue
import com.lordedex.api.impl.utils.states.SdkCustomerState
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.PaginatedObservable
import com.lordedex.api.interfaces.Request
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.interfaces.models.RoleResourceModel
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.offline.objectcache.RentalCache
import com.lordedex.api.offline.objectcache.VehicleLocationFeedbackCache
import com.lordedex.api.utils.RequestBuilder
import com.lordedex.api.utils.action
import com.lordedex.api.utils.catch_
import com.lordedex.api.utils.complete
import kotlinx.coroutines.CoroutineScope

class LordedexImpl(
    private val rentalCache: RentalCache,
    private val createAsyncRequestFactory: CreateAsyncRequestFactory,
    private val vehicleLocationFeedbackCache: VehicleLocationFeedbackCache,
    private val locationUtil: LocationUtil,
    internal val lordedexDatabase: LordedexDatabase,
    private val lordedexScope: CoroutineScope,
    private val stationsRepository: StationsRepository,
    private val tripActivityRepository: TripActivityRepository,
    private val policyDocumentsRepository: PolicyDocumentsRepository,
    private val paymentRepository: PaymentRepository
) : NetworkingBaseImpl<RetrofitCalls>(), Lordedex {
    //region region: User Authentication
    override val isCustomerLoggedIn: Boolean
        get() = loggedInCustomerFlow.value is SdkCustomerState.LoggedInCustomerState
//endregion region

//region region: Get prices settings

    override var servicesToShow: Set<Service> by servicesToShowDelegate

//endregion region

//region region: Get privacy policy actions

    override fun getRequiredActions(
        id: Long?,
        `catch`: (Error) -> Unit,
        complete: (List<PrivacyPolicyDocument>?, List<PrivacyOption>?) -> Unit
    ): Request {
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
        val dispatchPhoneNumber = settings.dispatchPhoneNumber

        // Will not get the most relevant nr if offline
        if (!NetworkAdapter.isOnline()) {
            complete(dispatchPhoneNumber)
            return DummyRequest()
        }

        // Failure handler: when the api call fails, the dispatchPhoneNumber is passed to complete
        val dummyIoWrapper = LordedexImplGetSupportPhoneNumberClosure(complete, dispatchPhoneNumber)

        // Completion handler that does nothing, the io block passes the number to complete itself
        val dummyExceptionHandler = LordedexImplGetSupportPhoneNumberClosure2

        val lat = locationUtil.latLng.latitude
        val lon = locationUtil.latLng.longitude

        return createAsyncRequestFactory.createAsyncRequest(
            dummyIoWrapper,
            dummyExceptionHandler,
            {
                val numbers = execute(retrofitCalls.getSupportPhoneNumbers(microserviceBaseUrl(), lat, lon))
                // Falls back to the dispatch number when the service returns no numbers
                val supportNumber = if (numbers.supportPhoneNumbers.isNullOrEmpty()) {
                    dispatchPhoneNumber
                } else {
                    numbers.supportPhoneNumbers.first().phoneNumber
                }
                complete(supportNumber)
            }
        )
    }

    //endregion region

    //region region: Misc api calls
    override fun getRole(): RoleResourceModel {
        return if (isCustomerLoggedIn) RoleResourceModel.CUSTOMER else RoleResourceModel.ANONYMOUS
    }

    override val settings: Settings
        get() = settingsStateFlow.value

//endregion region

//region region: Referral

    override fun getReferralsConfiguration(
        `catch`: (Error) -> Unit,
        complete: (ReferralsConfiguration) -> Unit
    ): Request {
        val coroutineScope = lordedexScope
        return RequestBuilder<ReferralsConfiguration>().apply {
            setCoroutineScope(coroutineScope)
            action {
                getReferralsConfiguration()
            }
            catch_(`catch`)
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
            setCoroutineScope(coroutineScope)
            action {
                getRegistrationAllowedMessage(latitude, longitude)
            }
            catch_(`catch`)
            complete(complete)
        }.build()
    }

    override fun getRegistrationFees(
        serviceProduct: Service.Product,
        `catch`: (Error) -> Unit,
        complete: (RegistrationFees) -> Unit
    ): Request {
        return paymentRepository.getRegistrationFees(
            this,
            serviceProduct,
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
            setCoroutineScope(coroutineScope)
            action { getRegistrationSteps() }
            catch_(`catch`)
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
                val rental = rental ?: return@ioRental null
                val call = retrofitCalls.getRentalDetails(rental.id, Role.CUSTOMER)
                execute(call)
            }
        )
    }

    override fun getRentalCache(): RentalCache {
        return rentalCache
    }

    //endregion region
//region region: Reservation critia

    override fun getReservationSteps(
        `catch`: (Error) -> Unit,
        complete: (Map<Customer.ProfileMode, ReservationSteps>) -> Unit
    ): Request {
        val coroutineScope = lordedexScope
        return RequestBuilder<Map<Customer.ProfileMode, ReservationSteps>>().apply {
            setCoroutineScope(coroutineScope)
            action { getReservationSteps() }
            catch_(`catch`)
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
        return stationsRepository.getStation(stationId, rental, `catch`, complete)
    }

    override fun getStations(
        market: Market,
        `catch`: (Error) -> Unit,
        complete: (List<Station>) -> Unit
    ): Request {
        return stationsRepository.getStations(market, Customer.ProfileMode.PERSONAL, `catch`, complete)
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
        update: (List<TripActivity>?) -> Unit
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
        return if (vehicleLocationFeedbackCache.get() == null) {
            emptyMap()
        } else vehicleLocationFeedbackCache.get() as Map<String, String>
    }
}
