/*
 * Implements the Carsharing interface as a facade that forwards nearly every call to one of five
 * repositories (scheduled rentals, facilities, service regions, vehicles, rentals) or to
 * lordedexImpl, adding only defaults and small adjustments on the way. The one state it owns is
 * the services set: initialize replaces it, and service-region lookups, vehicle observation and
 * the multi-day calls read it, so initialize should finish before those are used. A few methods
 * check NetworkAdapter.isOnline() and answer from the current rental or hardware support instead
 * of the server. Callback-style methods hand back a Request from the repository. Where a suspend
 * variant exists, the callback variant wraps it in a RequestBuilder running on a caller-supplied
 * or main-thread coroutine scope.
 */
package com.lordedex.api.impl.networking

import android.app.Application
import android.net.Uri
import android.util.SparseArray

import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.impl.toRequest
import com.lordedex.api.impl.cache.condition.VehicleConditionDetails
import com.lordedex.api.impl.cache.condition.VehicleConditionSyncHelper
import com.lordedex.api.impl.enums.mapToHardwareSDKVendor
import com.lordedex.api.impl.events.firebase.VehicleObservableCallbacks
import com.lordedex.api.impl.networking.repository.FacilitiesRepository
import com.lordedex.api.impl.networking.repository.RentalRepository
import com.lordedex.api.impl.networking.repository.ScheduledRentalRepository
import com.lordedex.api.impl.networking.repository.ServiceRegionRepository
import com.lordedex.api.impl.networking.repository.VehicleRepository
import com.lordedex.api.impl.requests.ScheduledRentalRequest
import com.lordedex.api.impl.requests.UpdateScheduledRentalRequest
import com.lordedex.api.impl.requests.VehicleConditionReport
import com.lordedex.api.impl.responses.AvailableVehicleTypeDetail
import com.lordedex.api.impl.responses.CancellationFees
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.DamageInfo
import com.lordedex.api.impl.responses.Facility
import com.lordedex.api.impl.responses.FacilityAccess
import com.lordedex.api.impl.responses.FacilityFeedback
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.Paginated
import com.lordedex.api.impl.responses.Price
import com.lordedex.api.impl.responses.PricingInfo
import com.lordedex.api.impl.responses.RatingReason
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.api.impl.responses.ScheduledRentalDateTimeDetails
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.ServiceRegion
import com.lordedex.api.impl.responses.Station
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.responses.VehicleDocument
import com.lordedex.api.impl.responses.VehicleMarkerUrl
import com.lordedex.api.impl.responses.VehicleType
import com.lordedex.api.impl.responses.VehicleTypeTimeLine
import com.lordedex.api.impl.responses.addon.AddOn
import com.lordedex.api.impl.responses.fuelcard.FuelCard
import com.lordedex.api.impl.responses.multiday.MultiDayPricingPackage
import com.lordedex.api.impl.responses.rentalextension.MaxRentalExtensionDetails
import com.lordedex.api.impl.responses.rentalextension.ScheduledRentalPricingDetails
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.Request
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.utils.RequestBuilder
import com.lordedex.api.utils.RequestBuilderEmpty
import com.lordedex.api.utils.action
import com.lordedex.api.utils.catch
import com.lordedex.api.utils.complete as requestComplete
import com.lordedex.api.utils.filterOnDemandPickupServices
import com.lordedex.hardwaresdk.core.enums.BleOperation

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * The default arguments build each repository from the same lordedexImpl,
 * createAsyncRequestFactory and analyticsHandler, so every repository sees the same client state
 * unless a caller passes its own instances. The rental repository also receives lordedexImpl's
 * endRentalWithoutNetworkCache and the Application. The Retrofit interface and client go to
 * NetworkingBaseImpl.
 */
