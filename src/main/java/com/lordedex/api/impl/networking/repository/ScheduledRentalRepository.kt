/*
 * Wraps the scheduled-rental endpoints behind callback-style Request objects for customer-facing
 * flows: booking, cancelling, updating and extending rentals, plus listing stations, add-ons and
 * the selectable dates and times. Most methods hand a blocking call on networkExecutor to
 * createAsyncRequestFactory, whose returned type must match what complete accepts. Every URL-based
 * call reuses microServiceBaseUrl, and most fix the role to Role.CUSTOMER. The date and time
 * queries form a chain: start dates, then start times, then end dates for a chosen start, then end
 * times for a chosen end date. The rental held on lordedexImpl is read to answer lookups offline
 * and written back after an update.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.convertToDateTimeString
import com.lordedex.api.impl.networking.DummyRequest
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.networking.LordedexImpl
import com.lordedex.api.impl.requests.ScheduledRentalRequest
import com.lordedex.api.impl.requests.UpdateScheduledRentalRequest
import com.lordedex.api.impl.responses.CancellationFees
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Price
import com.lordedex.api.impl.responses.Role
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.api.impl.responses.ScheduledRentalDateTimeDetails
import com.lordedex.api.impl.responses.Station
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.api.impl.responses.VehicleTypeTimeLine
import com.lordedex.api.impl.responses.addon.AddOn
import com.lordedex.api.impl.responses.rentalextension.MaxRentalExtensionDetails
import com.lordedex.api.impl.responses.rentalextension.ScheduledRentalPricingDetails
import com.lordedex.api.impl.utils.DateUtil
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.createAsyncRequestImpl
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Request
import com.lordedex.api.offline.NetworkAdapter
import java.util.Date

/**
 * Internal constructor, so only this module builds it; when networkExecutor is omitted, a new
 * NetworkExecutorHelper is built from the same analyticsHandler the repository gets.
 */
