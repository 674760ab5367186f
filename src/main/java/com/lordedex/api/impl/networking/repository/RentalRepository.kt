/*
 * Drives the rental lifecycle against the backend: creating instant, regular and multi-day
 * rentals, cancelling, ending, rating and fetching rentals. Most public calls return a Request
 * built by the async factory, where a background block issues the Retrofit call through networking
 * and a success callback then follows up. State-changing calls usually finish by subscribing to
 * the rental observable and completing only once the observed rental passes a condition. Ending a
 * rental branches on the vehicle's hardware vendor and the offline setting, and a cached
 * end-rental record can be replayed later, guarded by a flag so only one replay is in flight.
 */
package com.lordedex.api.impl.networking.repository

import android.app.Application
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.impl.enums.Vendor
import com.lordedex.api.impl.networking.CarsharingImpl
import com.lordedex.api.impl.networking.NetworkingBaseImpl
import com.lordedex.api.impl.networking.PureBleWorker
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.networking.LordedexImpl
import com.lordedex.api.impl.requests.CreateRentalRequest
import com.lordedex.api.impl.requests.MultiDayRentalRequest
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.EndRentalRequest
import com.lordedex.api.impl.responses.EndRentalWithoutNetworkData
import com.lordedex.api.impl.responses.RatingReason
import com.lordedex.api.impl.responses.RatingSubmissionRequest
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.Role
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.UserLocation
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.utils.DateUtil
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.createAsyncRequestImpl
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.Request
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.offline.objectcache.EndRentalWithoutNetworkCache
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException
import com.lordedex.api.utils.findCarsharingService
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import timber.log.Timber

/**
 * Built from the SDK core, which supplies the logged-in customer, the current rental, settings,
 * the hardware manager and the rental observable. By default networking is created from the core's
 * Retrofit client, and locationUtil is the LocationUtil object.
 */
