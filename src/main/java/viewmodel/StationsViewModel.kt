/*
 * Drives a station-based scheduled rental booking screen. It loads markets, stations, service
 * regions and vehicle types, builds the start and end date and time choices, prices the chosen
 * slot, gathers add-ons and manager approval, and submits the scheduled rental. Every operation
 * calls lordedex, carsharing, a use case or the Google API client with callbacks, and reports back
 * by setting or posting ViewState values on stateLiveData; approval and payment card results go to
 * approverLiveData instead. The steps are linked through shared mutable state:
 * stationsByVehicleType and vehicleTypes cache station lists, selectedService supplies the time
 * zone for time lists, and minRentalDuration and rentalDetails must be set before end time blocks
 * are built. startObserving registers rental, verification and network observers, and dispose
 * releases them.
 */
package viewmodel

import android.app.Application
import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.availability.AvailableVehicleManager
import app.util.AppConfig
import app.util.AppLogger
import app.util.BusinessModeHelper
import app.viewmodel.BaseViewModel
import app.viewmodel.EventLiveData
import app.viewmodel.LoadingErrorHandler
import app.viewmodel.ModelHolder
import app.viewmodel.ScheduleDetailsHandler
import app.viewmodel.ScheduleErrorForwarder
import app.viewmodel.ScheduledOrMixedMarketFilterA
import app.viewmodel.ScheduledOrMixedMarketFilterB
import app.viewmodel.ScheduledOrMixedMarketFilterC
import app.viewmodel.ScheduledOrMixedMarketFilterD
import app.viewmodel.StationsHandler
import app.viewmodel.VehicleTypesErrorHandler
import app.viewmodel.VehicleTypesHandler
import carsharing.market.LoadCarsharingDataForMarketUseCase
import carsharing.market.MarketByPositionLoader
import carsharing.market.MarketVisibility
import com.gigcarshare.R
import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.requests.ScheduledRentalRequest
import com.lordedex.api.impl.responses.AvailableVehicleTypeDetail
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.Price
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.api.impl.responses.ScheduledRentalDateTimeDetails
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.ServiceRegion
import com.lordedex.api.impl.responses.addon.AddOn
import com.lordedex.api.impl.responses.businesstobusiness.ApproverManager
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.Request
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.utils.NearestMarket
import com.lordedex.massiv.api.GoogleApiRetrofitClient
import com.lordedex.massiv.enumerable.TravelMode
import com.lordedex.massiv.model.Station
import com.lordedex.massiv.model.VehicleType
import com.lordedex.massiv.model.VehicleTypeDetail
import com.lordedex.massiv.responses.TimezoneResponse
import com.lordedex.massiv.util.RegistrationStepsManager
import dates.TripPolicy
import directions.DirectionsRoute
import directions.DirectionsResponse
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.lordedex.massiv.model.ListItem
import stationlist.formatStations
import timezone.TimezoneCache
import timezone.TimezoneCacheValue

/**
 * All network and repository work goes through the injected dependencies. timezoneCache and
 * availableVehicleManager are vars, so code with internal access may swap them after construction.
 */
