/*
 * Gathers the SDK's vehicle work in one class: Firebase-backed vehicle and marker observables,
 * paged fetches of vehicle types, markers and documents, pricing, damage reports, vehicle
 * condition reports with photo uploads, and lock and unlock through the hardware manager. Most
 * public methods take a catch and complete callback pair. They hand the work to
 * createAsyncRequestImpl or the CreateAsyncRequestFactory and return a Request, or a DummyRequest
 * when the answer comes from memory or the work is launched on the class's own coroutine scope.
 * Network calls go through networking.execute with retrofitCalls, mostly against
 * microServiceBaseUrl. Types, pricing and marker URLs are cached in mutable fields, while vehicle
 * conditions and damage info are kept through DAOs and DamageInfoCacheManager so they can be
 * served or queued while offline.
 */
package com.lordedex.api.impl.networking.repository

import android.net.Uri
import android.util.SparseArray
import com.google.firebase.database.DatabaseReference
import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.ble.impl.FallbackHandlerImpl
import com.lordedex.api.ble.interfaces.FallbackHandler
import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.convertToDateTimeString
import com.lordedex.api.impl.PaginatedAvailableVehicleTypeDetailsObservable
import com.lordedex.api.impl.PaginatedVehicleTypeObservable
import com.lordedex.api.impl.cache.condition.VehicleConditionDetails
import com.lordedex.api.impl.cache.condition.VehicleConditionEntity
import com.lordedex.api.impl.cache.damage.DamageEntity
import com.lordedex.api.impl.cache.damage.DamageInfoCacheManager
import com.lordedex.api.impl.cache.damage.photos.DamagePhotosEntity
import com.lordedex.api.impl.events.firebase.MutableFirebaseObservables
import com.lordedex.api.impl.events.firebase.MutableVehicleFirebaseObservable
import com.lordedex.api.impl.events.firebase.MutableVehicleMarkerFirebaseObservable
import com.lordedex.api.impl.events.firebase.VehicleFirebaseObservable
import com.lordedex.api.impl.events.firebase.VehicleObservableCallbacks
import com.lordedex.api.impl.networking.CarsharingImpl
import com.lordedex.api.impl.networking.DummyRequest
import com.lordedex.api.impl.networking.NetworkingBaseImpl
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.networking.LordedexImpl
import com.lordedex.api.impl.observables.paginated.vehicledocuments.PaginatedVehicleDocumentsObservableFactory
import com.lordedex.api.impl.requests.DamageModelRequest
import com.lordedex.api.impl.requests.UpdateDoorStatusRequest
import com.lordedex.api.impl.requests.VehicleConditionReportInternal
import com.lordedex.api.impl.responses.AvailableVehicleTypeDetail
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.DamageInfo
import com.lordedex.api.impl.responses.Paginated
import com.lordedex.api.impl.responses.PricingInfo
import com.lordedex.api.impl.responses.Role
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.responses.VehicleCondition
import com.lordedex.api.impl.responses.VehicleConditionImagesResponse
import com.lordedex.api.impl.responses.VehicleConditionReportResponse
import com.lordedex.api.impl.responses.VehicleConditionsInfoResponse
import com.lordedex.api.impl.responses.VehicleDocument
import com.lordedex.api.impl.responses.VehicleMarkerType
import com.lordedex.api.impl.responses.VehicleMarkerUrl
import com.lordedex.api.impl.responses.VehicleType
import com.lordedex.api.impl.responses.fuelcard.FuelCard
import com.lordedex.api.impl.responses.multiday.MultiDayPricingPackage
import com.lordedex.api.impl.utils.FirebaseUtil
import com.lordedex.api.impl.utils.GsonUtil
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.impl.utils.createAsyncRequestImpl
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.v2.PaginatedVehicleMarkersObservable
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.Request
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.offline.NetworkObservablesManager
import com.lordedex.api.utils.filterOnDemandServices
import com.lordedex.api.utils.findCarsharingService
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException
import com.lordedex.hardwaresdk.core.enums.BleOperation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber
import java.io.File
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

/**
 * The defaults chain into each other: networking is built from lordedexImpl.retrofitClient, and
 * the documents factory default reads networking.retrofitCalls, so a custom networking also
 * changes what that factory calls. The dispatcher is only used as the base context of scope.
 */