class RentalRepository internal constructor(
    internal val lordedexImpl: LordedexImpl,
    internal val createAsyncRequestFactory: CreateAsyncRequestFactory,
    private val analyticsHandler: AnalyticsHandler,
    private val endRentalWithoutNetworkCache: EndRentalWithoutNetworkCache,
    private val application: Application,
    val networking: NetworkingBaseImpl<RetrofitCalls> = NetworkingBaseImpl(
        RetrofitCalls::class.java,
        lordedexImpl.retrofitClient,
        analyticsHandler
    ),
    internal val locationUtil: LocationUtil = LocationUtil
) {
    /**
     * Set to true while a cached end-rental replay is in flight and reset by either of its
     * callbacks. shouldEndRentalWithoutNetwork reads it to refuse a second replay during that
     * window.
     */
    private var endRentalWithoutNetworkCalled = false
    /**
     * Copied from networking once at construction. Every endpoint in this class is reached through
     * this property, so reassigning it redirects all of them.
     */
    internal var retrofitCalls: RetrofitCalls = networking.retrofitCalls
    /**
     * Resolved once at construction. It is passed explicitly to the endpoints that take a base URL
     * (offline end, rating reasons, rating) and to the background worker.
     */
    private val microServiceBaseUrl = ApiGatewayUrlProvider.getInstance().provideUrl()

    /**
     * Ends a rental along one of two paths. The first path requests the hardware lock first and
     * hands the prepared end call to the lock's closure. The second path executes the end call,
     * requests the lock and then waits for the observed rental to pass a condition before complete
     * runs.
     */
    private fun callEndRentalAndWaitForRentalUpdate(
        carsharingImpl: CarsharingImpl,
        `catch`: (Error) -> Unit,
        rental: Rental,
        complete: () -> Unit,
        sendUserLocation: Boolean = false
    ) {
        // The end time is the device clock at the moment the request is built, formatted by
        // DateUtil.
        val endRentalRequest = EndRentalRequest(DateUtil.formatToDateTimeString(Date()))
        if (sendUserLocation) {
            // The position is read from locationUtil right now, so it is the last location that
            // util holds, not a fresh fix.
            val latLng = locationUtil.latLng
            endRentalRequest.userLocation = UserLocation(latLng.latitude, latLng.longitude)
        }

        // Only built here, not sent. Each branch below decides when the call runs.
        val endRentalCall = retrofitCalls.endRental(rental.id, endRentalRequest)

        // The first path is taken for GEOTAB, or for any vendor when the SDK reports offline and
        // allowEndRentalWithNoNetwork is exactly true. For example, an online MENSA vehicle takes
        // the else path, while an offline MENSA vehicle with the setting true takes this one.
        if (rental.vehicle?.hardwareVendor == Vendor.GEOTAB || shouldAllowEndRentalWithNoNetwork()) {
            // MENSA only gets here through the offline-setting condition. The cached replay still
            // runs only if shouldEndRentalWithoutNetwork passes, and that includes NetworkAdapter
            // reporting online.
            if (rental.vehicle?.hardwareVendor == Vendor.MENSA) {
                endRentalWithoutNetworkIfNeeded(`catch`, complete, sendUserLocation)
            }
            Timber.d("Hardware Geotab change end rental sequence")
            // With no vehicle on the rental, this path invokes neither catch nor complete.
            rental.vehicle?.let {
                carsharingImpl.endRentalLock(
                    it,
                    `catch`,
                    RentalRepositoryCallEndRentalAndWaitForRentalUpdateClosure2x1(
                        rental,
                        it,
                        this,
                        `catch`,
                        carsharingImpl,
                        complete,
                        endRentalCall
                    )
                )
            }
        } else {
            Timber.d("Hardware not Geotab continue original end rental")
            // Arguments follow the factory order used throughout this class: error handler,
            // success callback, then the background work whose result feeds the success callback.
            createAsyncRequestFactory.createAsyncRequest(`catch`,
                {
                    // Observation starts only after the work block has returned without error, so
                    // complete waits on the rental state reported by the backend, not on the HTTP
                    // response alone.
                    executeRentalRequestAndWaitForObservableResponse(
                        carsharingImpl,
                        RentalRepositoryCallEndRentalAndWaitForRentalUpdateClosure3x1,
                        `catch`,
                        complete
                    )
                },
                {
                    // Runs synchronously inside the background work. If it throws, the lock
                    // request below is skipped and the error goes to catch.
                    networking.executeWithoutResult(endRentalCall)
                    rental.vehicle?.let {
                        carsharingImpl.endRentalLock(
                            it,
                            `catch`,
                            RentalRepositoryCallEndRentalAndWaitForRentalUpdateClosure4x1x1
                        )
                    }
                })
        }
    }

    /**
     * Replays a previously cached offline end-rental, but only when the network is up, no replay
     * is running, the cache matches the current rental and that rental has a vehicle. Otherwise it
     * does nothing and calls no callback.
     */
    private fun endRentalWithoutNetworkIfNeeded(
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
        sendUserLocation: Boolean = false
    ) {
        if (shouldEndRentalWithoutNetwork(NetworkAdapter.isOnline())) {
            syncAndEndRentalWithoutNetwork(
                RentalRepositoryEndRentalWithoutNetworkIfNeededClosure(`catch`),
                RentalRepositoryEndRentalWithoutNetworkIfNeededClosure2(complete),
                sendUserLocation
            )
        }
    }

    /**
     * Shared by createInstantRental and createRentalRequest's other caller createRental. The two
     * differ only in isInstantRental. The success closure receives that flag along with catch and
     * complete.
     */
    private fun createRentalRequest(
        impl: CarsharingImpl,
        vehicle: Vehicle,
        isInstantRental: Boolean,
        pricingId: String?,
        mode: Customer.ProfileMode,
        reason: String?,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ): Request = createAsyncRequestFactory.createAsyncRequest(`catch`,
        RentalRepositoryCreateRentalRequestClosure(isInstantRental, this, impl, `catch`, complete),
        {
            // Read inside the background work, so it reflects the customer at execution time, not
            // when the Request was created.
            val customer = lordedexImpl.loggedInCustomer
            val rental = if (customer != null) {
                val createRentalRequest =
                    CreateRentalRequest(
                        customer.id,
                        vehicle.id,
                        isInstantRental,
                        pricingId,
                        vehicle.hardwareVendor?.let {
                            lordedexImpl.hardwareManager.getHardwareProviderInfo(
                                it
                            ) as Map<String, String>?
                        },
                        mode.value,
                        reason
                    )
                networking.execute(retrofitCalls.createRental(createRentalRequest)) as Rental?
            } else {
                null
            }
            // A missing customer and a null response body both surface as NO_CUSTOMER_OBJECT.
            rental ?: throw SdkException(SdkErrorCode.NO_CUSTOMER_OBJECT)
        })

    /**
     * When the rental has a service, that service is loaded first to decide whether to send the
     * user's location. Both callbacks still end the rental. A null service, or a flag that is
     * false or null, means no location is sent.
     */
    internal fun endRentalWithLocationCheck(
        carsharingImpl: CarsharingImpl,
        rental: Rental,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ) {
        if (rental.serviceId != null) {
            lordedexImpl.getCarsharingService(rental.serviceId!!, false,
                {
                    callEndRentalAndWaitForRentalUpdate(
                        carsharingImpl,
                        `catch`,
                        rental,
                        complete
                    )
                },
                {
                    callEndRentalAndWaitForRentalUpdate(
                        carsharingImpl,
                        `catch`,
                        rental,
                        complete,
                        it?.isSendLocationWhenEndRentalEnabled == true
                    )
                })
        } else {
            // A rental without a serviceId ends without location and without a service lookup.
            callEndRentalAndWaitForRentalUpdate(carsharingImpl, `catch`, rental, complete)
        }
    }


    private fun clearEndRentalWithoutNetworkCache() {
        endRentalWithoutNetworkCache.clear()
    }

    /**
     * Replays an end that was recorded while offline. It uses the cached end time rather than the
     * current time, so the backend receives when the user actually ended the rental. Location
     * comes from the cache, and only when sendUserLocation is set.
     */
    private fun endRentalWithoutNetwork(
        endRentalWithoutNetworkData: EndRentalWithoutNetworkData,
        `catch`: (Error) -> Unit,
        complete: (Unit) -> Unit,
        sendUserLocation: Boolean = false
    ): Request {
        val endRentalRequest = if (sendUserLocation) {
            EndRentalRequest(
                endRentalWithoutNetworkData.endDateTime,
                endRentalWithoutNetworkData.userLocation
            )
        } else {
            EndRentalRequest(endRentalWithoutNetworkData.endDateTime)
        }
        return createAsyncRequestFactory.createAsyncRequest(
            `catch`,
            complete,
            {
                networking.executeWithoutResult(
                    retrofitCalls.endRentalWithoutNetwork(
                        microServiceBaseUrl,
                        endRentalWithoutNetworkData.rentalId,
                        endRentalRequest
                    )
                )
            }
        )
    }

    private fun executeEndRentalWithoutNetwork(
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
        sendUserLocation: Boolean = false
    ) {
        // This reads the core's cache. An empty cache makes the call a no-op with no callback.
        lordedexImpl.endRentalWithoutNetworkCache.get()?.let {
            // Raised before the request starts, so a concurrent shouldEndRentalWithoutNetwork sees
            // a replay in progress until one of the callbacks below resets it.
            endRentalWithoutNetworkCalled = true
            Timber.d("Making API for EndRentalWithoutNetwork Cache ")
            endRentalWithoutNetwork(it, {
                Timber.d("API for EndRentalWithoutNetwork Cache error $it")
                endRentalWithoutNetworkCalled = false
                `catch`.invoke(it)
            }, {
                Timber.d("API for EndRentalWithoutNetwork Cache success")
                endRentalWithoutNetworkCalled = false
                // The cache is cleared only on success, so a failed replay leaves the record in
                // place for a later attempt.
                clearEndRentalWithoutNetworkCache()
                complete.invoke()
            }, sendUserLocation)
        }
    }

    /**
     * Syncs with the vehicle hardware before replaying the cached end. The vendor comes from the
     * core's current rental, not from any rental passed by a caller.
     */
    private fun syncAndEndRentalWithoutNetwork(
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
        isSendLocationWhenEndRentalEnabled: Boolean = false
    ) {
        val vendor = lordedexImpl.rental?.vehicle?.hardwareVendor
        vendor?.also {
            if (it != Vendor.MENSA)
                `catch`.invoke(Error(SdkException("Vendor not mensa", SdkErrorCode.RENTAL_ENDED_OVER_BLE)))
            // The synthesis failure goes to a closure that wraps catch. The trailing callback
            // starts the cached replay, with the location flag passed through.
            lordedexImpl.hardwareManager.sendSynthesis(
                it,
                RentalRepositorySyncAndEndRentalWithoutNetworkClosure1x1(`catch`),
                {
                    executeEndRentalWithoutNetwork(`catch`, complete, isSendLocationWhenEndRentalEnabled)
                })
        } ?: `catch`.invoke(Error(SdkException("Error getting vehicle", SdkErrorCode.RENTAL_ENDED_OVER_BLE)))
    }

    /**
     * Not wrapped in a Request. It runs in the caller's coroutine, and any exception from the
     * Retrofit call propagates to the caller.
     */
    suspend fun abortEndRental(rentalId: Long){
        retrofitCalls.abortEndRental(rentalId = rentalId)
    }
    /**
     * Called for each observed rental update and returns whether observation is finished. On a
     * match the observable is disposed. For an end rental, completion is handed to unlockVehicle,
     * which receives complete. If the vehicle is null, this still returns true and disposes, but
     * complete is not called.
     */
    internal fun checkRentalConditionAndHandleCompletion(
        impl: CarsharingImpl,
        observable: Observable?,
        rental: Rental?,
        rentalStatusCondition: (Rental?) -> Boolean,
        errorCallback: (Error) -> Unit,
        complete: () -> Unit,
        isEndRental: Boolean
    ): Boolean {
        if (rentalStatusCondition.invoke(rental)) {
            if (isEndRental) {
                rental?.vehicle?.let { impl.unlockVehicle(it, isEndRental, errorCallback, complete) }
            } else
                complete.invoke()
            observable?.dispose()
            return true
        }
        return false
    }

    /**
     * Subscribes to rental updates and completes once condition accepts an observed rental.
     */
    internal fun executeRentalRequestAndWaitForObservableResponse(
        carsharingImpl: CarsharingImpl,
        condition: (Rental?) -> Boolean,
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
        isEndRental: Boolean = false
    ) {
        // Both are shared with the rental observer callback
        val requestPerformed = AtomicReference<Boolean?>(false)
        // Filled only after observeRental returns. A callback delivered before that sees a null
        // listener, and disposal in checkRentalConditionAndHandleCompletion tolerates null.
        val rentalListener = AtomicReference<Observable?>(null)
        rentalListener.set(
            lordedexImpl.observeRental(
                `catch`,
                RentalRepositoryExecuteRentalRequestAndWaitForObservableResponseClosure(
                    requestPerformed,
                    this,
                    carsharingImpl,
                    rentalListener,
                    condition,
                    `catch`,
                    complete,
                    isEndRental
                )
            )
        )
    }

    /**
     * Both conditions must hold. A null setting counts as false.
     */
    private fun shouldAllowEndRentalWithNoNetwork() =
        LordedexImpl.isOffline() && lordedexImpl.settings.allowEndRentalWithNoNetwork == true


    /**
     * A cached record counts only if it belongs to the current rental. For example, a cached
     * rentalId of 42 while the current rental is 43 gives false.
     */
    internal fun endRentalWithoutNetworkCacheAvailable(): Boolean =
        lordedexImpl.endRentalWithoutNetworkCache.get() != null &&
                lordedexImpl.endRentalWithoutNetworkCache.get()?.rentalId == lordedexImpl.rental?.id

    /**
     * All four checks must pass. For example, online with a matching cache but a replay already in
     * flight gives false.
     */
    private fun shouldEndRentalWithoutNetwork(networkAvailable: Boolean): Boolean =
        networkAvailable && !endRentalWithoutNetworkCalled &&
                endRentalWithoutNetworkCacheAvailable() && lordedexImpl.rental?.vehicle != null


    /**
     * Hands an end-rental over BLE to PureBleWorker so it can reach the backend once connectivity
     * returns, even if this process is gone.
     */
    internal fun startWorkManager(
        rentalId: Long,
        timeStamp: String,
        location: UserLocation,
        serviceId: Long?
    ) {
        val inputData = mapOf(
            "microservice_url" to microServiceBaseUrl,
            "base_url" to lordedexImpl.config.getConfig("ENDPOINT_URL") as String,
            "rental_id" to rentalId,
            "time_stamp" to timeStamp,
            "latitude" to location.latitude,
            "longitude" to location.longitude,
            "service_id" to serviceId
        )

        val data = Data.Builder().apply {
            inputData.forEach {
                put(it.key, it.value)
            }
        }.build()

        // The worker will not start until a connected network is available.
        val constraints: Constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val workRequest: OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<PureBleWorker>()
                .setConstraints(constraints)
                .setInputData(data)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .build()
        // Plain enqueue, not unique work, so calling this twice schedules two independent workers.
        WorkManager.getInstance(application).enqueue(workRequest)
        Timber.d("Pure BLW WorkManager initialized")
    }


    internal fun storeEndRentalWithoutNetworkCache(endRentalWithoutNetworkDataCache: EndRentalWithoutNetworkData) {
        endRentalWithoutNetworkCache.set(endRentalWithoutNetworkDataCache)
    }

    /**
     * Cancels with the current device time, then waits for the observed rental to pass the cancel
     * condition.
     */
    fun cancelRental(
        carsharingImpl: CarsharingImpl,
        rental: Rental,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ): Request = createAsyncRequestFactory.createAsyncRequest(
        { error ->
            if (error.errorCode != null && error.errorCode == SdkErrorCode.RESPONSE_ERROR_BODY.code) {
                // A RESPONSE_ERROR_BODY failure triggers a fetch of the rental, and both of that
                // fetch's callbacks receive the original error. Any other error goes straight to
                // catch.
                getRental(
                    rental.id,
                    RentalRepositoryCancelRentalClosure1x1(`catch`, error),
                    RentalRepositoryCancelRentalClosure1x2(`catch`, error)
                )
            } else {
                `catch`.invoke(error)
            }
        },
        {
            executeRentalRequestAndWaitForObservableResponse(
                carsharingImpl,
                RentalRepositoryCancelRentalClosure2x1,
                `catch`,
                complete
            )
        },
        {
            networking.executeWithoutResult(
                retrofitCalls.cancelRental(
                    rental.id,
                    DateUtil.formatToDateTimeString(Date())
                )
            )
        }
    )

    fun createInstantRental(
        carsharingImpl: CarsharingImpl,
        vehicle: Vehicle,
        pricingId: String?,
        mode: Customer.ProfileMode,
        reason: String?,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ) = createRentalRequest(
        carsharingImpl,
        vehicle,
        true,
        pricingId,
        mode,
        reason,
        `catch`,
        complete
    )

    /**
     * Creates a scheduled multi-day rental. After the request succeeds, observation completes
     * through a closure that holds the returned ScheduledRental, which must be non-null.
     */
    fun createMultiDayRental(
        carsharingImpl: CarsharingImpl,
        vehicle: Vehicle,
        rentalHours: Double,
        multiDayServices: List<Service>,
        `catch`: (Error) -> Unit,
        complete: (ScheduledRental) -> Unit
    ): Request = createAsyncRequestFactory.createAsyncRequest(
        `catch`,
        { scheduledRental ->
            executeRentalRequestAndWaitForObservableResponse(
                carsharingImpl,
                RentalRepositoryCreateMultiDayRentalClosure1x1,
                `catch`,
                RentalRepositoryCreateMultiDayRentalClosure1x2(complete, scheduledRental!!)
            )
        },
        {
            val customerId = lordedexImpl.loggedInCustomer?.id
            // The service is chosen in order: the match from findCarsharingService against the
            // vehicle's services, then the multi-day service with the lowest autoPickRank, then 0.
            // For example, if the vehicle has no services and the ranks are 3 and 1, the rank-1
            // service's id is used. An empty list gives 0.
            val serviceId = vehicle.services?.let { multiDayServices.findCarsharingService(it) }?.id
                ?: multiDayServices.minByOrNull { it.autoPickRank }?.id ?: 0

            networking.execute(
                retrofitCalls.createMultiDayRental(
                    MultiDayRentalRequest(
                        customerId!!,
                        rentalHours,
                        serviceId,
                        vehicle.id,
                        vehicle.vehicleTypeId!!
                    )
                )
            ) as ScheduledRental?

        }
    )

    fun createRental(
        carsharingImpl: CarsharingImpl,
        vehicle: Vehicle,
        pricingId: String?,
        mode: Customer.ProfileMode,
        reason: String?,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ) = createRentalRequest(
        carsharingImpl,
        vehicle,
        false,
        pricingId,
        mode,
        reason,
        `catch`,
        complete
    )

    /**
     * Unlike shouldAllowEndRentalWithNoNetwork, this ignores connectivity. GEOTAB always
     * qualifies, MENSA only with the setting exactly true, and anything else, including no current
     * rental, does not.
     */
    internal fun doesHardwareSupportsOfflineEndRental() =
        when (lordedexImpl.rental?.vehicle?.hardwareVendor) {
            Vendor.GEOTAB -> true
            Vendor.MENSA -> lordedexImpl.settings.allowEndRentalWithNoNetwork == true
            else -> false
        }

    /**
     * Built with the top-level createAsyncRequestImpl rather than the injected factory. The end
     * flow lives in the two closures, which receive this repository and the callbacks.
     */
    fun endRental(
        carsharingImpl: CarsharingImpl,
        rental: Rental,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ): Request = createAsyncRequestImpl(
        `catch`, RentalRepositoryEndRentalClosure,
        RentalRepositoryEndRentalClosure2(rental, this, carsharingImpl, `catch`, complete)
    )

    fun getRatingReasons(
        `catch`: (Error) -> Unit,
        complete: (List<RatingReason>) -> Unit
    ): Request =
        createAsyncRequestFactory.createAsyncRequest(`catch`, complete,
            {
                // A null body is passed on as null rather than raising an error here.
                networking.execute(
                    retrofitCalls.getRatingReason(
                        microServiceBaseUrl,
                        Role.CUSTOMER
                    )) as List<RatingReason>?
            })

    /**
     * The backend rental is fetched in the customer role. The success result is routed through a
     * closure that wraps complete.
     */
    fun getRental(
        rentalId: Long,
        `catch`: (Error) -> Unit,
        complete: (Rental) -> Unit
    ): Request =
        createAsyncRequestFactory.createAsyncRequest(`catch`, RentalRepositoryGetRentalClosure(complete),
            { networking.execute(retrofitCalls.getRental(rentalId, Role.CUSTOMER)) as Rental? })

    /**
     * The whole background work is the closure, and complete may receive null.
     */
    fun getRental(
        `catch`: (Error) -> Unit,
        complete: (Rental?) -> Unit
    ): Request =
        createAsyncRequestFactory.createAsyncRequest(`catch`, complete, RentalRepositoryGetRentalClosure3)

    fun rateRental(
        rental: Rental,
        score: Int, comment: String?,
        ratingReasons: List<RatingReason>,
        `catch`: (Error) -> Unit,
        complete: (Unit) -> Unit
    ): Request =
        createAsyncRequestFactory.createAsyncRequest(`catch`, complete,
            {
                // The rental and reason ids are sent as strings, and an empty reason list is sent
                // as an empty list. No result is read from the response.
                networking.executeWithoutResult(
                    retrofitCalls.rateRental(
                        microServiceBaseUrl,
                        rental.id.toString(),
                        Role.CUSTOMER,
                        RatingSubmissionRequest(
                            score, comment, ratingReasons.map { it.id.toString() }
                        )
                    )
                )
            }
        )
}