class StationsViewModel(
    application: Application,
    internal val lordedex: Lordedex,
    internal val carsharing: Carsharing,
    val profileTypeHelper: BusinessModeHelper,
    val registrationFlowHelper: RegistrationStepsManager,
    private val loadCarsharingDataForMarketUseCase: LoadCarsharingDataForMarketUseCase,
    private val loadMarketDataBasedOnUserLocationUseCase: MarketByPositionLoader,
    private val displayMarketPinsUseCase: MarketVisibility,
    private val locationUtil: LocationUtil,
    private val googleApiRetrofitClient: GoogleApiRetrofitClient,
    internal var timezoneCache: TimezoneCache,
    internal var availableVehicleManager: AvailableVehicleManager
) : BaseViewModel(application)  {
    /**
     * Option lists from the last successful start date, start time, end date and end time loads.
     * Each is null until its load succeeds, and every success replaces the whole list. The index
     * getters read them with getOrNull, so an unloaded list or an out-of-range index gives null
     * instead of an exception.
     */
    internal var startDates: List<DateTime>? = null
    internal var startTimes: List<DateTime>? = null
    internal var endDates: List<DateTime>? = null
    internal var endTimes: List<DateTime>? = null

    /**
     * Handles of the latest start and end time requests. loadStartTimes and loadEndTimes cancel
     * the stored one before issuing a new call, so only the newest request is tracked.
     */
    private var startRequest : Request? = null
    private var endRequest : Request? = null

    /**
     * Block length in minutes, copied from the schedule details inside the buildStartTimeBlocks
     * loop. It stays at its previous value (initially 0) when that loop does not run at all.
     */
    private var blockSizeMinutes: Int = 0
    /**
     * Service whose time zone the start and end time lists use. It is set through
     * setSelectedService, by loadCarsharingService on success, and by resolveStationTimeZone the
     * first time it finds a matching service.
     */
    private var selectedService: Service? = null
    /**
     * Schedule details read by buildEndTimeBlocks; while this is null, that method builds and
     * posts nothing.
     */
    internal var rentalDetails: ScheduledRentalDateTimeDetails? = null
    /**
     * Time zone ID of the place last passed to fetchTimeZone, set on a cache hit or a successful
     * lookup. Reading it before either happens throws UninitializedPropertyAccessException.
     */
    lateinit var selectedPlaceTimeZoneId: String

    companion object


    /**
     * Registered in startObserving and released in dispose, like the rental and verification
     * observers.
     */
    private var networkObservable: Observable? = null
    /**
     * Stays null until the network observer reports for the first time. isNetworkAvailable treats
     * that unknown state as available, and startObserving compares against it to detect a change
     * from offline to online.
     */
    internal var networkAvailable : Boolean? = null

    /**
     * Minimum rental length in minutes, copied in buildStartTimeBlocks and added to the chosen
     * start in buildEndTimeBlocks. If start blocks have not been built, it is 0 and the end list
     * begins at the start time itself.
     */
    private var minRentalDuration : Int = 0
    /**
     * Set the first time the "all vehicle types" list turns out empty, so NoVehiclesAvailable
     * reaches the view at most once per view model instance.
     */
    internal var noVehiclesNotified = false

    /**
     * Observes changes of the current rental
     */
    private var rentalObservable: Observable? = null

    /**
     * Observes the member identity verification state
     */
    private var verificationObservable: Observable? = null

    /**
     * Uses safe calls, so an observer that startObserving never registered is skipped.
     */
    fun dispose() {
        rentalObservable?.dispose()
        verificationObservable?.dispose()
        networkObservable?.dispose()
    }

    /**
     * The memory cache that will hold all the stations received per vehicle type
     */
    internal val stationsByVehicleType = HashMap<String, ArrayList<Station>>()

    /**
     * A cached instance of the vehicle types
     */
    internal val vehicleTypes: MutableList<VehicleType> = ArrayList()

    /**
     * The view state to listen to the state changes in the view. This live data instance
     * will be observed by the view
     */
    internal val stateLiveData = MutableLiveData<ViewState>()

    /**
     * Hands the view a read-only LiveData view of stateLiveData, which only this class writes.
     */
    fun getStateLiveData(): LiveData<ViewState> {
        return stateLiveData
    }

    /**
     * Separate stream for manager approval and credit card results, kept apart from the main state
     * stream.
     */
    fun getApproverLiveData(): LiveData<ViewState> {
        return approverLiveData
    }

    internal val approverLiveData = EventLiveData<ViewState>()

    /**
     * Loads the markets and, when enabled, posts the scheduled and mixed ones separately.
     */
    fun loadMarkets() {
        // On failure only the error is posted. On success the full list is set together with the
        // current market. The subset of MIXED or SCHEDULED markets is then built, but it is set as
        // MarketsFiltered only when the legacy scheduled rental flow is on. Both calls use
        // setValue, which LiveData requires to run on the main thread.
        lordedex.getMarkets({
            postError(it)
        }, {
            stateLiveData.setValue(ViewState.MarketsLoaded(it, getCurrentMarket()))
            val filteredMarkets = ArrayList<Market>()
            for (market in it) {
                if (market.marketType == MarketType.MIXED || market.marketType == MarketType.SCHEDULED) {
                    filteredMarkets.add(market)
                }
            }
           if (AppConfig.showLegacySRFlow) {
                stateLiveData.setValue(ViewState.MarketsFiltered(filteredMarkets))
            }
        })
    }

    fun getCurrentMarket(): Market? {
        return lordedex.currentMarketIfAvailable
    }

    fun setSelectedService(selectedService: Service?) {
        this.selectedService = selectedService
    }

    fun getLatLng(): LatLng {
        return locationUtil.latLng
    }

    fun getSelectedService(): Service? {
        return selectedService
    }

    fun getBlockSizeMinutes(): Int {
        return blockSizeMinutes
    }

    /**
     * Returns null when startDates has not been loaded or the index is out of range; the other
     * three getters behave the same way for their lists.
     */
    fun getStartDate(index: Int): DateTime? {
        return startDates?.getOrNull(index)
    }

    fun getStartTime(index: Int): DateTime? {
        return startTimes?.getOrNull(index)
    }

    fun getEndDate(index: Int): DateTime? {
        return endDates?.getOrNull(index)
    }

    fun getEndTime(index: Int): DateTime? {
        return endTimes?.getOrNull(index)
    }

    /**
     * Requests the start dates for the station in business or personal mode, chosen by the current
     * profile. It converts them with TripPolicy.toDateTimes, keeps them in startDates for
     * getStartDate, and posts StartDatesLoaded.
     */
    internal fun loadAvailableStartDates(
        station: Station,
        timezone: TimeZone?
    ) {
        carsharing.getAvailableStartDates(
            station.id,
            if (profileTypeHelper.isBusinessMode) Customer.ProfileMode.BUSINESS else Customer.ProfileMode.PERSONAL,
            { postError(it) },
            {
                val dates: List<DateTime> = TripPolicy.toDateTimes(it)
                startDates = dates
                stateLiveData.postValue(ViewState.StartDatesLoaded(dates))
            }
        )
    }

    /**
     * Mixed markets count as scheduled here, which is the same test loadMarkets uses for its
     * filtered list.
     */
    internal fun isScheduledMarket(market: Market): Boolean {

        return market.marketType == MarketType.SCHEDULED || market.marketType == MarketType.MIXED
    }

    /**
     * Even when the manager list request fails, the view receives ManagerApproval with no manager,
     * so the booking flow can go on. On success, the manager flagged default is chosen, and
     * ApproverManager.dummyManager is used when none is flagged.
     */
    private fun loadApproverManager() {
        lordedex.getBusinessEntityManagerList(viewModelScope, {
            approverLiveData.postValue(ViewState.ManagerApproval())
        }) {
            val selectedManager = it!!.find { it.default } ?: ApproverManager.dummyManager
            approverLiveData.postValue(ViewState.ManagerApproval(selectedManager))
        }
    }

    /**
     * Loads the available end times. A pending end time request is cancelled first.
     */
    fun loadEndTimes(
        station: Station,
        startTime: DateTime,
        endDate: DateTime
    ) {
        // Cancels the previous end time request before starting a new one, and endRequest then
        // holds only the newest call.
        endRequest?.cancel(true)
        endRequest = carsharing.getAvailableEndTimes(
            station.id,
            startTime.toDate(),
            endDate.toDate(),
            if (profileTypeHelper.isBusinessMode) Customer.ProfileMode.BUSINESS else Customer.ProfileMode.PERSONAL,
            { postError(it) },
            {
                // Times are zoned to the station's service time zone when resolveStationTimeZone
                // finds one, and to the settings zone otherwise. distinct drops repeated values,
                // so a reply that lists the same slot twice yields a single entry in endTimes.
                val timezone = resolveStationTimeZone(station)
                val btimes =
                    TripPolicy.toZonedDateTimes(
                        it,
                        timezone ?: lordedex.settings!!.getTimezone()
                    ).distinct()

                endTimes = btimes
                stateLiveData.postValue(ViewState.EndTimesLoaded(btimes))
            })
    }

    /**
     * Empties the per-vehicle-type cache. The next loadStationsNearLocation call with cache false
     * then goes back to the network instead of reusing old stations.
     */
    fun clearStations() {
        stationsByVehicleType.clear()
    }

    /**
     * Builds and submits the rental request directly, without the legacy or add-on checks. An
     * explicit vehicle type detail wins over the station's own UI model. When neither yields a
     * service ID, or the station is null, no request is sent.
     */
    fun createScheduledRental(
        station: Station?,
        station_vehicle_type_detail: VehicleTypeDetail?,
        startTime: DateTime?,
        endTime: DateTime?,
        vehicleRequests: MutableMap<AddOn, Boolean>?,
        notes: String?,
        returnStation: Station?,
        managerId: Long?,
        cardId: String?
    ) {
        stateLiveData.postValue(ViewState.LoadingMessage(R.string.loading_message))

        var vehicleTypeDetail = station?.vehicleTypeDetailUIModel

        if (station_vehicle_type_detail != null) {
            vehicleTypeDetail = station_vehicle_type_detail
        }

        if (vehicleTypeDetail?.serviceId.isNullOrEmpty())
            return
        station?.let {
            val scheduledRentalRequest = ScheduledRentalRequest(
                it.id,
                vehicleTypeDetail!!.vehicleTypeId,
                vehicleTypeDetail.serviceId,
                startTime.toString(),
                endTime.toString(),
                endStationID = returnStation?.id,
                addons = vehicleRequests?.map { entry ->
                    ScheduledRentalRequest.AddOnRequest(
                        entry.key.id,
                        entry.value
                    )
                },
                reason = notes,
                costCenterId = managerId,
                costCenterName = cardId
            )
            // On error, HideLoading is set synchronously before the error is posted. Error code
            // 3007 additionally resets and refetches the registration steps and refetches the
            // customer, and the results of those calls are ignored.
            carsharing.createScheduledRental(
                scheduledRentalRequest,
                {
                    stateLiveData.setValue(ViewState.HideLoading)
                    postError(it)
                    if (it.errorCode == 3007) { // refetch customer info
                        registrationFlowHelper.resetRegistrationSteps(getApplication())
                        registrationFlowHelper.fetchRegistrationSteps(getApplication(), {

                        },{ _ -> })

                        lordedex.getCustomer({

                        },{})
                    }
                },
                {
                    // A successful reply is wrapped in ModelHolder before it reaches the view.
                    stateLiveData.postValue(
                        ViewState.ScheduledRentalCreated(
                            ModelHolder(it!!)
                        )
                    )
                }
            )
        }
    }

    fun getBusinessEntity(): BusinessEntity? {
        return lordedex.loggedInCustomer?.businessEntity
    }

    /**
     * In business mode no rental is created here. The view gets ManagerApproval, with a fetched
     * approver only when the business entity has manager approval enabled, and creation is left to
     * a later createScheduledRentalRequest call that carries the manager and card. In personal
     * mode the request is submitted at once with no notes.
     */
    fun startBookingFlow(
        station_vehicle_type_detail: VehicleTypeDetail?,
        station: Station?,
        startDate: DateTime?,
        endDate: DateTime?,
        vehicleRequests: MutableMap<AddOn, Boolean>?,
        returnStation: Station? = null,
    ) {
        if (profileTypeHelper.isBusinessMode) {
            val selectedEntity = getBusinessEntity()
            if (selectedEntity?.isMangerApprovalEnabled == true) {
                loadApproverManager()
            } else {
                approverLiveData.postValue(ViewState.ManagerApproval())
            }
        } else {
            createScheduledRentalRequest(
                station_vehicle_type_detail,
                station,
                startDate,
                endDate,
                vehicleRequests,
                null,
                returnStation
            );
        }
    }

    /**
     * AppConfig.showLegacySRFlow picks one of two paths. The legacy path builds the request with
     * prepareScheduledRequest and submits it, doing nothing when the station is null or any
     * required ID is missing. The other path first posts AddOnsRequired when the station's vehicle
     * type offers add-ons and addonsProgress is false. A call with addonsProgress true skips that
     * check and submits through createScheduledRental.
     */
    fun createScheduledRentalRequest(
        stations_vehicle_type_detail: VehicleTypeDetail?,
        selectedStation: Station?,
        startDate: DateTime?,
        endDate: DateTime?,
        vehicleRequests: MutableMap<AddOn, Boolean>?,
        notes: String?,
        returnStation: Station? = null,
        managerId: Long? = null,
        cardId: String? = null,
        addonsProgress: Boolean = false
    ) {
        if (AppConfig.showLegacySRFlow) {
            val scheduledRentalRequest =
                if (selectedStation != null) prepareScheduledRequest(
                    vehicleRequests,
                    selectedStation,
                    startDate,
                    endDate,
                    stations_vehicle_type_detail,
                    notes,
                    managerId,
                    cardId
                ) else null
            scheduledRentalRequest?.let {
                carsharing.createScheduledRental(
                    it,
                    {
                        postError(it)
                        // Error code 3007 gets the same follow-up here as in
                        // createScheduledRental: registration steps are reset and refetched, and
                        // the customer is refetched.
                        if (it.errorCode == 3007) { // refetch customer info
                            registrationFlowHelper.resetRegistrationSteps(getApplication())
                            registrationFlowHelper.fetchRegistrationSteps(getApplication(), {

                            },{ _ -> })
                            lordedex.getCustomer({

                            },{})
                        }
                    },
                    {
                        stateLiveData.postValue(
                            ViewState.ScheduledRentalCreated(
                                ModelHolder(it!!)
                            )
                        )
                    }
                )
            }
        } else {
            if (isAddOnsRequired(selectedStation?.vehicleTypeDetailUIModel) && !addonsProgress) {
                stateLiveData.postValue(ViewState.AddOnsRequired)

            } else {
                createScheduledRental(
                    selectedStation,
                    stations_vehicle_type_detail,
                    startDate,
                    endDate,
                    vehicleRequests,
                    notes,
                    returnStation,
                    managerId,
                    cardId
                )
            }
        }
    }

    /**
     * Returns null as soon as the station ID, vehicle type detail, vehicle type ID or service ID
     * is null, and the caller then skips the request. Each add-on entry becomes its ID plus
     * whether it was requested. The dates are turned into strings with DateTime.toString, which
     * Joda prints in ISO 8601.
     */
    private fun prepareScheduledRequest(
        vehicleRequests: MutableMap<AddOn, Boolean>?,
        selectedStation: Station,
        startDate: DateTime?,
        endDate: DateTime?,
        stations_vehicle_type_detail: VehicleTypeDetail?,
        notes: String?,
        managerId: Long?,
        cardId: String?
    ): ScheduledRentalRequest? {
        val stationId = selectedStation.id ?: return null
        val vehicleTypeDetail = stations_vehicle_type_detail ?: return null
        val vehicleTypeId = vehicleTypeDetail.vehicleTypeId ?: return null
        val serviceId = vehicleTypeDetail.serviceId ?: return null
        val addons = vehicleRequests?.map { entry -> ScheduledRentalRequest.AddOnRequest(entry.key.id, entry.value) }
        val addrequest = ScheduledRentalRequest(
            stationId,
            vehicleTypeId,
            serviceId,
            startDate.toString(),
            endDate.toString(),
            addons = addons,
            reason = notes,
            managerId = managerId,
            customerVehiclePreferenceId = cardId
        )
        return addrequest
    }


    /**
     * Like the other by lazy properties in this class, this is read from lordedex once, on first
     * access, and kept for the life of the view model. Later changes to settings, the customer,
     * the rental, the login state or the market are not picked up.
     */
    private val insuranceAddonsEnabled : Boolean by lazy {
        lordedex.settings!!.insuranceAddonsEnabled
    }

    val customer: Customer? by lazy {
        lordedex.loggedInCustomer
    }

    val rental : Rental? by lazy {
        lordedex.rental
    }

    val marketType: MarketType by lazy {
     // Uses the current market's preferred mode when there is a current market, and
     // lordedex.marketType otherwise.
     lordedex.currentMarketIfAvailable?.preferredMode?: lordedex.marketType!!
    }

    fun isBusinessProfile(): Boolean {
        return profileTypeHelper.isBusinessMode
    }

    fun isDualProfileEnabled(): Boolean {
        return profileTypeHelper.hasDeferredPayment()
    }

    val isRentalInProgress: Boolean by lazy {
        lordedex.rental?.isInProgress == true
    }

    val customerLoggedIn: Boolean by lazy {
        lordedex.isCustomerLoggedIn()
    }

    /**
     * Captures selectedService's zone at first access, so a service set afterwards does not change
     * this value.
     */
    private val timeZone by lazy {
        getSelectedService()?.timeZone ?: lordedex.settings!!.getTimezone()
    }

    fun getLoggedInCustomer(): Customer? = lordedex.loggedInCustomer

    /**
     * An unknown state (null) counts as available; only a reported false returns false.
     */
    fun isNetworkAvailable(): Boolean = networkAvailable != false

    fun isMileageChargeHidden(): Boolean {
        return !lordedex.settings!!.showMileageCharge
    }

    private fun isAddOnsRequired(stations_vehicle_type_detail: VehicleTypeDetail?): Boolean {
        return stations_vehicle_type_detail?.isAddonsAvailable == true
    }

    /**
     * A station needs a separate return station when its vehicle type has A-to-B rentals enabled.
     * A null station or null detail gives false; hasFreeStation applies the same test across a
     * list.
     */
    fun requiresEndStation(station: Station?): Boolean {
        return station?.vehicleTypeDetailUIModel?.aTobRentalsEnabled == true
    }

    fun stationRequiresAddOns(station: Station?): Boolean {
        return station?.vehicleTypeDetailUIModel?.isAddonsAvailable ?: false
    }

    /**
     * The list from getVehicleTypeStations mixes VehicleType headers with stations, so only
     * Station items are tested.
     */
    fun hasStationRequiringAddOns(srSearchCriteriaList: ArrayList<ListItem>): Boolean {
        return srSearchCriteriaList.any {
            it is Station && it.vehicleTypeDetailUIModel?.isAddonsAvailable == true
        }
    }

    fun hasFreeStation(srSearchCriteriaList: ArrayList<ListItem>): Boolean {
        return srSearchCriteriaList.any { it is Station && requiresEndStation(it) }
    }

    /**
     * Reads the same insuranceAddonsEnabled setting as the private lazy property, but exposes it
     * publicly.
     */
    val addonsEnabled : Boolean by lazy {
        lordedex.settings!!.insuranceAddonsEnabled
    }

    /**
     * Loads the stations around the given position, or shows the cached stations when they are
     * already loaded or the cache is requested.
     */
    fun loadStationsNearLocation(
        latLng: LatLng,
        startDateTime: Date,
        endDateTime: Date,
        vehicle_type_id: String?,
        vehicleTypeUIModel: VehicleType,
        cache: Boolean
    ) {
        // The network is used only when the cache is empty and cache is false; every other case
        // rebuilds the list from stationsByVehicleType. The nearest market's ID is sent only when
        // the customer is inside that market, and null otherwise. Station results reach the view
        // through StationsHandler and errors through LoadingErrorHandler.
        stateLiveData.postValue(ViewState.LoadingMessage(R.string.loading_message))

        if (stationsByVehicleType.isEmpty() && !cache) {
            lordedex.getNearestMarketByPosition(
                filter = ScheduledOrMixedMarketFilterC(this),
                latLng = latLng,
                onError = { stateLiveData.postValue(ViewState.ErrorState(it)) },
                onSuccess = { it ?: return@getNearestMarketByPosition
                    carsharing.getStations(
                        latLng.latitude.toString(),
                        latLng.longitude.toString(),
                        vehicle_type_id,
                        if (it.mode == NearestMarket.CustomerMarketPositionMode.CUSTOMER_INSIDE)
                            it.market.id
                        else null,
                        startDateTime,
                        endDateTime,
                        if (profileTypeHelper.isBusinessMode) Customer.ProfileMode.BUSINESS else Customer.ProfileMode.PERSONAL,
                        lordedex.settings!!.isCalendarViewEnabled,
                        LoadingErrorHandler(this),
                        StationsHandler(this, vehicleTypeUIModel)
                    )
                }
            )

        } else {
            // HideLoading is set synchronously and the list is posted afterwards, so the view
            // hides the spinner before the list arrives.
            stateLiveData.setValue(ViewState.HideLoading)
            stateLiveData.postValue(ViewState.SearchCriteriaLoaded(getVehicleTypeStations(vehicleTypeUIModel)))
        }
    }
    /**
     * With ID "-1" it builds one flat list that follows the order of vehicleTypes. Each type with
     * cached stations adds its VehicleType header and then up to the limit of its stations; types
     * without stations are skipped. Example: with limit 2, type A has 3 stations and B has none,
     * giving [A, a1, a2]. For a single type the list holds only its limited stations, with no
     * header, and is empty when none are cached.
     */
    internal fun getVehicleTypeStations(vehicleTypeDetail: VehicleType): ArrayList<ListItem> {
        val items = ArrayList<ListItem>()

            // "All vehicle type" selected, add all stations to the list
        if (vehicleTypeDetail.vehicleTypeId == "-1") {
            for (vehicleType in vehicleTypes) {
                val stationsSubList = stationsByVehicleType[vehicleType.vehicleTypeId]
                if (stationsSubList.isNullOrEmpty()) continue

                items.add(vehicleType)
                // display a limit amount of stations per vehicle type
                items.addAll(stationsSubList.take(maxStationsPerVehicleType(stationsSubList.size)))
            }

            // An empty "all types" list notifies the view only once, guarded by
            // noVehiclesNotified.
            if (items.isEmpty() && !noVehiclesNotified) {
                noVehiclesNotified = true
                stateLiveData.setValue(ViewState.NoVehiclesAvailable)
            }
        }else {
            val stationsSubList = stationsByVehicleType[vehicleTypeDetail.vehicleTypeId]

            if (stationsSubList.isNullOrEmpty()) return items

            // display a limit amount of stations per vehicle type
            items.addAll(stationsSubList.take(maxStationsPerVehicleType(stationsSubList.size)))
        }

        return items
    }
    /**
     * Maximum number of stations shown per vehicle type, [count] when no limit is configured.
     */
    private fun maxStationsPerVehicleType(count: Int) =
        lordedex.settings!!.maxStationToShowPerVehicleType.takeIf { it > 0 } ?: count

    /**
     * Maps an API vehicle type detail to the UI model. id becomes the vehicle type ID and
     * estimatedFuelRangeDisplay fills the fuel position; any other constructor parameters keep
     * their defaults.
     */
    fun getVehicleTypeDetail(availableVehicleTypeDetail: AvailableVehicleTypeDetail):
            VehicleTypeDetail {
        return VehicleTypeDetail(
            availableVehicleTypeDetail.imageUrlString,
            availableVehicleTypeDetail.name,
            availableVehicleTypeDetail.serviceId,
            availableVehicleTypeDetail.id,
            availableVehicleTypeDetail.maximumNumberOfPassengers,
            availableVehicleTypeDetail.estimatedFuelRangeDisplay
        )
    }


    /**
     * The add-ons are already loaded, and the service is fetched only so it can be posted
     * alongside them. serviceId.toLong throws NumberFormatException for an ID that is not numeric.
     * Errors are posted as ErrorState.
     */
    internal fun fetchServiceAddOns(
        serviceId: String,
        addOns: List<AddOn>
    ) {
        val onError = { error: Error ->
            stateLiveData.postValue(ViewState.ErrorState(error))
            Unit
        }

        val onComplete: (Service?) -> Unit = { service: Service? ->
            stateLiveData.postValue(
                ViewState.AddOnsLoadedForService(
                    ModelHolder(addOns),
                    service
                )
            )
        }

        lordedex.getCarsharingService(serviceId.toLong(), onError, onComplete)
    }

    /**
     * Works like fetchServiceAddOns but posts the add-ons together with the vehicle type detail.
     * The fetched service is left out of the state, so the call only decides between error and
     * success. parseLong throws for a service ID that is not numeric.
     */
    internal fun fetchVehicleAddOns(
        vehicleTypeDetail: VehicleTypeDetail,
        addOns: List<AddOn>
    ) {
        lordedex.getCarsharingService(
            java.lang.Long.parseLong(vehicleTypeDetail.serviceId),
            { stateLiveData.postValue(ViewState.ErrorState(it)) },
            {
                stateLiveData.postValue(
                    ViewState.AddOnsLoadedForVehicle(
                        vehicleTypeDetail,
                        ModelHolder(addOns)
                    )
                )
            }
        )
    }

    /**
     * Resolves pin visibility synchronously and assigns it with the value setter, so this must run
     * on the main thread.
     */
    fun displayMarketPins(param: MarketVisibility.Param) {
        val result = displayMarketPinsUseCase.resolveVisibility(param)
        stateLiveData.value = ViewState.PinsDisplayed(result, getCurrentMarket())
    }

    /**
     * Sends the origin and destination to the Google Directions client as "lat,lng" strings, along
     * with the travel mode's value. Failures are only logged, and a response without a body posts
     * nothing, so the view gets no state in either case.
     */
    fun fetchDirections(from: LatLng, to: LatLng, travelMode: TravelMode, apikey: String) {
        googleApiRetrofitClient
            .getDirection(
                "${from.latitude},${from.longitude}",
                "${to.latitude},${to.longitude}",
                travelMode.value,
                apikey
            ).enqueue(object : Callback<DirectionsResponse> {
                override fun onFailure(call: Call<DirectionsResponse>, t: Throwable) {
                    AppLogger.logTagged("StationsViewModel", "route fail ${t.message}")
                }

                override fun onResponse(
                    call: Call<DirectionsResponse>,
                    response: Response<DirectionsResponse>
                ) {
                    AppLogger.logTagged("StationsViewModel", "route success ")
                    val body = response.body()
                    body?.let {
                        stateLiveData.postValue(ViewState.RoutesLoaded(it.routes))
                    }
                }
            })
    }

    /**
     * Loads the vehicle types of the nearest scheduled market to the given position.
     */
    fun loadNearestMarket(latLng: LatLng) {
        // For the nearest market, vehicle types are fetched by market ID. Results go to
        // VehicleTypesHandler and errors to VehicleTypesErrorHandler, both of which are handed
        // this view model.
        stateLiveData.postValue(ViewState.LoadingMessage(R.string.loading_message))

        lordedex.getNearestMarketByPosition(
            filter = ScheduledOrMixedMarketFilterD(this),
            latLng = latLng,
            onError = { stateLiveData.postValue(ViewState.ErrorState(it)) },
            onSuccess = { it ?: return@getNearestMarketByPosition
                availableVehicleManager.fetchVehicleTypesById(it.market.id, VehicleTypesErrorHandler(this), VehicleTypesHandler(this))
            })
    }

    /**
     * Loads the market data for the user's current location.
     */
    fun loadMarketDataBasedOnLocation() {
        // Uses LocationUtil.latLng as it stands at call time. On failure, loading is hidden
        // synchronously before the error is posted.
        stateLiveData.postValue(ViewState.LoadingMessage(R.string.loading_message))
        loadMarketDataBasedOnUserLocationUseCase.loadNearestMarket(
            MarketByPositionLoader.Param(
                LocationUtil.latLng, MarketByPositionLoader.MapViewType.STATIONS
            ),
            `catch` = {
                stateLiveData.setValue(ViewState.HideLoading)
                stateLiveData.postValue(ViewState.ErrorState(it))
            },
            complete = {
                stateLiveData.postValue(ViewState.MarketLoadStatus(it))
            }
        )
    }

    /**
     * Switches to the scheduled market nearest to the user's current location.
     */
    fun switchToNearestMarket() {
        // When a nearest market is found, HideLoadingState is set and that market goes through
        // changeMarket. A null result ends the call without any state.
        lordedex.getNearestMarketByPosition(
            filter = ScheduledOrMixedMarketFilterA(this),
            latLng = LocationUtil.latLng,
            onError = { stateLiveData.postValue(ViewState.ErrorState(it)) },
            onSuccess = { it ?: return@getNearestMarketByPosition
                stateLiveData.setValue(ViewState.HideLoadingState)
                changeMarket(it.market)
            }
        )
    }

    /**
     * When there is no current market or its ID differs, the new market is made current before its
     * stations and service regions are requested, and MarketSelected is posted. Choosing the
     * current market again only posts MarketChangeStarted. Example: with current market 5,
     * choosing 7 switches markets, while choosing 5 posts MarketChangeStarted.
     */
    fun changeMarket(market: Market) {
        when{
            getCurrentMarket()?.let{ market.id != it.id }?: true->
            {
                lordedex.setCurrentMarket(market)
                loadStationsForMarket(market)
                loadServiceRegions()
                stateLiveData.postValue(ViewState.MarketSelected(market))
                            }
            else -> {
                stateLiveData.postValue(ViewState.MarketChangeStarted)
                        }
        }
    }


    /**
     * Refreshes regions and markets but not stations; loadAllDataForMarket also reloads stations.
     * Nothing here orders the replies of these independent requests.
     */
    fun reloadMarketData(){
        loadServiceRegions()
        loadMarkets()
    }

    fun loadAllDataForMarket(market: Market) {
        loadStationsForMarket(market)
        loadServiceRegions()
        loadMarkets()
    }

    /**
     * Load the service regions
     */
    fun loadServiceRegions() {
        // Regions are posted as they arrive; errors go through postError.
        carsharing.getServiceRegions(
            { postError(it) },
            { stateLiveData.postValue(ViewState.ServiceRegionsLoaded(it)) }
        )
    }

    /**
     * Queries the vehicle types free at the station between the two times, for the current profile
     * mode.
     */
    fun loadAvailableVehicleTypes(
        station: Station,
        startTime: DateTime,
        endTime: DateTime
    ) {
        carsharing.getAvailableVehicleTypes(station.id, startTime.toDate(), endTime.toDate(),
            if (profileTypeHelper.isBusinessMode) Customer.ProfileMode.BUSINESS else Customer.ProfileMode.PERSONAL, {
                postError(it)
            }, {
                stateLiveData.postValue(ViewState.AvailableVehicleTypesLoaded(it))
            })
    }

    /**
     * Rebuilds each API station as a UI Station. Vehicle types without a service ID are dropped,
     * because VehicleTypeDetail is given a non-null service ID. The finished list goes through
     * formatStations with the user's current location. A null reply yields an empty
     * StationsLoaded.
     */
    fun loadStationsForMarket(market: Market) {
        lordedex.getStations(market,
            if (profileTypeHelper.isBusinessMode) Customer.ProfileMode.BUSINESS else Customer.ProfileMode.PERSONAL,
            {
                postError(it)
            },{
                val stationList = arrayListOf<Station>()
                for (station in it.orEmpty()) {
                    val typeDetail = arrayListOf<VehicleTypeDetail>()
                    station.availableVehicleTypes?.let {
                        for (vehicleType in it) {
                            if (vehicleType.serviceId != null) {
                                typeDetail.add(
                                    VehicleTypeDetail(
                                        vehicleType.imageUrlString,
                                        vehicleType.vehicleDisplayName,
                                        vehicleType.serviceId!!,
                                        vehicleType.vehicleTypeId,
                                        vehicleType.maximumNumberOfPassengers,
                                        vehicleType.estimatedFuelEfficiencyDisplay,
                                        isAvailable = vehicleType.isAvailable
                                    )
                                )
                            }
                        }
                    }

                    stationList.add(
                        Station(
                            station.id,
                            station.name,
                            station.distance,
                            null,
                            station.location,
                            station.descriptionURL,
                            station.codeName,
                            null,
                            selectedCarsharingServiceForUser = station.selectedCarsharingService,
                            vehicleTypes = typeDetail
                        )
                    )
                }

                stateLiveData.postValue(
                    ViewState.StationsLoaded(
                        stationList.formatStations(LocationUtil.latLng)
                    )
                )
            }
        )
    }

    /**
     * Loads the carsharing data of the selected market.
     */
    fun loadCarsharingDataForMarket(selectedMarket: Market) {
        // Shows loading first. On failure it hides loading synchronously before posting the error;
        // on success it posts the load status together with the market it was asked about.
        stateLiveData.postValue(ViewState.LoadingMessage(R.string.loading_message))

        loadCarsharingDataForMarketUseCase.load(
            selectedMarket,
            `catch` = {
                stateLiveData.setValue(ViewState.HideLoading)
                stateLiveData.postValue(ViewState.ErrorState(it))
            },
            complete = { stateLiveData.postValue(ViewState.ConfirmMarketStatus(it, selectedMarket)) }
        )
    }

    /**
     * Verify the current member identity status again. if there is a change in the state, the
     * view will be notified with new update via the view state
     */
    fun startObserving(context : Context) {
        // The rental observer is registered only for a logged-in customer, and customerLoggedIn is
        // lazy, so it is evaluated only once. Each observer is disposed before being replaced, so
        // repeated calls do not pile up subscriptions. Errors from verification observing are
        // dropped.
        if (customerLoggedIn) {
            rentalObservable?.dispose()
            rentalObservable = lordedex.observeRental(
                onError = { stateLiveData.postValue(ViewState.ErrorState(it)) },
                onSuccess = { stateLiveData.postValue(ViewState.RentalUpdated(it)) }
            )
        }

        verificationObservable?.dispose()
        verificationObservable = lordedex.observeCustomerForVerificationStatus(
            onError = { /* ignore */ },
            onSuccess = {
                stateLiveData.postValue(ViewState.IdentityVerified)
            }
        )

        networkObservable?.dispose()
        networkObservable = Lordedex.observeNetwork(
            context,
            {},
            {
                // Posts only on a known change from offline to online. Example: null then false
                // posts nothing, false then true posts NetworkAvailable, and true then true posts
                // nothing. A first report of true while the state is null posts nothing either.
                if (networkAvailable != null && networkAvailable != it && it) {
                    stateLiveData.postValue(ViewState.NetworkAvailable)
                }
                networkAvailable = it
            }
        )
    }

    /**
     * Loads the start dates of the station in the time zone of its carsharing service
     */
    fun loadStationTimeZone(station: Station) {
        // A station with no service ID for the user loads nothing, not even start dates.
        station.selectedCarsharingServiceForUser?.let { loadCarsharingService(it, station) }
    }

    /**
     * Loads the available start times. A pending start time request is cancelled first.
     */
    fun loadStartTimes(
        station: Station,
        startDate: DateTime
    ) {
        // Cancels the previous start time request first. Times are zoned like in loadEndTimes and
        // duplicates are removed before they are stored in startTimes.
        startRequest?.cancel(true)
        startRequest = carsharing.getAvailableStartTimes(station.id, startDate.toDate(),
            if (profileTypeHelper.isBusinessMode) Customer.ProfileMode.BUSINESS else Customer.ProfileMode.PERSONAL, {
                postError(it)
            }, {
                val timezone = resolveStationTimeZone(station)
                val times = TripPolicy.toZonedDateTimes(it, timezone ?: lordedex.settings!!.getTimezone()).distinct()

                startTimes = times
                stateLiveData.postValue(ViewState.StartTimesLoaded(times))
            })
    }

    /**
     * Loads the available end dates
     */
    fun loadEndDates(
        station: Station,
        startTime: DateTime
    ) {
        // End dates are converted and de-duplicated, then stored in endDates for getEndDate.
        carsharing.getAvailableEndDates(station.id,
            startTime.toDate(), if (profileTypeHelper.isBusinessMode) Customer.ProfileMode.BUSINESS else Customer.ProfileMode.PERSONAL,{
                postError(it)
            },
            {
                val distinct = TripPolicy.toDateTimes(it).distinct()
                endDates =distinct
                stateLiveData.postValue(ViewState.EndDatesLoaded(distinct))
            })
    }

    /**
     * Loads the carsharing service of the station and then its start dates
     */
    private fun loadCarsharingService(
        serviceId: Long, station: Station
    ) {
        // Start dates are loaded in both cases. On error the settings zone is used. On success the
        // service is stored as selectedService first, and its zone is used, or the settings zone
        // when the service or its zone is null.
        lordedex.getCarsharingService(
            serviceId, {
                loadAvailableStartDates(station, lordedex.settings!!.getTimezone()) }, {  service: Service? ->
                setSelectedService(service)
                loadAvailableStartDates(station, service?.timeZone ?: lordedex.settings!!.getTimezone())
            }
        )
    }

    /**
     * Returns selectedService's zone whenever one is set, whatever the station. Otherwise it
     * searches the known carsharing services for the station's service, caches the match in
     * selectedService and returns its zone. Without a match it returns null, and callers fall back
     * to the settings zone.
     */
    internal fun resolveStationTimeZone(station: Station): TimeZone? {
        selectedService?.timeZone?.let { return it }

        carsharing.getCarsharingServices().find {
            it.id == station.selectedCarsharingServiceForUser
        }?.let {
            selectedService = it
            return it.timeZone
        }

        return null
    }

    /**
     * Returns the Request so a caller can hold or cancel it. Schedule details are requested for
     * the nearest market only when the customer is inside it (null otherwise), with the return
     * time, zone ID and profile mode. ScheduleDetailsHandler receives the zone ID and date format
     * for building the blocks.
     */
    internal fun startNearestMarketRequest(
        timeZoneId: String,
        dateFormat: String,
        returnTime: String?,
        latLng: LatLng
    ): Request {
        return lordedex.getNearestMarketByPosition(
            filter = ScheduledOrMixedMarketFilterB(this),
            latLng = latLng,
            onError = { stateLiveData.postValue(ViewState.ErrorState(it)) },
            onSuccess = { it ?: return@getNearestMarketByPosition
                carsharing.getScheduledRentalDateTimeDetails(
                    if (it.mode == NearestMarket.CustomerMarketPositionMode.CUSTOMER_INSIDE)
                        it.market.id else null,
                    returnTime,
                    timeZoneId,
                    if (profileTypeHelper.isBusinessMode) Customer.ProfileMode.BUSINESS else Customer.ProfileMode.PERSONAL,
                    ScheduleErrorForwarder(this),
                    ScheduleDetailsHandler(this, timeZoneId, dateFormat)
                )
            }
        )
    }

    /**
     * LinkedHashMap keeps keys in insertion order, and since the builders only step forward in
     * time, the keys come out in time order. The getters return these same map objects, so a later
     * build clears and refills what a caller already holds.
     */
    private var startTimeBlocks: MutableMap<String, ArrayList<DateTime>> = LinkedHashMap()
    private var endTimeBlocks: MutableMap<String, ArrayList<DateTime>> = LinkedHashMap()

    /**
     * Groups every bookable start time under its text in dateFormat. Example: with 30-minute
     * blocks from 22:30 to 00:30 and the pattern "yyyy-MM-dd", day one gets [22:30, 23:00, 23:30]
     * and day two gets [00:00, 00:30]. A pattern that includes minutes gives one time per key.
     */
    internal fun buildStartTimeBlocks(rentalDetails: ScheduledRentalDateTimeDetails, timezoneName: String, dateFormat: String) {
        minRentalDuration = rentalDetails.minRentalDuration
        val formatterMinute = DateTimeFormat.forPattern(dateFormat)

        startTimeBlocks.clear()
        // The walk begins at startBlockTime (held in maxStartTime) and ends at maxStartDatetime
        // (held in earliestPossibleStartTime), both in timezoneName. DateTimeZone.forID throws
        // IllegalArgumentException for an unknown ID.
        val maxStartTime = DateTime(rentalDetails.startBlockTime, DateTimeZone.forID(timezoneName))
        val earliestPossibleStartTime = DateTime(rentalDetails.maxStartDatetime, DateTimeZone.forID(timezoneName))
        var currentStartTime = maxStartTime

        // The end is inclusive. blockSizeInMinutes must be positive, because with 0
        // currentStartTime never advances.
        while (currentStartTime.compareTo(earliestPossibleStartTime) <= 0) {
            val currentFormatedString = formatterMinute.print(currentStartTime)

            if (startTimeBlocks.containsKey(currentFormatedString)) {
                val nList = startTimeBlocks[currentFormatedString]
                nList?.add(currentStartTime)
                nList?.let {
                    startTimeBlocks[currentFormatedString] = it
                }
            }
            else {
                val list = arrayListOf(currentStartTime)
                startTimeBlocks[currentFormatedString] = list
            }

            currentStartTime = currentStartTime.plusMinutes(rentalDetails.blockSizeInMinutes)
            blockSizeMinutes = rentalDetails.blockSizeInMinutes
        }
        // setValue delivers the map at once on the main thread, together with the walk's first
        // time as a Date.
        stateLiveData.setValue(ViewState.StartTimeBlocksLoaded(startTimeBlocks, maxStartTime.toDate()))
    }

    fun getStartTimeBlocks(): Map<String, ArrayList<DateTime>> {
        return startTimeBlocks
    }

    fun getStartTimeKeys(): Array<String> {
        return startTimeBlocks.keys.toTypedArray()
    }

    /**
     * The first return time is the chosen start plus minRentalDuration, and maxNumberBlocksAllowed
     * + 1 times follow, one block apart. Example: start 10:00, minimum 60, block 15 and 4 blocks
     * give 11:00, 11:15, 11:30, 11:45 and 12:00, so maxEndTime is 12:00.
     */
    fun buildEndTimeBlocks(startDateTime: DateTime, dateFormat: String) {
        val formatterMinute = DateTimeFormat.forPattern(dateFormat)
        endTimeBlocks.clear()
        var minimumReturnDate = startDateTime.plusMinutes(minRentalDuration)
        rentalDetails?.let {
            val maxEndTime = minimumReturnDate.plusMinutes(it.blockSizeInMinutes * it.maxNumberBlocksAllowed)
            // With no blocks allowed (0 or fewer), MaxDateTimeExceeded is posted instead; for 0
            // its time equals the first return time.
            if (it.maxNumberBlocksAllowed > 0) {
                // The range is inclusive at both ends, which is why there is one more entry than
                // the allowed block count.
                for (i in 1..it.maxNumberBlocksAllowed + 1) {
                    val currentFormatedString = formatterMinute.print(minimumReturnDate)

                    if (endTimeBlocks.containsKey(currentFormatedString)) {
                        val nList = endTimeBlocks[currentFormatedString]
                        nList?.add(minimumReturnDate)
                        nList?.let {
                            endTimeBlocks[currentFormatedString] = it
                        }
                    }
                    else {
                        val list = arrayListOf(minimumReturnDate)
                        endTimeBlocks[currentFormatedString] = list
                    }

                    minimumReturnDate = minimumReturnDate.plusMinutes(it.blockSizeInMinutes)
                }
                stateLiveData.setValue(ViewState.EndTimeBlocksLoaded(endTimeBlocks))
            }
            else {
                stateLiveData.postValue(ViewState.MaxDateTimeExceeded(maxEndTime))
            }
        }
    }

    fun getEndTimeBlocks(): Map<String, ArrayList<DateTime>> {
        return endTimeBlocks
    }

    fun getEndTimeKeys(): Array<String> {
        return endTimeBlocks.keys.toTypedArray()
    }

    /**
     * Builds an estimate request from the station's UI model, sending empty strings for a missing
     * vehicle type or service ID. Error and success both set HideLoading synchronously before
     * posting their state.
     */
    fun fetchRentalEstimate(startTime: DateTime, endTime: DateTime, station: Station) {

        stateLiveData.postValue(ViewState.LoadingMessage(R.string.loading_message))

        val req = ScheduledRentalRequest(station.id,
            station.vehicleTypeDetailUIModel?.vehicleTypeId?:"",
            station.vehicleTypeDetailUIModel?.serviceId?:"" ,
            startTime.toString(), endTime.toString())
        carsharing.getScheduledRentalEstimate(
            req,
            { stateLiveData.setValue(ViewState.HideLoading)
                stateLiveData.postValue(ViewState.EstimateError)},
            { price ->
                stateLiveData.setValue(ViewState.HideLoading)
                stateLiveData.postValue(ViewState.PriceLoaded(price!!, station))
                // Writes the estimate, its type and add-on availability into the matching cached
                // station, mutating it in place. Later lists from getVehicleTypeStations show
                // these values, and loadStationAddOns reads isAddonAvailable from the station it
                // is given.
                if (stationsByVehicleType.containsKey(station.vehicleTypeDetailUIModel?.vehicleTypeId)) {
                    stationsByVehicleType.get(station.vehicleTypeDetailUIModel?.vehicleTypeId)?.find{
                        it.id == station.id
                    }?.also {
                        it.estimateDisplay = price!!.amountDisplay
                        it.estimateType = price!!.type
                        it.isAddonAvailable = price!!.isAddOnsAvailable
                    }
                } })
    }

    /**
     * Time zones are cached by "lat,lng" text, so only an exact coordinate match is a hit. A hit
     * starts the nearest market request at once. A miss asks the Google Time Zone API first, and a
     * reply with no body or no zone ID does nothing.
     */
    fun fetchTimeZone(location: LatLng, timestamp: String, key: String, dateFormat: String, returnTime: String?) {

        val latlng = "${location.latitude},${location.longitude}"
        if (timezoneCache.get()?.containsKey(latlng) == true) {
            timezoneCache.get()?.get(latlng)?.let {
                startNearestMarketRequest(it, dateFormat, returnTime, location)
                selectedPlaceTimeZoneId = it
            }
        }else {
            googleApiRetrofitClient
                .getTimeZone(latlng, timestamp, key)
                .enqueue(object : Callback<TimezoneResponse> {
                    override fun onResponse(
                        call: Call<TimezoneResponse>,
                        response: Response<TimezoneResponse>
                    ) {
                        val body = response.body()
                        body?.let {
                            // Creates the shared cache value on first use, so the put below has a
                            // map to write into.
                            if (timezoneCache.get() == null) {
                                timezoneCache.set(TimezoneCacheValue(HashMap<String, String>()))
                            }
                            timezoneCache.get()?.let { cache ->
                                it.timeZoneId?.let { timeZoneId ->
                                    cache.put(latlng, timeZoneId)
                                    startNearestMarketRequest(timeZoneId, dateFormat, returnTime, location)
                                    selectedPlaceTimeZoneId = timeZoneId
                                }
                            }
                        }
                    }

                    // Network failures become an Error with code 0 and go through postError.
                    override fun onFailure(call: Call<TimezoneResponse>, t: Throwable) {
                        postError(Error(t, 0))
                    }
                })
        }
    }

    /**
     * Add-ons are fetched only when the insurance add-on setting is on and the station is marked
     * as having add-ons. When the vehicle type detail or service ID is missing in that case,
     * nothing is requested or posted. Otherwise the flow goes straight to startBookingFlow with
     * the given detail and return station.
     */
    fun loadStationAddOns(
        station: Station,
        startTime: DateTime,
        endTime: DateTime,
        station_vehicle_type_detail: VehicleTypeDetail?,
        returnStation: Station? = null,
        vehicleRequests: MutableMap<AddOn, Boolean>? = null
    ) {
        if (insuranceAddonsEnabled && station.isAddonAvailable) {
            val vehicleTypeDetail = station.vehicleTypeDetailUIModel
            val serviceId = vehicleTypeDetail?.serviceId
            if (vehicleTypeDetail != null && !serviceId.isNullOrEmpty()) {
                carsharing.getAvailableAddOns(
                    vehicleTypeDetail.vehicleTypeId, serviceId, startTime.toDate(), endTime.toDate(), station.id,
                    {
                        postError(it)
                    },
                    {
                        fetchServiceAddOns(serviceId, it)
                    })
            }
        } else {
            startBookingFlow(station_vehicle_type_detail, station, startTime, endTime, vehicleRequests, returnStation)
        }
    }

    /**
     * Same decision as loadStationAddOns, but it checks the given vehicle type detail instead of
     * the station. Fetched add-ons go to fetchVehicleAddOns, and with no add-ons the flow
     * continues in startBookingFlow without a return station.
     */
    fun loadAddOnsForStation(station: Station,
                              startTime: DateTime,
                              endTime: DateTime,
                              availableVehicleTypeDetail: VehicleTypeDetail,
                              vehicleRequests: MutableMap<AddOn, Boolean>? = null) {
        if (insuranceAddonsEnabled && availableVehicleTypeDetail.isAddonsAvailable == true) {
            carsharing.getAvailableAddOns(
                availableVehicleTypeDetail.vehicleTypeId, availableVehicleTypeDetail.serviceId, startTime.toDate(), endTime.toDate(), station.id,
                {
                    postError(it)
                },
                {
                    fetchVehicleAddOns(availableVehicleTypeDetail, it)
                })
        } else {
            startBookingFlow(availableVehicleTypeDetail, station, startTime, endTime, vehicleRequests)
        }
    }

    /**
     * The caller's callbacks are not invoked here but carried inside view states for the view to
     * run. Errors travel on stateLiveData and card lists on approverLiveData.
     */
    fun loadPaymentCards(
        refresh: Boolean = true,
        `catch`: (Error) -> Unit,
        complete: (List<CreditCard>) -> Unit
    ) {
        lordedex.getPaymentCards(
            refresh,
            { stateLiveData.postValue(ViewState.PaymentCardsError(`catch`, it)) },
            { approverLiveData.postValue(ViewState.CreditCardsLoaded(complete, it)) }
        )
    }

    /**
     * Every message this view model sends to the view. Classes carry the loaded data, and objects
     * are plain signals such as HideLoading or NetworkAvailable.
     */
    sealed class ViewState {
        class AddOnsLoadedForService(val addonsEvent: ModelHolder<List<AddOn>>, val service: Service?) : ViewState()
        class StationsLoaded(val stations: List<Station>) : ViewState()
        class StartDatesLoaded(val dateList: List<DateTime>) : ViewState()
        class StartTimesLoaded(val dateList: List<DateTime>) : ViewState()
        class EndDatesLoaded(val dateList: List<DateTime>) : ViewState()
        class EndTimesLoaded(val dateList: List<DateTime>) : ViewState()
        class MarketsLoaded(val markets: List<Market>?, val selectedMarket: Market?) : ViewState()
        class StartTimeBlocksLoaded(private val dateList: Map<String, ArrayList<DateTime>>, val earliestPossibleStartTime: Date) : ViewState()
        class EndTimeBlocksLoaded(val dateList: Map<String, ArrayList<DateTime>>): ViewState()
        class MaxDateTimeExceeded(maxDateTime: DateTime) : ViewState()
        class ErrorState(val error: Error) : ViewState()
        class MarketsFiltered(val markets: List<Market>?) : ViewState()
        class ConfirmMarketStatus(val status: LoadCarsharingDataForMarketUseCase.MarketLoadStatus, val selectedMarket: Market) : ViewState()
        class ManagerApproval(val approverManager: ApproverManager? = null) : ViewState()
        class PriceLoaded(val price: Price, val station: Station) : ViewState()
        class SearchCriteriaLoaded(val SrSearchCriteriaList: ArrayList<ListItem>) : ViewState()
        class AddOnsLoadedForVehicle(val availableVehicleTypeDetail: VehicleTypeDetail, val addonsEvent: ModelHolder<List<AddOn>>): ViewState()
        class RentalUpdated(val rental: Rental?): ViewState()
        class LoadingMessage(@StringRes val messageResId: Int): ViewState()
        class MarketLoadStatus(val status: MarketByPositionLoader.NearestMarketResult): ViewState()
        class ScheduledRentalCreated(val scheduledRental: ModelHolder<ScheduledRental>) : ViewState()
        class PaymentCardsError(val `catch`: (Error) -> Unit, val error: Error): ViewState()
        class CreditCardsLoaded(val complete: (List<CreditCard>) -> Unit, val creditCardList: List<CreditCard>): ViewState()
        class VehicleTypesLoaded(val vehicleTypeList: List<VehicleType>): ViewState()
        class MarketSelected(val market: Market): ViewState()
        class ServiceRegionsLoaded(private val serviceRegions: List<ServiceRegion>) : ViewState()
        class RoutesLoaded(val routes: List<DirectionsRoute>?): ViewState()
        class PinsDisplayed(val result: MarketVisibility.VisibilityResult, val market: Market?): ViewState()
        class AvailableVehicleTypesLoaded(val availableVehicleTypeDetailList: List<AvailableVehicleTypeDetail>) : ViewState()
        object IdentityVerified : ViewState()
        object NetworkAvailable: ViewState()
        object AddOnsRequired: ViewState()
        object HideLoading: ViewState()
        object EstimateError: ViewState()
        object ScheduledRentalNotAllowed : ViewState()
        object HideLoadingState : ViewState()
        object NoVehiclesAvailable : ViewState()
        object MarketChangeStarted : ViewState()
    }
}