class VehicleRepository internal constructor(
        internal val lordedexImpl: LordedexImpl,
        private val createAsyncRequestFactory: CreateAsyncRequestFactory,
        internal val analyticsHandler: AnalyticsHandler,
        val networking: NetworkingBaseImpl<RetrofitCalls> = NetworkingBaseImpl<RetrofitCalls>(RetrofitCalls::class.java,
                lordedexImpl.retrofitClient, analyticsHandler),
        internal val fallbackHandler: FallbackHandler = FallbackHandlerImpl.getInstance(analyticsHandler),
        private val paginatedVehicleDocumentsObservableFactory: PaginatedVehicleDocumentsObservableFactory
            = PaginatedVehicleDocumentsObservableFactory(NetworkExecutorHelper(analyticsHandler), networking.retrofitCalls),
        dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    companion object {
        /**
         * Default for the delay argument of syncVehicleConditions, which passes it unchanged to
         * the block it launches.
         */
        const val CONDITION_SYNC_DEFAULT_DELAY = 1000L
        const val CONDITION_SYNC_RETRY_DELAY = 30000L

        /**
         * Sent as the content type of every condition image part built in
         * postVehicleConditionsImages, whatever the file's real format is.
         */
        private val DAMAGE_PHOTO_MEDIA_TYPE = "image/*".toMediaType()
        /**
         * Form field name under which each image file part is sent.
         */
        private const val DAMAGE_PHOTO_MULTIPART_KEY = "image"

        private const val TAG = "VehicleRepository"
    }

    /**
     * The same instance as networking.retrofitCalls, so every call built from it is run by the
     * matching networking.execute.
     */
    val retrofitCalls: RetrofitCalls = networking.retrofitCalls
    /**
     * Read once at construction from the provider singleton, so a URL the provider returns later
     * is not seen by this instance.
     */
    internal val microServiceBaseUrl: String =  ApiGatewayUrlProvider.getInstance().provideUrl()
    /**
     * Null means not yet fetched. Once a fetch completes, even an empty list is non-null and is
     * then served from memory.
     */
    internal var cachedVehicleTypes: List<VehicleType>? = null
    /**
     * Keyed by market id and kept apart from cachedVehicleTypes, which only serves calls without a
     * market.
     */
    internal var cachedVehicleTypesPerMarket = mutableMapOf<Long, List<VehicleType>>()
    /**
     * Keyed by vehicle id. Each PricingInfo carries the profile mode it was fetched for, which
     * getVehiclePricing checks before reusing it. refreshPricing and initCache replace the whole
     * map.
     */
    internal var pricingCache = mutableMapOf<Long, PricingInfo>()
    private var vehicleMarkerUrlList = mutableListOf<VehicleMarkerUrl>() // List of marker URLs of each vehicle in the fleet
    /**
     * A null value means the vehicle id is known from Firebase but its marker type has not arrived
     * yet. getVehicleMarkerUrl then returns null for it.
     */
    internal var vehicleIdToMarkerMap = mutableMapOf<Long, VehicleMarkerType?>() // Map of vehicleId to its marker type
    private var vehicleMarkerObservableList = mutableListOf<Observable>() //  List of observables for each vehicle
    /**
     * Local store for condition reports. It is written by postVehicleConditions and
     * fetchVehicleConditionData and emptied by the two clear methods.
     */
    internal val vehicleConditionDao = lordedexImpl.lordedexDatabase.getVehicleConditionDao()
    /**
     * A SupervisorJob, so one failing child coroutine does not cancel the scope or the other
     * launches still running in it.
     */
    private val vehicleRepositoryJob = SupervisorJob()
    /**
     * Runs on the constructor dispatcher (Default unless given). Most launches below switch to
     * Dispatchers.IO and add their own exception handler.
     */
    internal val scope = CoroutineScope(vehicleRepositoryJob + dispatcher)
    /**
     * Keeps the last launched sync so that syncVehicleConditions can refuse to start a second sync
     * while this one is active.
     */
    internal var vehicleConditionSyncJob: Job? = null

    /**
     * Takes the online state once, at construction. The listener lets the manager fetch fresh
     * damage data and submit damages that were queued offline, using this repository's network
     * calls.
     */
    internal var damageInfoCacheManager = DamageInfoCacheManager.getInstance(
            lordedexImpl.damageDao,
            NetworkAdapter.isOnline(),
            object : DamageInfoCacheManager.DamageInfoCacheManagerListener {
                override fun fetchDamageInfo(vehicleId: Long, rentalId: Long, catch: (Error) -> Unit, complete: (DamageInfo) -> Unit) {
                    // Passing forceFetch as true routes this through the three network fetches in
                    // getDamageInformation, not the cache branch that reads the manager itself.
                    getDamageInformation(vehicleId, rentalId, catch, complete, true)
                }

                override fun submitDamageInfo(damageEntity: DamageEntity, catch: (Error) -> Unit, complete: () -> Unit) {
                    // Only damages added since the last sync are sent.
                    val data = damageEntity.data
                    // With no new damages, complete runs at once and no request is made.
                    if (data.newDamages.isNotEmpty()) {
                        // Starts with an empty map and gets one entry per new report below; for
                        // example, three queued reports add three location and type pairs.
                        val requestBody = DamageModelRequest(damageEntity.vehicleId, emptyMap())

                        data.newDamages.forEach { report ->
                            requestBody.damages.add(DamageModelRequest.Damage(report.location, report.type))
                        }

                        // The request body is handed to the closure that performs the submission,
                        // and the manager's catch and complete are passed through unchanged.
                        createAsyncRequestImpl(catch, complete,
                                VehicleRepositorySubmitDamageInfoClosure1x2(this@VehicleRepository, requestBody))
                    } else {
                        complete()
                    }
                }
            })

    init {
        // Runs on each connectivity change. Going online rebuilds the vehicle observable from the
        // ids in servicesToShow. Going offline, or a null servicesToShow, does nothing.
        NetworkObservablesManager.addObservable { isOnline ->
            if (isOnline) {
                val carSharingServices = lordedexImpl.servicesToShow
                if (carSharingServices != null) {
                    val serviceIdList: List<Long> = carSharingServices.map { it.id }
                    VehicleFirebaseObservable.create(serviceIdList)
                }
            }
        }
    }

    /**
     * Functions for getting observables (streams of data) and pushing new data.
     *
     */
    /** Create the vehicle observable for the given car sharing services.
     *
     * @param carsharingServices - service side models of the car sharing companies
     */
    fun createVehicleObservable(carsharingServices: Set<Service>) {
        // Only the service ids are passed on; the order follows the iteration order of the given
        // set.
        val serviceIdList: List<Long> = carsharingServices.map { it.id }
        VehicleFirebaseObservable.create(serviceIdList)
    }

    /** Recreates every existing vehicle observable with the ids of the given services.
     *
     * @param carsharingServices - service side models of the car sharing companies
     */
    fun recreateVehicleObservers(carsharingServices: Set<Service>) {
        // Each observable currently registered in MutableFirebaseObservables is rebuilt with the
        // same id list. An empty set gives them an empty list.
        val serviceIdList: List<Long> = carsharingServices.map { it.id }
        val vehicleObservables =
                MutableFirebaseObservables.mutableVehicleObservables
        vehicleObservables.forEach {
            it.recreateObservable(serviceIdList)
        }
    }

    /**
     * Create a new observable for Vehicles
     *
     * @param vehicleObservableCallback - a set of callback functions which determine what actions are taken whenever a new event is received
     */
    fun observeVehicles(carsharingServices: Set<Service>, vehicleObservableCallback: VehicleObservableCallbacks): Observable {
        val serviceIdList: List<Long> = carsharingServices.map { it.id }
        // Returns a new observable on every call, so each caller holds and disposes its own
        // subscription.
        return MutableVehicleFirebaseObservable(serviceIdList, vehicleObservableCallback)
    }

    /**
     * Non-observable network calls
     *
     */
    fun getAvailableVehicleTypes(stationId: String, startDate: Date, endDate: Date, mode: Customer.ProfileMode, catch: (Error) -> Unit, complete: (List<AvailableVehicleTypeDetail>) -> Unit): Request {
        // The paginated observable receives this repository, the query and the caller's catch.
        // all() walks every page, and the merged list reaches complete through the wrapping
        // closure.
        return createAsyncRequestImpl(catch, VehicleRepositoryGetAvailableVehicleTypesClosure) {
            PaginatedAvailableVehicleTypeDetailsObservable(
                    this, stationId, startDate, endDate, mode, catch,
                    VehicleRepositoryGetAvailableVehicleTypesAvailableVehicleTypesPaginatedObservableClosure2x1(complete)
            ).all()
        }
    }

    /**
     * Fetches one page synchronously, so callers must be off the main thread. The role is fixed to
     * CUSTOMER, the dates are sent as date-time strings and the mode as its value. The unchecked
     * cast assumes a Paginated response.
     */
    internal fun getAvailableVehicleTypes(offset: Long, limit: Long, startDate: Date, endDate: Date,
                                          stationId: String? = null, filter: String? = null,
                                          mode: Customer.ProfileMode) =
            networking.execute(retrofitCalls.getAvailableVehicleTypes(microServiceBaseUrl, offset, limit, Role.CUSTOMER,
                    startDate.convertToDateTimeString(), endDate.convertToDateTimeString(), stationId, filter,
                    mode.value)) as Paginated<AvailableVehicleTypeDetail>

    /**
     * On a cache hit, complete runs synchronously on the caller's thread before a DummyRequest is
     * returned. Two calls made before the first fetch finishes both go to the network, and the
     * later result overwrites the cache.
     */
    fun getVehicleTypes(catch: (Error) -> Unit, complete: (List<VehicleType>) -> Unit): Request {
        // Already cached, call completion and return
        cachedVehicleTypes?.let {
            complete(it)
            return DummyRequest()
        }

        // The success lambda stores the list before passing it on, so later calls are served from
        // memory.
        return createAsyncRequestFactory.createAsyncRequest<List<VehicleType>>(catch, {
                    cachedVehicleTypes = it
                    complete(it)
                }) {
                    val observable = PaginatedVehicleTypeObservable(
                            this,
                            catch,
                            VehicleRepositoryGetVehicleTypesClosure2x2x1
                    )

                    // allSync collects every page on the request's worker before the success
                    // lambda runs.
                    observable.allSync()
                }

    }

    /**
     * A non-null marketId uses its own cache slot: for example, market 7 is stored and looked up
     * under key 7 only. A null marketId falls back to the market-less overload and its global
     * cache.
     */
    fun getVehicleTypes(marketId: Long?, catch: (Error) -> Unit, complete: (List<VehicleType>) -> Unit): Request {
        if (marketId != null) {
            cachedVehicleTypesPerMarket[marketId]?.let {
                complete(it)
                return DummyRequest()
            }

            return createAsyncRequestFactory.createAsyncRequest<List<VehicleType>>(catch, {
                cachedVehicleTypesPerMarket[marketId] = it
                complete(it)
            }) {
                // Same paging as the market-less fetch, with the market id added as a query filter
                // for each page.
                val observable = PaginatedVehicleTypeObservable(
                    this,
                    catch,
                    VehicleRepositoryGetVehicleTypesClosure4x2x1,
                    marketId
                )

                observable.allSync()
            }

        } else {
            return getVehicleTypes(catch, complete)
        }
    }

    /**
     * Unlike the available-types page call, this one sends the role from lordedexImpl rather than
     * a fixed CUSTOMER.
     */
    internal fun getVehicleTypes(vehicleId: Long, rentalId: Long, marketId: Long? = null) =
            networking.execute(retrofitCalls.getVehicleTypes(microServiceBaseUrl, vehicleId, rentalId, lordedexImpl.role, marketId)) as Paginated<VehicleType>

    /**
     *
     * Non Observable Methods
     *
     */
    fun refreshPricing(catch: (Error) -> Unit, complete: () -> Unit): Request {
        // Clears the cache inside the async request, so it is emptied off the caller's thread and
        // complete follows the clear.
        return createAsyncRequestImpl(catch, complete) {
            pricingCache = mutableMapOf()
        }
    }

    fun initCache() {
        // Synchronous counterpart of refreshPricing, with no callback.
        pricingCache = mutableMapOf()
    }

    fun getVehiclePricing(vehicle: Vehicle, profileMode: Customer.ProfileMode, catch: (Error) -> Unit, complete: (PricingInfo) -> Unit): Request {
        // A cached entry is reused only for the same profile mode. For example, an entry fetched
        // in one mode is refetched when asked for in another, and the result goes to the
        // completion closure together with the requested mode.
        pricingCache[vehicle.id]?.let {
            if (it.mode == profileMode) {
                complete(it)

                return DummyRequest()
            }
        }

        // A logged-in customer with a null loggedInCustomer gives null, which toString below sends
        // as the text "null". A logged-out caller sends "0".
        val customerId: Long? = if (lordedexImpl.isCustomerLoggedIn()) {
            lordedexImpl.loggedInCustomer?.id
        } else {
            0L
        }

        val onDemandServices = lordedexImpl.servicesToShow?.toList()?.filterOnDemandServices()
        // Fall back to the on-demand service with the lowest auto pick rank
        val highestRankingService: Service? = vehicle.services?.let {
            onDemandServices?.findCarsharingService(it)
        } ?: onDemandServices?.minByOrNull { it.autoPickRank }

        return createAsyncRequestFactory.createAsyncRequest(catch,
                VehicleRepositoryGetVehiclePricingClosure(profileMode, this, vehicle, complete),
                { networking.execute(
                        retrofitCalls.getPricingInfo(
                                microServiceBaseUrl, vehicle.id, highestRankingService?.id
                                ?: 0L, customerId.toString(), profileMode.value
                        )) as PricingInfo })
    }

    /**
     * Three cases give null: the vehicle id is unknown, its marker type is still null, or no
     * loaded URL has the same name. The loop does not stop early, so if vehicleMarkerUrlList holds
     * the name twice, the later entry wins.
     */
    fun getVehicleMarkerUrl(vehicleId: Long): VehicleMarkerUrl? {
        var vehicleMarkerType: VehicleMarkerUrl? = null

        if (vehicleIdToMarkerMap.containsKey(vehicleId)) {
            vehicleIdToMarkerMap[vehicleId]?.let { id ->
                vehicleMarkerUrlList.forEach {
                    if (id.name == it.name) {
                        vehicleMarkerType = it
                    }
                }
            }
        }
        return vehicleMarkerType
    }

    /**
     * The default arguments are evaluated on each call, so the timestamp and the LocationUtil
     * coordinates are those at call time, not at send time. Failures thrown in the block go to the
     * exception handler built with catch.
     */
    internal fun postVehicleConditions(report: VehicleConditionReportInternal,
                                       appReportedDateTime: String = Date().convertToDateTimeString(),
                                       latitude: Double = LocationUtil.latLng.latitude,
                                       longitude: Double = LocationUtil.latLng.longitude,
                                       catch: (Error) -> Unit = VehicleRepositoryPostVehicleConditionsClosure,
                                       complete: () -> Unit = VehicleRepositoryPostVehicleConditionsClosure2): Job =
            scope.launch(Dispatchers.IO + VehicleRepositoryPostVehicleConditionsInlinedCoroutineExceptionHandlerClosure(
                    CoroutineExceptionHandler.Key, this, catch)) {
                val rental = lordedexImpl.rental

                // Reports are only accepted for a current rental that has a vehicle. Anything else
                // throws, and the handler passes the error to catch.
                if (rental == null || rental.isCompleted || rental.isCancelled || rental.vehicle == null) {
                    throw SdkException(SdkErrorCode.ILLEGAL_VEHICLE_CONDITION_REPORT_SUBMISSION)
                }

                val rentalId = rental.id
                // rental.vehicle was checked to be non-null just above on the same local rental
                // reference.
                val vehicleId = rental.vehicle!!.id

                // Overwrites any rental id, time or position already set on the incoming report.
                val vehicleConditionReport = report.copy(
                        rentalId = rentalId,
                        appReportedDateTime = appReportedDateTime,
                        lat = latitude,
                        lng = longitude)

                // The report is first stored as unsynced on the cached entity, so it stays queued
                // if the send below fails or the device is offline. vehicleConditionEntity is
                // still the copy read before that write.
                val vehicleConditionEntity = vehicleConditionDao.getVehicleCondition(vehicleId)?.also {
                    vehicleConditionDao.addVehicleCondition(it.copy(
                            data = it.data.copy(unSyncedVehicleConditionReport = vehicleConditionReport),
                            isSynced = false))
                }

                // Offline without a cached entity, there is nowhere to queue the report, so the
                // call fails. Offline with an entity, the queued report stays and complete still
                // runs.
                if (vehicleConditionEntity == null && !NetworkAdapter.isOnline()) {
                    throw SdkException(SdkErrorCode.NETWORK_OFFLINE_ERROR)
                }

                // Connectivity is read again here, so a change between the two checks decides
                // whether the send happens.
                val response = if (NetworkAdapter.isOnline()) {
                    networking.execute(
                            retrofitCalls.sendVehicleIncidents(microServiceBaseUrl, vehicleConditionReport))
                            as VehicleConditionReportResponse
                } else null

                // Merges the server's conditions into the entity that was read before the send and
                // marks it synced. With no response, the entity stays unsynced.
                response?.let { vehicleConditionReportResponse ->
                    updateVehicleConditionCache(vehicleConditionEntity, vehicleConditionReportResponse)
                }

                // complete is posted on Main before the image uploads, so the caller does not wait
                // for them. An upload that throws afterwards goes to the exception handler
                // instead.
                withContext(Dispatchers.Main, VehicleRepositoryPostVehicleConditionsClosure4x2(complete))

                response?.let { vehicleConditionReportResponse ->
                    uploadVehicleConditionImagesIfAvailable(vehicleConditionReportResponse.vehicleConditions)
                }
            }

    internal fun saveDamagePhotos(savedImageUris: SparseArray<Uri>, uuid: String, catch: (Error) -> Unit, complete: (Boolean) -> Unit) {
        // Runs entirely on IO. Reading the URIs, storing them under uuid and calling complete all
        // happen in the block closure.
        scope.launch(Dispatchers.IO + VehicleRepositorySaveDamagePhotosInlinedCoroutineExceptionHandlerClosure(
                CoroutineExceptionHandler.Key, catch),
                block = VehicleRepositorySaveDamagePhotosClosure2(savedImageUris, this, uuid, complete))
    }

    /**
     * complete(true) is called on the IO dispatcher thread, not switched to Main as in
     * postVehicleConditions.
     */
    internal fun deleteDamagePhotosByUuid(uuid: String, catch: (Error) -> Unit, complete: (Boolean) -> Unit) {
        scope.launch(Dispatchers.IO + VehicleRepositoryDeleteDamagePhotosByUuidInlinedCoroutineExceptionHandlerClosure(
                CoroutineExceptionHandler.Key, catch)) {
            lordedexImpl.damagePhotosDao.deleteByUuid(uuid)
            complete(true)
        }
    }

    /**
     * Deletes the database row before the file. A null or empty path skips the file, and
     * File.delete simply returns false when the file is already gone.
     */
    private suspend fun deleteDamagePhoto(photo: DamagePhotosEntity) {
        lordedexImpl.damagePhotosDao.delete(photo.imageType, photo.uuid)
        val imagePath = Uri.parse(photo.imagePath).path
        imagePath?.takeIf { it.isNotEmpty() }?.let {
            File(it).delete()
        }
    }

    /**
     * Wraps the given catch in a CoroutineExceptionHandler for launches on scope. Without an
     * argument, a default closure is used.
     */
    private fun getExceptionHandler(catch: (Error) -> Unit = VehicleRepositoryGetExceptionHandlerClosure): CoroutineExceptionHandler =
            VehicleRepositoryGetExceptionHandlerInlinedCoroutineExceptionHandlerClosure(CoroutineExceptionHandler.Key, catch)

    /**
     * A null entity leaves the cache untouched. Null lists count as empty, so for example two
     * existing conditions and one returned give three stored, with the entity marked synced.
     */
    internal suspend fun updateVehicleConditionCache(vehicleConditionEntity: VehicleConditionEntity?, vehicleConditionReportResponse: VehicleConditionReportResponse) {
        vehicleConditionEntity?.let {
            vehicleConditionDao.addVehicleCondition(it.copy(
                    data = it.data.copy(
                            existingConditions = (it.data.existingConditions
                                    ?: listOf()) + (vehicleConditionReportResponse.vehicleConditions
                                    ?: listOf())),
                    isSynced = true))
        }
    }

    /**
     * Photos are looked up by each condition's image uuid and uploaded one after another. A
     * photo's row and file are removed only when the server reports uploaded as true, so failed
     * photos stay stored.
     */
    internal suspend fun uploadVehicleConditionImagesIfAvailable(vehicleConditionList: List<VehicleCondition>?) {
        vehicleConditionList?.forEach {
            if (!it.vehicleConditionImagesUuid.isNullOrEmpty()) {
                lordedexImpl.damagePhotosDao.getDamagePhotosByUuid(it.vehicleConditionImagesUuid)?.forEach { image ->
                    if (postVehicleConditionsImages(image, it.id)?.uploaded == true) {
                        deleteDamagePhoto(image)
                    }
                }
            }
        }
    }

    /**
     * Returns null without a request when the stored URI has no usable path. Otherwise it sends
     * three multipart parts: the condition id and the image type as form text, and the file under
     * the image key.
     */
    private fun postVehicleConditionsImages(damagePhotosEntity: DamagePhotosEntity, vehicleConditionId: String): VehicleConditionImagesResponse? {
        val imagePath = Uri.parse(damagePhotosEntity.imagePath).path

        imagePath?.takeIf { it.isNotEmpty() }?.let {
            val inputFile = File(it)
            val requestFile = inputFile.asRequestBody(DAMAGE_PHOTO_MEDIA_TYPE)
            val mypart = MultipartBody.Part.createFormData(DAMAGE_PHOTO_MULTIPART_KEY, inputFile.name, requestFile)

            return networking.execute(retrofitCalls.uploadVehicleConditionImages(microServiceBaseUrl,
                    vehicleConditionId.toRequestBody(MultipartBody.FORM),
                    damagePhotosEntity.imageType.toString().toRequestBody(MultipartBody.FORM),
                    mypart)) as VehicleConditionImagesResponse

        }

        return null
    }

    internal fun clearAllVehicleConditionsCache() {
        // Fire-and-forget on IO with no callback. Errors only reach the handler.
        scope.launch(Dispatchers.IO + VehicleRepositoryClearAllVehicleConditionsCacheInlinedCoroutineExceptionHandlerClosure(
                CoroutineExceptionHandler.Key)) { vehicleConditionDao.clearAll() }
    }

    internal fun clearConditionsCacheForRental(rentalId: Long) {
        // Removes only the cached conditions tied to rentalId, leaving other rentals' entries in
        // place.
        scope.launch(Dispatchers.IO + VehicleRepositoryClearConditionsCacheForRentalInlinedCoroutineExceptionHandlerClosure(
                CoroutineExceptionHandler.Key)) { vehicleConditionDao.deleteConditionsCacheForRental(rentalId) }
    }

    /** This API makes the hardware lock vehicle call.
     *
     *  @param vehicle - service side model of the vehicle. NOTE: this object must contain the hardwareVendor property to make the lock
     *  @param catch - Errors will be returned here.
     *  @param complete - Called when the doors have been locked.
     *  @param isLastLock - Passed on to the hardware manager.
     **/
    fun lockVehicle(
        vehicle: Vehicle,
        catch: (Error) -> Unit,
        complete: () -> Unit,
        isLastLock: Boolean = false
    ): Request = createAsyncRequestImpl(catch, VehicleRepositoryLockVehicleClosure) {
        // Read inside the async block, so the hardware manager current at run time is used.
        val hardwareManager = lordedexImpl.hardwareManager

        // A vehicle without hardwareVendor ends the block after calling catch, and the lock is
        // never attempted.
        val vendorModel = vehicle.hardwareVendor ?: return@createAsyncRequestImpl catch(Error(Exception("Hardware provider not configured on vehicle")))

        // The two closures wrap the hardware manager's results around complete and catch.
        // isLastLock is passed through unchanged.
        hardwareManager.lock(vendorModel, vehicle.id,
                VehicleRepositoryLockVehicleClosure2x1x1(this, vehicle, catch, complete),
                VehicleRepositoryLockVehicleClosure2x1x2(complete), isLastLock)
    }

    /** This API makes the hardware unlock vehicle call.
     *
     *  @param vehicle - service side model of the vehicle. NOTE: this object must contain the hardwareVendor property to make the unlock
     *  @param catch - Errors will be returned here.
     *  @param complete - Called when the doors have been unlocked.
     **/
    fun unlockVehicle(
        carsharingImpl: CarsharingImpl,
        vehicle: Vehicle,
        isInstantRental: Boolean,
        catch: (Error) -> Unit,
        complete: () -> Unit
    ): Request = createAsyncRequestImpl(catch, VehicleRepositoryUnlockVehicleClosure) {
        // The hardware manager is read inside the async block, as in lockVehicle.
        val hardwareManager = lordedexImpl.hardwareManager

        // As in lockVehicle, a missing vendor reports through catch and skips the unlock.
        val vendorModel = vehicle.hardwareVendor ?: return@createAsyncRequestImpl catch(Error(Exception("Hardware provider not configured on vehicle")))

        // isInstantRental and the vehicle go to the success closure, while carsharingImpl goes to
        // the other closure along with catch and complete.
        hardwareManager.unlock(vendorModel, vehicle.id,
                VehicleRepositoryUnlockVehicleClosure2x1x1(this, isInstantRental, vehicle, catch, complete),
                VehicleRepositoryUnlockVehicleClosure2x1x2(carsharingImpl, catch, complete))
    }

    /** API to submit vehicle damage. When offline, the damages are stored in the damage cache.
     *
     *  @param vehicleId - ID of the Vehicle to which you are trying to submit damage claims to.
     *  @param damageLocationToDamageTypes - Maps a DamageInfo.Location to a DamageInfo.Type for each damage.
     *  @param catch - Errors will be returned here.
     *  @param complete - Called when the report has been handled.
     **/
    fun createVehicleDamageReport(
        vehicleId: Long,
        damageLocationToDamageTypes: MutableMap<DamageInfo.Location, DamageInfo.Type>,
        catch: (Error) -> Unit,
        complete: () -> Unit
    ): Request {
        // An empty map is rejected synchronously on the caller's thread and never reaches the
        // network or the cache.
        if (damageLocationToDamageTypes.isEmpty()) {
            catch(Error(Exception("Empty list of damages")))
            return DummyRequest()
        }

        // Connectivity decides the path once, at call time. Online posts to the server, and
        // offline queues the damages in the cache manager.
        return if (NetworkAdapter.isOnline()) {
            createAsyncRequestFactory.createAsyncRequest<List<DamageInfo.Report>>(catch, { reports ->
                lordedexImpl.rental?.let {
                    scope.launch(block = VehicleRepositoryCreateVehicleDamageReportClosure1x1x1(this, it, vehicleId, reports, complete))
                } ?: run {
                    complete()
                }
            }) { networking.execute(retrofitCalls.createVehicleDamageReport(microServiceBaseUrl, Role.CUSTOMER, DamageModelRequest(vehicleId, damageLocationToDamageTypes))) as List<DamageInfo.Report> }
        } else {
            // Offline path: the launch's exception handler sends failures, including a missing
            // logged-in customer, to catch.
            scope.launch(getExceptionHandler(catch)) {
                // With no rental, nothing is queued, but complete is still posted on Main.
                lordedexImpl.rental?.let {
                    damageInfoCacheManager.addNewDamages(it.id, vehicleId, lordedexImpl.loggedInCustomer!!.id, damageLocationToDamageTypes)
                }

                withContext(Dispatchers.Main, VehicleRepositoryCreateVehicleDamageReportClosure3x2(complete))
            }
            DummyRequest()
        }
    }

    /** API to retrieve the submitted damage reports of a vehicle.
     *
     *  @param vehicleId - ID of the Vehicle whose damage reports are fetched.
     *  @param catch - Errors will be returned here.
     *  @param complete - A list of submitted reports for a specific Vehicle Id.
     **/
    fun getDamageReports(vehicleId: Long, catch: (Error) -> Unit, complete: (List<DamageInfo.Report>?) -> Unit): Request {
        // The cast allows null, so complete can receive null rather than an empty list.
        return createAsyncRequestFactory.createAsyncRequest(catch, complete) { networking.execute(retrofitCalls.getDamageReports(microServiceBaseUrl, vehicleId.toString(), Role.CUSTOMER)) as List<DamageInfo.Report>? }
    }

    /** API to retrieve a full damage model (locations, type and submitted reports)
     *
     *  @param vehicleId - ID of the Vehicle whose damage information is fetched.
     *  @param rentalId - ID of the rental used for the damage cache.
     *  @param catch - Errors will be returned here.
     *  @param complete - Damage model of the vehicle - Includes All types, locations and submitted reports for a specific vehicle.
     *  @param forceFetch - Fetch from the network instead of the damage cache.
     **/
    fun getDamageInformation(vehicleId: Long, rentalId: Long?, catch: (Error) -> Unit, complete: (DamageInfo) -> Unit, forceFetch: Boolean): Request {
        // forceFetch starts three independent requests at once. Each closure receives all three
        // references, records its own list, then asks getDamageInformationOnFetched whether all
        // are present; any arrival order works.
        when {
            forceFetch -> {
                val locations = AtomicReference<List<DamageInfo.Location>?>()
                val types = AtomicReference<List<DamageInfo.Type>?>()
                val reports = AtomicReference<List<DamageInfo.Report>?>()
                getDamageLocations(catch,
                        VehicleRepositoryGetDamageInformationClosure(locations, types, reports, complete, this, vehicleId, rentalId))

                getDamageTypes(catch,
                        VehicleRepositoryGetDamageInformationClosure2(types, locations, reports, complete, this, vehicleId, rentalId))

                getDamageReports(vehicleId, catch,
                        VehicleRepositoryGetDamageInformationClosure3(reports, types, locations, complete, this, vehicleId, rentalId))
            }
            // Without forceFetch, the cache is the only source: a missing cached entry is reported
            // as an offline error rather than fetched.
            rentalId != null -> {
                scope.launch(getExceptionHandler(catch)) {
                    damageInfoCacheManager.getDamageInfo(rentalId, vehicleId)?.let { damageInfo ->
                        withContext(Dispatchers.Main, VehicleRepositoryGetDamageInformationClosure4x1x1x1(complete, damageInfo))
                    } ?: run {
                        catch(Error(SdkException(SdkErrorCode.NETWORK_OFFLINE_ERROR)))
                    }
                }
            }
            else -> catch(Error(SdkException(SdkErrorCode.NETWORK_OFFLINE_ERROR)))
        }

        // Even when the network requests were started, the value returned is a DummyRequest, not
        // one of those three requests.
        return DummyRequest()
    }

    // Completes once types, locations and reports have all been fetched
    internal fun getDamageInformationOnFetched(typesRef: AtomicReference<List<DamageInfo.Type>?>,
                                               locationsRef: AtomicReference<List<DamageInfo.Location>?>,
                                               reportsRef: AtomicReference<List<DamageInfo.Report>?>,
                                               complete: (DamageInfo) -> Unit,
                                               vehicleId: Long,
                                               rentalId: Long?,
                                               types: List<DamageInfo.Type>? = typesRef.get(),
                                               locations: List<DamageInfo.Location>? = locationsRef.get(),
                                               reports: List<DamageInfo.Report>? = reportsRef.get()) {

        // Until the last of the three lists arrives, at least one is null and nothing happens. The
        // defaults read the references at call time, while the caller can pass its freshly fetched
        // list directly.
        if (null != types && null != locations && null != reports) {

            val damageInfo = DamageInfo(types, locations, reports)

            complete(damageInfo)

            // The data is persisted after complete, so the caller does not wait for the database
            // write.
            saveDamageInfo(vehicleId, rentalId, damageInfo)
        }
    }


    /**
     * A null rentalId only logs an error and nothing is cached. The launch uses the default
     * exception handler.
     */
    private fun saveDamageInfo(vehicleId: Long, rentalId: Long?, damageInfo: DamageInfo) {
        if (rentalId != null) {
            scope.launch(getExceptionHandler()) {
                val vehicleDamageEntity = DamageEntity(rentalId, vehicleId, damageInfo, true)

                damageInfoCacheManager.addDamageInfo(vehicleDamageEntity)
            }
        } else {
            Timber.e("Error saving damage info to database")
        }
    }

    /** API to retrieve all possible damage types.
     *
     *  @param catch - Errors will be returned here.
     *  @param complete - returns a list of all possible damage types in a Paginated envelope formatted as DamageInfo.Type.
     **/
    fun getDamageTypes(catch: (Error) -> Unit, complete: (Paginated<DamageInfo.Type>?) -> Unit): Request {
        // The cast allows null, so complete can receive null instead of a Paginated page.
        return createAsyncRequestFactory.createAsyncRequest(catch, complete) { networking.execute(retrofitCalls.getDamageTypes(microServiceBaseUrl, Role.CUSTOMER)) as Paginated<DamageInfo.Type>? }
    }

    /** API to retrieve all possible damage locations.
     *
     *  @param catch - Errors will be returned here.
     *  @param complete - returns a list of all possible damage locations in a Paginated envelope formatted as DamageInfo.Location.
     **/
    fun getDamageLocations(catch: (Error) -> Unit, complete: (Paginated<DamageInfo.Location>?) -> Unit): Request {
        // Same pattern as getDamageTypes, returning locations in a Paginated envelope or null.
        return createAsyncRequestFactory.createAsyncRequest(catch, complete) { networking.execute(retrofitCalls.getDamageLocations(microServiceBaseUrl, Role.CUSTOMER)) as Paginated<DamageInfo.Location>? }
    }

    /**
     * allSync walks every document page for the vehicle and type on the request's worker, and the
     * merged list goes to complete.
     */
    fun getVehicleDocuments(vehicleId: Long, documentType: VehicleDocument.VehicleDocumentType, catch: (Error) -> Unit, complete: (List<VehicleDocument>) -> Unit): Request {
        return createAsyncRequestFactory.createAsyncRequest(catch, complete) {
            paginatedVehicleDocumentsObservableFactory.create(vehicleId, documentType, catch,
                    VehicleRepositoryGetVehicleDocumentsClosure1x1).allSync()
        }
    }

    /**
     * The fetch logic is in the closure, which receives the vehicle, the services and this
     * repository.
     */
    fun getMultiDayPricingPackages(vehicle: Vehicle, multiDayServices: List<Service>, catch: (Error) -> Unit, complete: (List<MultiDayPricingPackage>) -> Unit): Request {
        return createAsyncRequestFactory.createAsyncRequest(catch, complete,
                VehicleRepositoryGetMultiDayPricingPackagesClosure(vehicle, multiDayServices, this))
    }

    /**
     * The multiplier is passed along with the vehicle and services to the closure doing the fetch.
     */
    fun fetchFinalMultiDayPrice(multiplier: Double, vehicle: Vehicle, multiDayServices: List<Service>, catch: (Error) -> Unit, complete: (AvailableVehicleTypeDetail) -> Unit): Request {
        return createAsyncRequestFactory.createAsyncRequest(catch, complete,
                VehicleRepositoryFetchFinalMultiDayPriceClosure(vehicle, multiDayServices, this, multiplier))
    }

    /**
     * Get all fuel cards for this vehicle
     * @param vehicleId
     * @param catch throw exception if failure occurs
     * @param complete returns fuelCards
     **/
    fun getFuelCards(vehicleId: Long, catch: (Error) -> Unit, complete: (List<FuelCard>?) -> Unit): Request {
        // The vehicle call uses no gateway base URL. With an active rental, its cached vehicle and
        // fuel cards are replaced and the rental cache is saved before complete runs on the main
        // thread.
        return createAsyncRequestFactory.createAsyncRequest(catch, VehicleRepositoryGetFuelCardsClosure) {
            val vehicle: Vehicle = networking.execute(retrofitCalls.getVehicle(vehicleId)) as Vehicle
            lordedexImpl.rental?.let {
                // Stored as a Gson tree serialized against the Vehicle class, replacing the
                // rental's previous vehicle data.
                it.vehicleVal = GsonUtil.GSON.toJsonTree(vehicle, Vehicle::class.java)
                it.vehicle?._fuelCards = vehicle.fuelCards
                lordedexImpl.rentalCache.set(it)
            }
            createAsyncRequestFactory.runOnMainThread(VehicleRepositoryGetFuelCardsClosure2x2(complete, vehicle))
        }
    }

    fun createVehicleMarkerObservables() {
        // Does nothing unless marker types are enabled in settings. Observables from an earlier
        // run are disposed before new ones are created.
        if (lordedexImpl.settings.isVehicleMarkerTypeEnabled) {
            vehicleMarkerObservableList.forEach {
                it?.dispose()
            }

            // VEHICLE MARKER URLS LIST
            getVehicleMarkersUrls(VehicleRepositoryCreateVehicleMarkerObservablesClosure2,
                    VehicleRepositoryCreateVehicleMarkerObservablesClosure3)

            // FIREBASE: GETS THE MARKER TYPES FOR EACH VEHICLE
            getVehicleMarkerTypesVehicleIds(VehicleRepositoryCreateVehicleMarkerObservablesClosure4) { vehicleIdList ->
                vehicleIdList.forEach { vehicleId ->
                    vehicleIdToMarkerMap[vehicleId] = null
                    val observable = observeVehicleMarkerTypes(vehicleId,
                            VehicleRepositoryCreateVehicleMarkerObservablesVehicleMarkerObservableClosure5x1x1,
                            VehicleRepositoryCreateVehicleMarkerObservablesVehicleMarkerObservableClosure5x1x2(this, vehicleId))
                    vehicleMarkerObservableList.add(observable)
                } }
        }
    }

    /**
     * Observable for vehicle markers types
     */
    private fun observeVehicleMarkerTypes(vehicleId: Long?, catch: (Error) -> Unit, complete: (VehicleMarkerType?) -> Unit): Observable {
        // complete is wrapped in a closure before being given to the Firebase observable. A null
        // vehicleId is passed through as is.
        return MutableVehicleMarkerFirebaseObservable(vehicleId, catch, VehicleRepositoryObserveVehicleMarkerTypesClosure(complete))
    }

    /**
     * Marker Types for Vehicle Ids
     */
    private fun getVehicleMarkerTypesVehicleIds(catch: (Error) -> Unit, complete: (List<Long>) -> Unit) {
        // Without a database reference, nothing is registered and neither callback ever runs.
        val firebaseManager: DatabaseReference? = FirebaseUtil.FIREBASE_MANAGER.databaseReference
        firebaseManager?.let {
            val vehicleMarkerTypesVehicleIdsRef: DatabaseReference = firebaseManager
                    .child(FirebaseUtil.rootFirebasePath + FirebaseUtil.vehicleMarkerTypesToVehicleIdsFirebasePath)
            // keepSynced keeps this path in the local Firebase cache. The value listener fires
            // once with the current data and again on each change, calling complete every time.
            vehicleMarkerTypesVehicleIdsRef.keepSynced(true)
            vehicleMarkerTypesVehicleIdsRef.addValueEventListener(VehicleRepositoryGetVehicleMarkerTypesVehicleIdsClosure1x1(complete))
        }
    }

    /**
     * Marker Urls for Vehicles
     */
    private fun getVehicleMarkersUrls(catch: (Error) -> Unit, complete: () -> Unit): Request {
        // The density is read on the caller's thread before the async work starts.
        val resolution = lordedexImpl.getDensityForDevice()

        return createAsyncRequestImpl(catch, complete) {
            val markerUrlList = getVehicleMarkersSync(resolution, catch)
            // New URLs are appended to the existing list rather than replacing it. Since
            // getVehicleMarkerUrl keeps the last match by name, later entries take precedence.
            vehicleMarkerUrlList.addAll(markerUrlList)
            markerUrlList
        }
    }

    private fun getVehicleMarkersSync(resolution: String, catch: (Error) -> Unit): List<VehicleMarkerUrl> =
               PaginatedVehicleMarkersObservable(resolution, this, catch,
                    VehicleRepositoryGetVehicleMarkersSyncClosure).allSync()


    /**
     * Single-page call used by the paginated marker observable. Like getFuelCards, it uses no
     * gateway base URL.
     */
    internal fun getVehicleMarkers(vehicleId: Long, rentalId: Long, resolution: String) =
            networking.execute(retrofitCalls.getVehicleMarkers(vehicleId, rentalId, resolution)) as Paginated<VehicleMarkerUrl>

    internal fun syncVehicleConditions(complete: () -> Unit = VehicleRepositorySyncVehicleConditionsClosure, delay: Long = CONDITION_SYNC_DEFAULT_DELAY) {
        val vehicleConditionSyncJob = this.vehicleConditionSyncJob
        // Only one sync runs at a time. While a sync is active, a new call is dropped together
        // with its complete callback.
        if (vehicleConditionSyncJob == null || !vehicleConditionSyncJob.isActive) {
            this.vehicleConditionSyncJob = scope.launch(
                    Dispatchers.IO + VehicleRepositorySyncVehicleConditionsInlinedCoroutineExceptionHandlerClosure(
                            CoroutineExceptionHandler.Key),
                    block = VehicleRepositorySyncVehicleConditionsClosure3(delay, this, complete))
        }
    }

    internal fun fetchVehicleConditionData(vehicleId: Long, locale: String,
                                           catch: (Error) -> Unit = VehicleRepositoryFetchVehicleConditionDataClosure,
                                           complete: (VehicleConditionDetails) -> Unit = VehicleRepositoryFetchVehicleConditionDataClosure2): Job =
            scope.launch(Dispatchers.IO + VehicleRepositoryFetchVehicleConditionDataInlinedCoroutineExceptionHandlerClosure(
                    CoroutineExceptionHandler.Key, this, catch)) {
        // A cached entity is returned on Main without any network call, whether or not it is
        // synced.
        val vehicleCondition = vehicleConditionDao.getVehicleCondition(vehicleId)
        if (vehicleCondition != null) {
            withContext(Dispatchers.Main, VehicleRepositoryFetchVehicleConditionDataClosure4x1x1(complete, vehicleCondition))
            return@launch
        }

        val vehicleConditionsInfoResponse = networking.execute(
                retrofitCalls.getVehicleConditions(microServiceBaseUrl, vehicleId, locale)) as VehicleConditionsInfoResponse

        val vehicleConditionDetails = vehicleConditionsInfoResponse.vehicleConditionDetails

        // Stores the fetched details as unsynced under the current rental id, or under 0 when
        // there is no rental.
        VehicleConditionEntity(
            lordedexImpl.rental?.id ?: 0L,
            vehicleId,
            vehicleConditionDetails,
            false).also { vehicleConditionDao.addVehicleCondition(it) }

        withContext(Dispatchers.Main, VehicleRepositoryFetchVehicleConditionDataClosure4x2x1(complete, vehicleConditionDetails))
    }

    /**
     * Lowercases the BLE operation's value for the request body, and executeWithoutResult means
     * complete gets no response data.
     */
    fun updateDoorStatus(vehicleId: String, operation: BleOperation, catch: (Error) -> Unit, complete: () -> Unit): Request {
        return createAsyncRequestFactory.createAsyncRequest(catch,
                VehicleRepositoryUpdateDoorStatusClosure(complete),
                {networking.executeWithoutResult(retrofitCalls.updateDoorStatus(microServiceBaseUrl, vehicleId, Role.CUSTOMER,
                        UpdateDoorStatusRequest(operation.value.lowercase())))} )
    }
}