class ScheduledRentalRepository internal constructor(
    internal val lordedexImpl: LordedexImpl,
    private val createAsyncRequestFactory: CreateAsyncRequestFactory,
    private val analyticsHandler: AnalyticsHandler,
    internal val networkExecutor: NetworkExecutorHelper = NetworkExecutorHelper(analyticsHandler)
) {

    /**
     * Read once at construction, so every call goes through the RetrofitCalls instance
     * lordedexImpl held at that moment.
     */
    internal val retrofitCalls: RetrofitCalls = lordedexImpl.retrofitCalls

    /**
     * Resolved once per repository instance; a URL the provider returns later is not picked up
     * until a new repository is created.
     */
    internal val microServiceBaseUrl = ApiGatewayUrlProvider.getInstance().provideUrl()

    /**
     * Unlike the other methods this goes through createAsyncRequestImpl and executePostCall, and
     * complete takes no argument, so no response body reaches the caller; only scheduledRental.id
     * is sent.
     */
    fun cancelScheduledRental(
        scheduledRental: ScheduledRental,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ): Request =
        createAsyncRequestImpl(`catch`, complete) {
            networkExecutor.executePostCall(
                retrofitCalls.cancelScheduledRental(microServiceBaseUrl, scheduledRental.id, Role.CUSTOMER)
            )
        }

    /**
     * Needs only the numeric rental id and no base URL argument, unlike the gateway calls below.
     */
    fun getCancellationFees(rentalId: Long, `catch`: (Error) -> Unit, complete: (CancellationFees) -> Unit): Request = createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
        networkExecutor.executeCall<CancellationFees>(
            retrofitCalls.getScheduledRentalCancellationFees(rentalId)
        )
    }

    /**
     * The request body is sent unchanged; the created ScheduledRental from the response is passed
     * to complete.
     */
    fun createScheduledRental(scheduledRentalRequest: ScheduledRentalRequest, `catch`: (Error) -> Unit, complete: (ScheduledRental) -> Unit): Request = createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
        networkExecutor.executeCall<ScheduledRental>(
            retrofitCalls.createScheduledRental(scheduledRentalRequest)
        )
    }

    fun getAvailableAddons(
        vehicleTypeId: String,
        serviceId: String,
        startTime: Date,
        endTime: Date,
        stationId: String?,
        `catch`: (Error) -> Unit,
        complete: (List<AddOn>) -> Unit
    ): Request = createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
        // Paged result: the two closures passed after the Retrofit call are handed to
        // executePaginatedCall along with it; a null stationId is forwarded as is.
        networkExecutor.executePaginatedCall(
            retrofitCalls.getAvailableAddOns(
                microServiceBaseUrl,
                vehicleTypeId,
                serviceId,
                startTime.convertToDateTimeString(),
                endTime.convertToDateTimeString(),
                Role.CUSTOMER,
                stationId
            ),
            ScheduledRentalRepositoryGetAvailableAddonsClosure1x1(this@ScheduledRentalRepository),
            ScheduledRentalRepositoryGetAvailableAddonsClosure1x2
        )
    }

    /**
     * Service-based overload: the Long id is sent as text, e.g. 7L becomes "7"; startTime is the
     * chosen start, so call this only after a start time has been picked.
     */
    fun getAvailableEndDates(serviceId: Long, startTime: Date, `catch`: (Error) -> Unit, complete: (List<Date>) -> Unit): Request = createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
        // The raw call returns date strings whose type is inferred from what
        // DateUtil.convertToDateTime accepts; the converted list of Dates is what reaches
        // complete.
        DateUtil.convertToDateTime(
            networkExecutor.executeCall(
                retrofitCalls.getAvailableEndDateStrings(
                    microServiceBaseUrl,
                    serviceId.toString(),
                    Role.CUSTOMER,
                    startTime.convertToDateTimeString()
                )
            )
        )
    }

    /**
     * Station-based overload: same flow as the service one but keyed by stationId and also sending
     * mode.value, so personal and other profile modes can get different dates.
     */
    fun getAvailableEndDates(stationId: String, startTime: Date, mode: Customer.ProfileMode, `catch`: (Error) -> Unit, complete: (List<Date>) -> Unit): Request = createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
        DateUtil.convertToDateTime(
            networkExecutor.executeCall(
                retrofitCalls.getAvailableEndDateStringsForStation(
                    microServiceBaseUrl,
                    stationId,
                    Role.CUSTOMER,
                    startTime.convertToDateTimeString(),
                    mode.value
                )
            )
        )
    }

    /**
     * First step of the chain; it needs nothing but the service, so it can be called before any
     * date is chosen.
     */
    fun getAvailableStartDates(serviceId: Long, `catch`: (Error) -> Unit, complete: (List<Date>) -> Unit): Request = createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
        DateUtil.convertToDateTime(
            networkExecutor.executeCall(
                retrofitCalls.getAvailableStartDateStrings(
                    microServiceBaseUrl,
                    serviceId.toString(), Role.CUSTOMER
                )
            )
        )
    }

    /**
     * Station version of the first step; mode.value is sent alongside the station id.
     */
    fun getAvailableStartDates(stationId: String, mode: Customer.ProfileMode, `catch`: (Error) -> Unit, complete: (List<Date>) -> Unit): Request = createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
        DateUtil.convertToDateTime(
            networkExecutor.executeCall(
                retrofitCalls.getAvailableStartDateStringsForStation(
                    microServiceBaseUrl,
                    stationId,
                    Role.CUSTOMER,
                    mode.value
                )
            )
        )
    }

    /**
     * startDate narrows the result to times on that day, so a start date from
     * getAvailableStartDates is expected here.
     */
    fun getAvailableStartTimes(serviceId: Long, startDate: Date, `catch`: (Error) -> Unit, complete: (List<Date>) -> Unit): Request = createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
        DateUtil.convertToDateTime(
            networkExecutor.executeCall(
                retrofitCalls.getAvailableStartDateTimeStrings(
                    microServiceBaseUrl,
                    serviceId.toString(), Role.CUSTOMER, startDate.convertToDateTimeString()
                )
            )
        )
    }

    /**
     * Same as the service version, with mode.value added after the formatted start date.
     */
    fun getAvailableStartTimes(stationId: String, startDate: Date, mode: Customer.ProfileMode, `catch`: (Error) -> Unit, complete: (List<Date>) -> Unit): Request = createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
        DateUtil.convertToDateTime(
            networkExecutor.executeCall(
                retrofitCalls.getAvailableStartDateTimeStringsForStation(
                    microServiceBaseUrl,
                    stationId,
                    Role.CUSTOMER, startDate.convertToDateTimeString(),
                    mode.value
                )
            )
        )
    }

    /**
     * Last step: needs both the chosen start time and the chosen end date; both are formatted by
     * convertToDateTimeString before sending.
     */
    fun getAvailableEndTimes(serviceId: Long, startTime: Date, endDate: Date, `catch`: (Error) -> Unit, complete: (List<Date>) -> Unit): Request = createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
        DateUtil.convertToDateTime(
            networkExecutor.executeCall(
                retrofitCalls.getAvailableEndDateTimeStrings(
                    microServiceBaseUrl,
                    serviceId.toString(),
                    Role.CUSTOMER, startTime.convertToDateTimeString(), endDate.convertToDateTimeString()
                )
            )
        )
    }

    /**
     * Station variant of the last step; argument order to Retrofit is base URL, station, role,
     * start, end date, then mode.
     */
    fun getAvailableEndTimes(stationId: String, startTime: Date, endDate: Date, mode: Customer.ProfileMode, `catch`: (Error) -> Unit, complete: (List<Date>) -> Unit): Request = createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
        DateUtil.convertToDateTime(
            networkExecutor.executeCall(
                retrofitCalls.getAvailableEndDateTimeStringsForStation(
                    microServiceBaseUrl,
                    stationId,
                    Role.CUSTOMER, startTime.convertToDateTimeString(), endDate.convertToDateTimeString(),
                    mode.value
                )
            )
        )
    }

    /**
     * Suspend call that skips both the factory and networkExecutor: the strings go out unconverted
     * and any failure reaches the caller as an exception instead of through a catch callback.
     */
    suspend fun getEndStationsList(
        stationId: String,
        startTime: String,
        endTime: String,
        vehicleTypeId: String,
        serviceId: String,
        preferredTimezone: String
    ): List<Station> = retrofitCalls.getEndStationsList(
        microServiceBaseUrl,
        stationId,
        startTime,
        endTime,
        vehicleTypeId,
        serviceId,
        preferredTimezone
    )

    /**
     * The id is already a String here, so no conversion is done before it is sent.
     */
    fun getMaxRentalExtensionDetails(scheduledRentalId: String, `catch`: (Error) -> Unit, complete: (MaxRentalExtensionDetails) -> Unit): Request =
        createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
            // The type argument fixes what executeCall returns, which must match the complete
            // callback.
            networkExecutor.executeCall<MaxRentalExtensionDetails>(retrofitCalls.getMaxExtensionTimeDetails(microServiceBaseUrl, scheduledRentalId))
        }

    /**
     * Uses the trip activity's resourceId as the request id, so the offline shortcut below applies
     * here too.
     */
    fun getScheduledRental(tripActivity: TripActivity, `catch`: (Error) -> Unit, complete: (ScheduledRental) -> Unit): Request = getScheduledRentalByRequestID(tripActivity.resourceId, `catch`, complete)

    /**
     * Either answers from memory or fetches; callers get a Request in both cases.
     */
    fun getScheduledRentalByRequestID(id: Long, `catch`: (Error) -> Unit, complete: (ScheduledRental) -> Unit): Request {
        val rental = lordedexImpl.rental
        // Without a reliable network, answer from the scheduled rental cached on the current rental
        if (!NetworkAdapter.isNetworkReliable() && rental?.internalScheduledRental != null && rental.scheduledRentalRequestId == id) {
            val scheduledRental = rental.internalScheduledRental
            // The guard above already checked this field is non-null; the !! is needed because the
            // smart cast does not carry over to the property read.
            complete(scheduledRental!!)
            // complete has already run before this returns, so callers must handle the callback
            // firing before they hold the Request.
            return DummyRequest()
        }
        // The rental captured at the top of the method, the id, this repository and the caller's
        // complete go into the closure used as complete, so the result handling sees that snapshot
        // rather than a later lordedexImpl.rental.
        return createAsyncRequestFactory.createAsyncRequest(
            `catch`,
            ScheduledRentalRepositoryGetScheduledRentalByRequestIDClosure2(rental, id, this, complete)
        ) {
            networkExecutor.executeCall<ScheduledRental>(
                retrofitCalls.getScheduledRental(microServiceBaseUrl, id)
            )
        }
    }

    /**
     * The work is passed as a third argument object built from the request and this repository
     * instead of a trailing lambda, so nothing runs in this method body itself.
     */
    fun getScheduledRentalEstimate(scheduledRentalRequest: ScheduledRentalRequest, `catch`: (Error) -> Unit, complete: (Price) -> Unit): Request =
        createAsyncRequestFactory.createAsyncRequest(
            `catch`,
            complete,
            ScheduledRentalRepositoryGetScheduledRentalEstimateClosure(scheduledRentalRequest, this)
        )

    fun getStations(
        lat: String?,
        lng: String?,
        stationId: String?,
        marketId: Long?,
        startTime: Date,
        endTime: Date,
        mode: Customer.ProfileMode,
        includeEmptyVehicleType: Boolean,
        `catch`: (Error) -> Unit,
        complete: (List<Station>) -> Unit
    ): Request = createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
        // All of lat, lng, stationId and marketId may be null and are forwarded unchanged;
        // includeEmptyVehicleType is passed through as the caller set it.
        networkExecutor.executePaginatedCall(
            retrofitCalls.getStations(
                microServiceBaseUrl,
                lat,
                lng,
                stationId,
                startTime.convertToDateTimeString(),
                endTime.convertToDateTimeString(),
                Role.CUSTOMER,
                marketId,
                mode.value,
                includeEmptyVehicleType
            ),
            ScheduledRentalRepositoryGetStationsClosure1x1(this@ScheduledRentalRepository),
            ScheduledRentalRepositoryGetStationsClosure1x2
        )
    }

    fun getVehicleTypeTimeLine(
        stationId: String,
        startDateTime: Date,
        endDateTime: Date,
        vehicleTypeId: String,
        serviceId: String,
        optimized: Boolean,
        `catch`: (Error) -> Unit,
        complete: (VehicleTypeTimeLine) -> Unit
    ): Request =
        createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
            // optimized is only forwarded; both bounds are formatted the same way as in the other
            // date calls.
            networkExecutor.executeCall<VehicleTypeTimeLine>(
                retrofitCalls.getVehicleTypeTimeLine(
                    microServiceBaseUrl,
                    stationId,
                    startDateTime.convertToDateTimeString(),
                    endDateTime.convertToDateTimeString(), vehicleTypeId,
                    serviceId,
                    optimized
                )
            )
        }

    fun updateScheduledRental(
        scheduledRentalId: String,
        updateScheduledRentalRequest: UpdateScheduledRentalRequest,
        `catch`: (Error) -> Unit,
        complete: (ScheduledRental) -> Unit
    ): Request = createAsyncRequestFactory.createAsyncRequest(
        `catch`, { scheduledRental: ScheduledRental ->
            val rental = lordedexImpl.rental
            // The cached id is a Long and the argument a String, so they are compared as text: 42
            // matches "42" but not "042".
            if (rental != null && rental.scheduledRentalRequestId.toString() == scheduledRentalId) {
                // Both cache fields are set before the cache write below, so the stored rental
                // carries the new data.
                rental.internalScheduledRental = scheduledRental
                // Safe call: if the rental has no scheduledRental, only internalScheduledRental is
                // updated and the end date copy is skipped.
                rental.scheduledRental?._endsOnDate = scheduledRental.endsOnDate
                lordedexImpl.rentalCache.set(rental)
            }
            // Called whether or not the current rental matched, so callers always get the server's
            // updated rental.
            complete(scheduledRental)
        }
    ) {

        networkExecutor.executeCall<ScheduledRental>(
            retrofitCalls.updateScheduledRental(microServiceBaseUrl, scheduledRentalId, updateScheduledRentalRequest)
        )
    }

    /**
     * mode defaults to PERSONAL, but since `catch` and complete follow it without defaults,
     * callers who leave it out must pass at least `catch` by name.
     */
    fun getScheduledRentalDateTimeDetails(
        marketId: Long?,
        stationId: String?,
        preferredTimezone: String,
        mode: Customer.ProfileMode = Customer.ProfileMode.PERSONAL,
        `catch`: (Error) -> Unit,
        complete: (ScheduledRentalDateTimeDetails) -> Unit
    ): Request =
        createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
            networkExecutor.executeCall<ScheduledRentalDateTimeDetails>(
                retrofitCalls.getScheduledRentalDateTimeDetails(
                    microServiceBaseUrl,
                    preferredTimezone,
                    marketId,
                    stationId,
                    mode.value
                )
            )
        }

    fun getScheduledRentalExtensionPrice(
        scheduledRentalId: String,
        endDate: Date,
        `catch`: (Error) -> Unit,
        complete: (ScheduledRentalPricingDetails) -> Unit
    ): Request = createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
        // The new end date goes in a map under the key "end_date_time", formatted the same way as
        // every other date this class sends.
        networkExecutor.executeCall<ScheduledRentalPricingDetails>(
            retrofitCalls.getScheduledRentalExtensionPrice(
                microServiceBaseUrl, scheduledRentalId, hashMapOf(Pair("end_date_time", endDate.convertToDateTimeString()))
            )
        )
    }
}