open class CarsharingImpl internal constructor(
    internal val lordedexImpl: LordedexImpl,
    private val createAsyncRequestFactory: CreateAsyncRequestFactory,
    analyticsHandler: AnalyticsHandler,
    application: Application,
    private val scheduledRentalRepository: ScheduledRentalRepository =
        ScheduledRentalRepository(lordedexImpl, createAsyncRequestFactory, analyticsHandler),
    private val facilitiesRepository: FacilitiesRepository =
        FacilitiesRepository(lordedexImpl, analyticsHandler),
    private val serviceRegionRepository: ServiceRegionRepository =
        ServiceRegionRepository(lordedexImpl, analyticsHandler),
    internal val vehicleRepository: VehicleRepository =
        VehicleRepository(lordedexImpl, createAsyncRequestFactory, analyticsHandler),
    private val rentalRepository: RentalRepository = RentalRepository(
        lordedexImpl,
        createAsyncRequestFactory,
        analyticsHandler,
        lordedexImpl.endRentalWithoutNetworkCache,
        application
    ),
) : NetworkingBaseImpl<RetrofitCalls>(
    RetrofitCalls::class.java,
    lordedexImpl.retrofitClient,
    analyticsHandler
),
    Carsharing {
    /**
     * A LinkedHashSet keeps the services in the order they were added and drops duplicates. It is
     * replaced in place by initialize rather than reassigned, so any reference obtained earlier
     * sees the new contents.
     */
    internal val services: MutableSet<Service> = LinkedHashSet()
    /**
     * Parent job of carSharingScope; the scope below is built from it.
     */
    private val carSharingJob = Job()
    /**
     * Fallback scope on the main dispatcher, used by abortEndRental when the caller passes no
     * scope of its own.
     */
    private val carSharingScope = CoroutineScope(Dispatchers.Main + carSharingJob)

    /**
     * Runs once per instance, after the property initializers above. It gives the condition sync
     * helper the same vehicle repository that the rest of this class uses.
     */
    init {
        VehicleConditionSyncHelper.initialize(vehicleRepository)
    }

    /**
     * Returns the live mutable set itself, not a copy, so later calls to initialize change what an
     * earlier caller is holding.
     */
    override fun getCarsharingServices() = services

    /**
     * The block runs through createAsyncRequestFactory. Its failures go to onError, and
     * CarsharingImplInitializeClosure3 receives complete together with this instance. The services
     * are stored first, so the repository calls below run against the new set.
     */
    override fun initialize(
        services: Set<Service>,
        onError: (Error) -> Unit,
        complete: () -> Unit
    ) = createAsyncRequestFactory.createAsyncRequest(
        onError,
        CarsharingImplInitializeClosure3(complete, this)) {
        // The flag is only set when online. An offline initialize leaves it as it was, and
        // isInitializedWithServices reports it unchanged.
        if (NetworkAdapter.isOnline())
            lordedexImpl.initializedWithServices = true
        // Clearing before adding makes the set equal to the argument, with nothing kept from an
        // earlier initialize. For example, {A, B} followed by initialize({C}) leaves only {C}.
        this.services.clear()
        this.services.addAll(services)

        // The facility, service-region and vehicle caches are set up before the vehicle marker
        // observables are created. The marker observables are in turn created before the vehicle
        // observers are rebuilt for the new services.
        facilitiesRepository.initCache()
        serviceRegionRepository.initServiceRegionLists()
        vehicleRepository.initCache()
        vehicleRepository.createVehicleMarkerObservables()
        vehicleRepository.recreateVehicleObservers(services)
    }

    /**
     * The market-based variant does not take services directly. It stores the market, then asks
     * lordedexImpl for that market's carsharing services. The result is handed to
     * CarsharingImplInitializeClosure2x1 along with this instance, onError and complete.
     */
    override fun initialize(
        market: Market,
        onError: (Error) -> Unit,
        complete: () -> Unit
    ): Request = createAsyncRequestFactory.createAsyncRequest(
        onError,
        CarsharingImplInitializeClosure
    ) {
        // The current market is set before the service lookup starts, so it is already in place
        // while that request runs.
        lordedexImpl.setCurrentMarket(market)
        lordedexImpl.getCarsharingServicesForMarket(
            market,
            onError = onError,
            complete = CarsharingImplInitializeClosure2x1(this, onError, complete)
        )
    }

    @Suppress("LongParameterList")
    override fun getServiceRegions(
        rental: Rental,
        onError: (Error) -> Unit,
        complete: (List<ServiceRegion>) -> Unit
    ): Request =
        serviceRegionRepository.getServiceRegions(rental, onError, complete)

    /**
     * Synchronous paged form for a rental. It returns a Paginated page selected by offset and
     * limit instead of calling back.
     */
    internal fun getServiceRegions(
        rental: Rental,
        offset: Long,
        limit: Long
    ): Paginated<ServiceRegion> =
        serviceRegionRepository.getServiceRegions(rental, offset, limit)

    /**
     * Looks up regions for every service currently in the services set. Before initialize has run,
     * that set is empty.
     */
    override fun getServiceRegions(
        onError: (Error) -> Unit,
        complete: (List<ServiceRegion>) -> Unit
    ): Request = serviceRegionRepository.getServiceRegions(
            lordedexImpl,
            getCarsharingServices(),
            onError,
            complete
    )

    /**
     * Synchronous paged form for an explicit list of services, independent of the stored set.
     */
    internal fun getServiceRegions(
        services: List<Service>,
        offset: Long,
        limit: Long
    ): Paginated<ServiceRegion> =
        serviceRegionRepository.getServiceRegions(lordedexImpl, services, offset, limit)

    /**
     * Station lookups and access codes are not handled by a repository here; both go straight to
     * lordedexImpl.
     */
    override fun getStation(
        stationId: String,
        onError: (Error) -> Unit,
        complete: (Station?) -> Unit
    ): Request {
        return lordedexImpl.getStation(stationId, onError, complete)
    }

    override fun getStationAccessCode(
        stationId: String,
        onError: (Error) -> Unit,
        complete: (String?) -> Unit
    ): Request {
        return lordedexImpl.getStationAccessCode(stationId, onError, complete)
    }

    /**
     * The rental repository receives this instance so it can call back into the facade while
     * cancelling.
     */
    override fun cancelRental(
        rental: Rental,
        onError: (Error) -> Unit,
        complete: () -> Unit
    ): Request =
        rentalRepository.cancelRental(this, rental, onError, complete)

    override fun rateRental(
        rental: Rental,
        rating: Int,
        comment: String?,
        ratingReasons: List<RatingReason>,
        onError: (Error) -> Unit,
        complete: (Unit) -> Unit
    ): Request =
        rentalRepository.rateRental(rental, rating, comment, ratingReasons, onError, complete)

    /**
     * toMutableMap hands the repository a new map, so changes it makes do not reach the caller's
     * map. Only the vehicle's id is forwarded, not the whole vehicle.
     */
    override fun createVehicleDamageReport(
        vehicle: Vehicle,
        damageLocationToDamageTypes: Map<DamageInfo.Location, DamageInfo.Type>,
        onError: (Error) -> Unit,
        complete: () -> Unit
    ): Request =
        vehicleRepository.createVehicleDamageReport(
            vehicle.id,
            damageLocationToDamageTypes.toMutableMap(),
            onError,
            complete
        )

    override fun refreshPricing(onError: (Error) -> Unit, complete: () -> Unit): Request {
        return vehicleRepository.refreshPricing(onError, complete)
    }

    override fun getRatingReasons(onError: (Error) -> Unit, complete: (List<RatingReason>) -> Unit): Request {
        return rentalRepository.getRatingReasons(onError, complete)
    }

    override fun getFacilities(onError: (Error) -> Unit, complete: (List<Facility>) -> Unit): Request =
        facilitiesRepository.getFacilities(onError, complete)

    /**
     * A null input skips the repository and gives an empty string. A non-null input is translated
     * by the facilities repository.
     */
    override fun getLocationFeedbackString(locationFeedback: String?): String =
        locationFeedback?.let { facilitiesRepository.getLocationFeedbackString(it) } ?: ""

    override fun getFacilitiesQR(
        vin: String,
        unlockDoors: Long,
        onError: (Error) -> Unit,
        complete: (FacilityAccess?) -> Unit
    ): Request = facilitiesRepository.getFacilitiesQR(vin, unlockDoors, onError, complete)

    override fun sendFacilityFeedback(
        comment: String,
        isNegative: Boolean,
        accessGranted: Long?,
        ratingScore: Long,
        recentVehicle: Long,
        onError: (Error) -> Unit,
        complete: (FacilityFeedback?) -> Unit
    ): Request = facilitiesRepository.sendFacilityFeedback(
        comment,
        isNegative,
        accessGranted,
        ratingScore,
        recentVehicle,
        onError,
        complete
    )

    override fun sendLocationFeedback(
        accessGranted: Long,
        locationFeedback: String,
        onError: (Error) -> Unit,
        complete: () -> Unit
    ): Request =
        facilitiesRepository.sendLocationFeedback(accessGranted, locationFeedback, onError, complete)

    override fun revokeFacilitiesAccess(
        vin: String,
        onError: (Error) -> Unit,
        complete: () -> Unit
    ): Request =
        facilitiesRepository.revokeFacilitiesAccess(vin, onError, complete)

    /**
     * All vehicle types, delivered through the callback. The overload below takes an id.
     */
    override fun getVehicleTypes(
        onError: (Error) -> Unit,
        complete: (List<VehicleType>?) -> Unit
    ): Request =
        vehicleRepository.getVehicleTypes(onError, complete)

    /**
     * Synchronous paged variant returning one Paginated page.
     */
    internal fun getVehicleTypes(
        offset: Long,
        limit: Long
    ): Paginated<VehicleType> =
        vehicleRepository.getVehicleTypes(offset, limit)

    override fun getVehicleTypes(
        id: Long?,
        onError: (Error) -> Unit,
        complete: (List<VehicleType>?) -> Unit
    ): Request =
        vehicleRepository.getVehicleTypes(id, onError, complete)

    /**
     * As with cancelRental, this instance is passed along so the repository can call back into the
     * facade.
     */
    override fun unlockVehicle(
        vehicle: Vehicle,
        walkup: Boolean,
        onError: (Error) -> Unit,
        complete: () -> Unit
    ): Request {
        return vehicleRepository.unlockVehicle(this, vehicle, walkup, onError, complete)
    }

    /**
     * Every step of the chain is null-safe. With no current rental, no vehicle, no hardware
     * vendor, or a vendor that does not map, the result is false and the hardware manager is never
     * consulted. Otherwise the answer is whether that mapped vendor is connected.
     */
    override fun isBleConnected(): Boolean {
        val vendor = lordedexImpl.rental?.vehicle?.hardwareVendor?.mapToHardwareSDKVendor()
        return vendor != null && lordedexImpl.hardwareManager.hardwareProvidersManager.isVendorConnected(vendor)
    }

    /**
     * Passes false for the last-lock flag. endRentalLock is the variant that passes true.
     */
    override fun lockVehicle(
        vehicle: Vehicle,
        onError: (Error) -> Unit,
        complete: () -> Unit
    ): Request = vehicleRepository.lockVehicle(vehicle, onError, complete, false)

    /**
     * Reflects the flag set by initialize(services), which is only set when that call ran while
     * online.
     */
    override fun isInitializedWithServices(): Boolean {
        return lordedexImpl.initializedWithServices
    }

    /**
     * Registers the callback directly with the hardware manager. Nothing is returned, so this
     * class has no handle for removing it.
     */
    override fun observeBleConnection(bleConnectionChanged: (connected: Boolean) -> Unit) {
        lordedexImpl.hardwareManager.observeBleConnection(
                bleConnectionChanged
        )
    }

    /**
     * The repository result is converted with toRequest so the caller gets a Request like the
     * other methods.
     */
    override fun getVehicleConditions(
        serviceId: Long,
        locale: String,
        onError: (Error) -> Unit,
        complete: (VehicleConditionDetails?) -> Unit
    ): Request = vehicleRepository.fetchVehicleConditionData(
        serviceId,
        locale,
        onError,
        complete
    ).toRequest()

    /**
     * Only the internal form of the report is sent, and onError goes in as the repository's catch
     * parameter.
     */
    override fun reportVehicleCondition(
        report: VehicleConditionReport,
        onError: (Error) -> Unit,
        complete: () -> Unit
    ): Request = vehicleRepository.postVehicleConditions(
            report.vehicleConditionReportInternal,
            `catch` = onError,
            complete = complete
    ).toRequest()

    /**
     * Returns no Request. Success or failure comes only through onError and the Boolean given to
     * complete.
     */
    @Suppress("LongParameterList")
    override fun saveDamagePhotos(
        vehicleConditionImages: SparseArray<Uri>,
        uuid: String,
        onError: (Error) -> Unit,
        complete: (Boolean) -> Unit
    ) {
        vehicleRepository.saveDamagePhotos(vehicleConditionImages, uuid, onError, complete)
    }

    /**
     * The radius is clamped to at least 1.0 before the callbacks are bundled. For example, 0.2
     * becomes 1.0, and 5.0 stays 5.0. Vehicles are observed across every service in the stored
     * set.
     */
    override fun observeVehicles(
        onError: (Error) -> Unit,
        updated: (vehicles: List<Vehicle>) -> Unit,
        updatedVehicle: (vehicle: Vehicle) -> Unit,
        available: (vehicle: Vehicle) -> Unit,
        unavailable: (vehicle: Vehicle) -> Unit,
        positionChanged: (vehicle: Vehicle) -> Unit,
        boundsRadius: Double,
        serviceType: Vehicle.ServiceType
    ): Observable =
        vehicleRepository.observeVehicles(
            getCarsharingServices(),
            VehicleObservableCallbacks(
                serviceType,
                onError,
                updated,
                updatedVehicle,
                available,
                unavailable,
                positionChanged,
                boundsRadius.coerceAtLeast(1.0)
            )
        )

    /**
     * Same as the overload above but with no service type argument, so it observes with
     * Vehicle.ServiceType.ANY.
     */
    override fun observeVehicles(
        onError: (Error) -> Unit,
        updated: (vehicles: List<Vehicle>) -> Unit,
        updatedVehicle: (vehicle: Vehicle) -> Unit,
        available: (vehicle: Vehicle) -> Unit,
        unavailable: (vehicle: Vehicle) -> Unit,
        positionChanged: (vehicle: Vehicle) -> Unit,
        boundsRadius: Double
    ): Observable =
        vehicleRepository.observeVehicles(
            getCarsharingServices(),
            VehicleObservableCallbacks(
                Vehicle.ServiceType.ANY,
                onError,
                updated,
                updatedVehicle,
                available,
                unavailable,
                positionChanged,
                boundsRadius.coerceAtLeast(1.0)
            )
        )

    override fun getVehicleMarkerUrl(vehicleTypeId: Long): VehicleMarkerUrl? =
        vehicleRepository.getVehicleMarkerUrl(vehicleTypeId)

    override fun getVehicleDocuments(
        serviceId: Long,
        documentType: VehicleDocument.VehicleDocumentType,
        onError: (Error) -> Unit,
        complete: (List<VehicleDocument>?) -> Unit
    ): Request =
        vehicleRepository.getVehicleDocuments(serviceId, documentType, onError, complete)

    /**
     * This variant fixes the profile mode to PERSONAL. The next overload takes the mode from the
     * caller.
     */
    override fun getVehiclePricing(
        vehicle: Vehicle,
        onError: (Error) -> Unit,
        complete: (PricingInfo) -> Unit
    ): Request =
        vehicleRepository.getVehiclePricing(vehicle, Customer.ProfileMode.PERSONAL, onError, complete)

    override fun getVehiclePricing(
        vehicle: Vehicle,
        profileMode: Customer.ProfileMode,
        onError: (Error) -> Unit,
        complete: (PricingInfo) -> Unit
    ): Request =
        vehicleRepository.getVehiclePricing(vehicle, profileMode, onError, complete)

    /**
     * Fetches the current rental, possibly null, via the rental repository.
     */
    override fun getRental(onError: (Error) -> Unit, complete: (Rental?) -> Unit) =
        rentalRepository.getRental(onError, complete)

    override fun getScheduledRentalDateTimeDetails(
        stationId: Long?,
        serviceId: String?,
        preferredTimezone: String,
        mode: Customer.ProfileMode,
        onError: (Error) -> Unit,
        complete: (ScheduledRentalDateTimeDetails) -> Unit
    ): Request = scheduledRentalRepository.getScheduledRentalDateTimeDetails(
        stationId,
        serviceId,
        preferredTimezone,
        mode,
        onError,
        complete
    )

    /**
     * Short form with fixed values: PERSONAL mode and null for the repository's reason argument.
     * Arguments are passed by name so each repository parameter receives exactly the value shown.
     */
    override fun createInstantRental(
        vehicle: Vehicle,
        preferredTimezone: String,
        onError: (Error) -> Unit,
        complete: () -> Unit
    ): Request =
        rentalRepository.createInstantRental(
            carsharingImpl = this,
            vehicle = vehicle,
            pricingId = preferredTimezone,
            mode = Customer.ProfileMode.PERSONAL,
            reason = null,
            `catch` = onError,
            complete = complete
        )

    /**
     * Long form with the same parameter mapping as above, but mode and the repository's reason
     * argument come from the caller.
     */
    override fun createInstantRental(
        vehicle: Vehicle,
        preferredTimezone: String,
        mode: Customer.ProfileMode,
        vehicleTypeId: String?,
        onError: (Error) -> Unit,
        complete: () -> Unit
    ): Request =
        rentalRepository.createInstantRental(
            carsharingImpl = this,
            vehicle = vehicle,
            pricingId = preferredTimezone,
            mode = mode,
            reason = vehicleTypeId,
            `catch` = onError,
            complete = complete
        )

    /**
     * Short form of createRental, built the same way as the short createInstantRental: PERSONAL
     * mode, null reason, and this instance passed in.
     */
    override fun createRental(
        vehicle: Vehicle,
        preferredTimezone: String,
        onError: (Error) -> Unit,
        complete: () -> Unit
    ): Request =
        rentalRepository.createRental(
            carsharingImpl = this,
            vehicle = vehicle,
            pricingId = preferredTimezone,
            mode = Customer.ProfileMode.PERSONAL,
            reason = null,
            `catch` = onError,
            complete = complete
        )

    /**
     * Long form with the caller's mode and the caller's value for reason.
     */
    override fun createRental(
        vehicle: Vehicle,
        preferredTimezone: String,
        mode: Customer.ProfileMode,
        vehicleTypeId: String?,
        onError: (Error) -> Unit,
        complete: () -> Unit
    ): Request =
        rentalRepository.createRental(
            carsharingImpl = this,
            vehicle = vehicle,
            pricingId = preferredTimezone,
            mode = mode,
            reason = vehicleTypeId,
            `catch` = onError,
            complete = complete
        )

    /**
     * Forwards every filter unchanged to the scheduled rental repository. lat, lng,
     * preferredTimezone and serviceFilter may be null.
     */
    override fun getStations(
        lat: String?,
        lng: String?,
        preferredTimezone: String?,
        serviceFilter: Long?,
        startTime: Date,
        endTime: Date,
        mode: Customer.ProfileMode,
        highDemand: Boolean,
        onError: (Error) -> Unit,
        complete: (List<Station>) -> Unit
    ): Request = scheduledRentalRepository.getStations(
        lat, lng, preferredTimezone, serviceFilter, startTime, endTime, mode, highDemand, onError, complete
    )

    /**
     * Short form with the profile mode fixed to PERSONAL.
     */
    override fun getAvailableVehicleTypes(
        stationId: String,
        startDate: Date,
        endDate: Date,
        onError: (Error) -> Unit,
        complete: (List<AvailableVehicleTypeDetail>) -> Unit
    ): Request =
        vehicleRepository.getAvailableVehicleTypes(
            stationId,
            startDate,
            endDate,
            Customer.ProfileMode.PERSONAL,
            onError,
            complete
        )

    override fun getAvailableVehicleTypes(
        stationId: String,
        startDate: Date,
        endDate: Date,
        mode: Customer.ProfileMode,
        onError: (Error) -> Unit,
        complete: (List<AvailableVehicleTypeDetail>) -> Unit
    ): Request =
        vehicleRepository.getAvailableVehicleTypes(stationId, startDate, endDate, mode, onError, complete)

    /**
     * Ends the rental through the repository, which again receives this instance.
     */
    override fun endRental(rental: Rental, onError: (Error) -> Unit, complete: () -> Unit): Request =
        rentalRepository.endRental(this, rental, onError, complete)

    /**
     * Used by other parts of the SDK to send a rental request and finish only once the observed
     * rental satisfies condition. forceRefresh defaults to false.
     */
    internal fun executeRentalRequestAndWaitForObservableResponse(
        condition: (Rental?) -> Boolean,
        onError: (Error) -> Unit,
        complete: () -> Unit,
        forceRefresh: Boolean = false
    ) {
        rentalRepository.executeRentalRequestAndWaitForObservableResponse(
            this,
            condition,
            onError,
            complete,
            forceRefresh
        )
    }

    override fun getScheduledRental(
        tripActivity: TripActivity,
        onError: (Error) -> Unit,
        complete: (ScheduledRental?) -> Unit
    ): Request =
        scheduledRentalRepository.getScheduledRental(tripActivity, onError, complete)

    override fun getScheduledRentalByRequestID(
        requestID: Long,
        onError: (Error) -> Unit,
        complete: (ScheduledRental?) -> Unit
    ): Request =
        scheduledRentalRepository.getScheduledRentalByRequestID(requestID, onError, complete)

    override fun createScheduledRental(
        scheduledRentalRequest: ScheduledRentalRequest,
        onError: (Error) -> Unit,
        complete: (ScheduledRental?) -> Unit
    ): Request =
        scheduledRentalRepository.createScheduledRental(scheduledRentalRequest, onError, complete)

    override fun createMultiDayRental(
        serviceType: Vehicle.ServiceType,
        vehicle: Vehicle,
        duration: Double,
        onError: (Error) -> Unit,
        complete: ((ScheduledRental?) -> Unit)
    ): Request {
        // The stored set is copied to a list and narrowed to on-demand pickup services of the
        // requested type. Only those services go to the repository. getMultiDayPricingPackages and
        // getFinalMultiDayPrice do the same.
        val carsharingServices = getCarsharingServices().toList().filterOnDemandPickupServices(
            serviceType = serviceType
        )
        return rentalRepository.createMultiDayRental(this, vehicle, duration, carsharingServices, onError, complete)
    }

    override fun getMultiDayPricingPackages(
        serviceType: Vehicle.ServiceType,
        vehicle: Vehicle,
        onError: (Error) -> Unit,
        complete: (List<MultiDayPricingPackage>) -> Unit
    ): Request {
        val carsharingServices = getCarsharingServices().toList().filterOnDemandPickupServices(
            serviceType = serviceType
        )
        return vehicleRepository.getMultiDayPricingPackages(vehicle, carsharingServices, onError, complete)
    }

    override fun getFinalMultiDayPrice(
        serviceType: Vehicle.ServiceType,
        minutes: Double,
        vehicle: Vehicle,
        onError: (Error) -> Unit,
        complete: (AvailableVehicleTypeDetail?) -> Unit
    ): Request {
        val carsharingServices = getCarsharingServices().toList().filterOnDemandPickupServices(
            serviceType = serviceType
        )
        return vehicleRepository.fetchFinalMultiDayPrice(minutes, vehicle, carsharingServices, onError, complete)
    }

    /**
     * Online, the answer always comes from the server. Offline, it comes from the current rental's
     * vehicle when that vehicle has the requested id.
     */
    override fun getFuelCards(
        vehicleId: Long,
        onError: (Error) -> Unit,
        complete: (List<FuelCard>) -> Unit
    ): Request {
        // Offline: answer from the fuel cards of the current rental's vehicle
        if (!NetworkAdapter.isOnline()) {
            lordedexImpl.rental?.vehicle?.let {
                // If the ids differ, or there is no current rental, execution falls through to the
                // repository call below even while offline.
                if (it.id == vehicleId) {
                    complete(it.fuelCards.orEmpty())
                    // Nothing is pending after an answer given on the spot, so a DummyRequest is
                    // returned.
                    return DummyRequest()
                }
            }
        }
        // A null list from the repository becomes an empty list, so complete never receives null
        // here.
        return vehicleRepository.getFuelCards(vehicleId, onError) { complete(it.orEmpty()) }
    }

    /**
     * Damage locations and types are fetched without any vehicle-specific data; only the callbacks
     * are forwarded.
     */
    override fun getDamageLocations(
        vehicle: Vehicle,
        onError: (Error) -> Unit,
        complete: (Paginated<DamageInfo.Location>?) -> Unit
    ): Request =
        vehicleRepository.getDamageLocations(onError, complete)

    override fun getDamageTypes(
        vehicle: Vehicle,
        onError: (Error) -> Unit,
        complete: (Paginated<DamageInfo.Type>?) -> Unit
    ): Request =
        vehicleRepository.getDamageTypes(onError, complete)

    /**
     * As with fuel cards, a null result becomes an empty list before complete is called.
     */
    override fun getDamageReports(
        vehicle: Vehicle,
        onError: (Error) -> Unit,
        complete: (List<DamageInfo.Report>) -> Unit
    ): Request =
        vehicleRepository.getDamageReports(vehicle.id, onError) { complete(it.orEmpty()) }

    /**
     * Passes the current rental's id, which is null when there is no rental, along with the online
     * state read at the moment of the call.
     */
    override fun getDamageInformation(
        vehicle: Vehicle,
        onError: (Error) -> Unit,
        complete: (DamageInfo?) -> Unit
    ): Request = vehicleRepository.getDamageInformation(
            vehicle.id,
            lordedexImpl.rental?.id,
            onError,
            complete,
            NetworkAdapter.isOnline()
    )

    /**
     * Callback form of the suspend abortEndRental below. The suspend call runs as the builder's
     * action, errors go to onError, and completion goes to complete.
     */
    override fun abortEndRental(
        coroutineScope: CoroutineScope?,
        rentalId: Long,
        onError: (Error) -> Unit,
        complete: () -> Unit
    ) {
        // A null scope falls back to this class's main-dispatcher scope.
        val finalCoroutineScope = coroutineScope ?: carSharingScope
        val builder = RequestBuilderEmpty()
        builder.coroutineScope = finalCoroutineScope
        builder.action { rentalRepository.abortEndRental(rentalId) }
        builder.catch(onError)
        builder.requestComplete(complete)
        // The result of build is not returned, so the caller gets no Request for this operation.
        builder.build()
    }

    /**
     * Suspending form that calls the repository directly, with no builder or scope.
     */
    override suspend fun abortEndRental(rentalId: Long) {
        rentalRepository.abortEndRental(rentalId)
    }

    override fun getAvailableAddOns(
        vehicleTypeId: String,
        serviceId: String,
        startTime: Date,
        endTime: Date,
        preferredTimezone: String,
        onError: (Error) -> Unit,
        complete: (List<AddOn>) -> Unit
    ) = scheduledRentalRepository.getAvailableAddons(
        vehicleTypeId,
        serviceId,
        startTime,
        endTime,
        preferredTimezone,
        onError,
        complete
    )

    /**
     * Overload keyed by a numeric station id. It passes no profile mode, unlike the String-id
     * overloads below.
     */
    override fun getAvailableStartDates(
        stationId: Long,
        onError: (Error) -> Unit,
        complete: (List<Date>) -> Unit
    ): Request {
        return scheduledRentalRepository.getAvailableStartDates(stationId, onError, complete)
    }

    /**
     * String-id overload with the mode fixed to PERSONAL.
     */
    override fun getAvailableStartDates(
        stationId: String,
        onError: (Error) -> Unit,
        complete: (List<Date>) -> Unit
    ): Request {
        return scheduledRentalRepository.getAvailableStartDates(stationId, Customer.ProfileMode.PERSONAL, onError, complete)
    }

    override fun getAvailableStartDates(
        stationId: String,
        mode: Customer.ProfileMode,
        onError: (Error) -> Unit,
        complete: (List<Date>) -> Unit
    ): Request {
        return scheduledRentalRepository.getAvailableStartDates(stationId, mode, onError, complete)
    }
    /**
     * The start-time overloads follow the start-date pattern: a Long id with no mode, a String id
     * with PERSONAL, and a String id with the caller's mode.
     */
    override fun getAvailableStartTimes(
        stationId: Long,
        startDate: Date,
        onError: (Error) -> Unit,
        complete: (List<Date>) -> Unit
    ): Request {
        return scheduledRentalRepository.getAvailableStartTimes(stationId, startDate, onError, complete)
    }

    override fun getAvailableStartTimes(
        stationId: String,
        startDate: Date,
        onError: (Error) -> Unit,
        complete: (List<Date>) -> Unit
    ): Request {
        return scheduledRentalRepository.getAvailableStartTimes(
            stationId,
            startDate,
            Customer.ProfileMode.PERSONAL,
            onError,
            complete
        )
    }

    override fun getAvailableStartTimes(
        stationId: String,
        startDate: Date,
        mode: Customer.ProfileMode,
        onError: (Error) -> Unit,
        complete: (List<Date>) -> Unit
    ): Request {
        return scheduledRentalRepository.getAvailableStartTimes(stationId, startDate, mode, onError, complete)
    }

    /**
     * The end-date overloads follow the same pattern and take the chosen start time.
     */
    override fun getAvailableEndDates(
        stationId: Long,
        startTime: Date,
        onError: (Error) -> Unit,
        complete: (List<Date>) -> Unit
    ): Request {
        return scheduledRentalRepository.getAvailableEndDates(stationId, startTime, onError, complete)
    }

    override fun getAvailableEndDates(
        stationId: String,
        startTime: Date,
        onError: (Error) -> Unit,
        complete: (List<Date>) -> Unit
    ): Request {
        return scheduledRentalRepository.getAvailableEndDates(
            stationId,
            startTime,
            Customer.ProfileMode.PERSONAL,
            onError,
            complete
        )
    }

    override fun getAvailableEndDates(
        stationId: String,
        startTime: Date,
        mode: Customer.ProfileMode,
        onError: (Error) -> Unit,
        complete: (List<Date>) -> Unit
    ): Request {
        return scheduledRentalRepository.getAvailableEndDates(stationId, startTime, mode, onError, complete)
    }

    /**
     * The end-time overloads follow the same pattern and take both the start time and the chosen
     * end date.
     */
    override fun getAvailableEndTimes(
        stationId: Long,
        startTime: Date,
        endDate: Date,
        onError: (Error) -> Unit,
        complete: (List<Date>) -> Unit
    ): Request {
        return scheduledRentalRepository.getAvailableEndTimes(stationId, startTime, endDate, onError, complete)
    }

    override fun getAvailableEndTimes(
        stationId: String,
        startTime: Date,
        endDate: Date,
        onError: (Error) -> Unit,
        complete: (List<Date>) -> Unit
    ): Request {
        return scheduledRentalRepository.getAvailableEndTimes(
            stationId,
            startTime,
            endDate,
            Customer.ProfileMode.PERSONAL,
            onError,
            complete
        )
    }

    override fun getAvailableEndTimes(
        stationId: String,
        startTime: Date,
        endDate: Date,
        mode: Customer.ProfileMode,
        onError: (Error) -> Unit,
        complete: (List<Date>) -> Unit
    ): Request {
        return scheduledRentalRepository.getAvailableEndTimes(stationId, startTime, endDate, mode, onError, complete)
    }

    /**
     * Forwards everything, including allowVehicleTypeChange, to the scheduled rental repository.
     * The return type is whatever that repository returns.
     */
    override fun getVehicleTypeTimeLine(
        stationId: String,
        startDateTime: Date,
        endDateTime: Date,
        vehicleTypeId: String,
        serviceId: String,
        allowVehicleTypeChange: Boolean,
        onError: (Error) -> Unit,
        complete: (VehicleTypeTimeLine) -> Unit
    ) = scheduledRentalRepository.getVehicleTypeTimeLine(
        stationId,
        startDateTime,
        endDateTime,
        vehicleTypeId,
        serviceId,
        allowVehicleTypeChange,
        onError,
        complete
    )

    /**
     * Fetches the extension limits for an existing scheduled rental identified by its String id.
     */
    override fun getMaxRentalExtensionDetails(
        scheduledRentalId: String,
        onError: (Error) -> Unit,
        complete: (MaxRentalExtensionDetails) -> Unit
    ) = scheduledRentalRepository.getMaxRentalExtensionDetails(
        scheduledRentalId,
        onError,
        complete
    )

    /**
     * Prices a proposed new end time for the scheduled rental before any extension is made.
     */
    override fun getScheduledRentalExtensionPrice(
        scheduledRentalId: String,
        endTime: Date,
        onError: (Error) -> Unit,
        complete: (ScheduledRentalPricingDetails) -> Unit
    ) = scheduledRentalRepository.getScheduledRentalExtensionPrice(
        scheduledRentalId,
        endTime,
        onError,
        complete
    )

    /**
     * Suspending lookup of possible end stations. All arguments, dates included, are passed as
     * strings exactly as given.
     */
    override suspend fun getEndStationsList(
        stationId: String,
        rentalMode: String,
        startDate: String,
        endDate: String,
        serviceId: String,
        vehicleTypeId: String
    ): List<Station> =
        scheduledRentalRepository.getEndStationsList(
            stationId,
            rentalMode,
            startDate,
            endDate,
            serviceId,
            vehicleTypeId
        )

    /**
     * Callback form that runs the suspend overload as the action of a RequestBuilder on the given
     * scope. The station list goes to complete and errors go to onError.
     */
    override fun getEndStationsList(
        coroutineScope: CoroutineScope,
        stationId: String,
        rentalMode: String,
        startDate: String,
        endDate: String,
        serviceId: String,
        vehicleTypeId: String,
        onError: (Error) -> Unit,
        complete: (List<Station>) -> Unit
    ): Request {
        val finalCoroutineScope = coroutineScope ?: carSharingScope
        val builder = RequestBuilder<List<Station>>()
        builder.coroutineScope = finalCoroutineScope
        // Inside the builder's action, the named arguments select the suspend overload, so no
        // further coroutine is started here.
        builder.action {
            getEndStationsList(
                stationId = stationId,
                rentalMode = rentalMode,
                startDate = startDate,
                endDate = endDate,
                serviceId = serviceId,
                vehicleTypeId = vehicleTypeId
            )
        }
        builder.catch(onError)
        builder.requestComplete(complete)
        return builder.build()
    }

    /**
     * Fetches cancellation fees for a scheduled rental by its numeric id. The result may be null.
     */
    override fun getScheduledRentalCancellationFees(
        scheduledRentalId: Long,
        onError: (Error) -> Unit,
        complete: (CancellationFees?) -> Unit
    )
        = scheduledRentalRepository.getCancellationFees(
        scheduledRentalId,
        onError,
        complete
    )

    override fun cancelScheduledRental(
        scheduledRental: ScheduledRental,
        onError: (Error) -> Unit,
        complete: () -> Unit
    ): Request {
        return scheduledRentalRepository.cancelScheduledRental(scheduledRental, onError, complete)
    }

    /**
     * General update of a scheduled rental. extendScheduledRental reuses the same repository call.
     */
    override fun updateScheduledRental(
        schedulesRentalId: String,
        updateScheduledRentalRequest: UpdateScheduledRentalRequest,
        onError: (Error) -> Unit,
        complete: (ScheduledRental?) -> Unit
    ): Request {
        return scheduledRentalRepository.updateScheduledRental(
            schedulesRentalId,
            updateScheduledRentalRequest,
            onError,
            complete
        )
    }

    /**
     * Like saveDamagePhotos, returns no Request and reports through onError and a Boolean result.
     */
    override fun deleteDamagePhotosByUuid(
        uuid: String,
        onError: (Error) -> Unit,
        complete: (Boolean) -> Unit
    ) {
        vehicleRepository.deleteDamagePhotosByUuid(
            uuid,
            onError,
            complete
        )
    }

    /**
     * Prices a scheduled rental request without creating it.
     */
    override fun getScheduledRentalEstimate(
        scheduledRentalRequest: ScheduledRentalRequest,
        onError: (Error) -> Unit,
        complete: (Price?) -> Unit
    ): Request {
        return scheduledRentalRepository.getScheduledRentalEstimate(scheduledRentalRequest, onError, complete)
    }

    /**
     * An extension is sent as an update request carrying only the new end time.
     */
    override fun extendScheduledRental(
        scheduledRentalId: String,
        endTime: Date,
        onError: (Error) -> Unit,
        complete: (ScheduledRental) -> Unit
    ): Request {
        return scheduledRentalRepository.updateScheduledRental(
            scheduledRentalId = scheduledRentalId,
            updateScheduledRentalRequest = UpdateScheduledRentalRequest(
                endTime = endTime
            ),
            `catch` = onError,
            complete = complete
        )
    }

    /**
     * Lock used when ending a rental. It differs from lockVehicle only in passing isLastLock =
     * true.
     */
    internal fun endRentalLock(vehicle: Vehicle, onError: (Error) -> Unit, complete: () -> Unit): Request {
        return vehicleRepository.lockVehicle(vehicle, onError, complete, isLastLock = true)
    }

    /**
     * While online, ending a rental is always allowed. Offline, it depends on whether the rental
     * repository reports hardware support for ending a rental without a network.
     */
    override fun getShouldEnableEndRental(): Boolean {
        return if (NetworkAdapter.isOnline()) {
            true
        } else {
            rentalRepository.doesHardwareSupportsOfflineEndRental()
        }
    }

    /**
     * Forwards the vehicle id and BLE operation to the vehicle repository, which records the door
     * status.
     */
    override fun updateDoorStatus(vehicleId: String, operation: BleOperation, onError: (Error) -> Unit, complete: () -> Unit): Request {
        return vehicleRepository.updateDoorStatus(vehicleId, operation, onError, complete)
    }
}
