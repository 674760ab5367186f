/*
 * Declares the carsharing API and keeps one process-wide implementation of it in the companion
 * object. create builds a CarsharingImpl from the core LordedexImpl, the async request factory,
 * the analytics handler and the Application, then stores it. getInstance hands back whatever
 * create last stored and throws IllegalStateException if create has not run yet, so create must
 * come first. Most operations are callback style: they take onError and onSuccess lambdas and
 * return a Request, or an Observable for vehicle streams. Many come as overload pairs that differ
 * only in the id type (Long or String) or in an extra ProfileMode that defaults to PERSONAL.
 */
package com.lordedex.api.interfaces

import android.app.Application
import android.net.Uri
import android.util.SparseArray
import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.impl.cache.condition.VehicleConditionDetails
import com.lordedex.api.impl.networking.CarsharingImpl
import com.lordedex.api.impl.networking.LordedexImpl
import com.lordedex.api.impl.requests.ScheduledRentalRequest
import com.lordedex.api.impl.requests.UpdateScheduledRentalRequest
import com.lordedex.api.impl.requests.VehicleConditionReport
import com.lordedex.api.impl.responses.AvailableVehicleTypeDetail
import com.lordedex.api.impl.responses.CancellationFees
import com.lordedex.api.impl.responses.Customer.ProfileMode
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
import com.lordedex.hardwaresdk.core.enums.BleOperation
import java.util.Date
import kotlinx.coroutines.CoroutineScope

/**
 * Callers reach this interface through Carsharing.getInstance() rather than building an
 * implementation themselves.
 */
interface Carsharing {

    /**
     * Holds the single shared instance. Nothing here guards create and getInstance against being
     * called from different threads at once.
     */
    companion object {

        /**
         * Internal, so only code in this module can install the implementation. Each call replaces
         * whatever instance was stored before, and later getInstance calls return the newest one.
         */
        internal fun create(
            lordedex: LordedexImpl,
            createAsyncRequestFactory: CreateAsyncRequestFactory,
            analyticsHandler: AnalyticsHandler,
            application: Application
        ) {
            // The stored object is always a CarsharingImpl, but callers see it only through the
            // Carsharing interface.
            internalInstance = CarsharingImpl(
                lordedex,
                createAsyncRequestFactory,
                analyticsHandler,
                application
            )
        }

        /**
         * Null until create runs; getInstance treats null as "carsharing not set up in this
         * context".
         */
        private var internalInstance: Carsharing? = null

        /**
         * For example, in a process where create was never called, this throws
         * IllegalStateException with the message below instead of returning null.
         */
        fun getInstance(): Carsharing {
            // Reading the mutable property into a local means the null check and the return use
            // the same value. It also lets Kotlin smart-cast that value to non-null.
            val instance = internalInstance
            checkNotNull(instance) {
                "Carsharing object does not exist; carsharing used in non-carsharing context"
            }

            // The value is non-null here because checkNotNull returned without throwing.
            return instance
        }

    }

    /**
     * Initializes from a Market. The overload below takes an explicit set of services instead.
     */
    fun initialize(market: Market, onError: (Error) -> Unit, onSuccess: () -> Unit): Request

    /**
     * Same contract as the Market overload, but the caller chooses the services directly.
     */
    fun initialize(services: Set<Service>, onError: (Error) -> Unit, onSuccess: () -> Unit): Request

    /**
     * A synchronous query with no callback; the answer is available immediately.
     */
    fun isInitializedWithServices(): Boolean
    /**
     * Returns the services directly rather than through a callback.
     */
    fun getCarsharingServices(): Set<Service>

    // region Vehicles
    fun observeVehicles(
        onError: (Error) -> Unit,
        onVehicles: (List<Vehicle>) -> Unit,
        onAdded: (Vehicle) -> Unit,
        onUpdated: (Vehicle) -> Unit,
        onRemoved: (Vehicle) -> Unit,
        onChanged: (Vehicle) -> Unit,
        radius: Double = 1.0
    ): Observable

    /**
     * A call that passes only the callbacks, or the callbacks plus radius, resolves to the first
     * overload, because that leaves fewer defaults unfilled. Passing vehicleType selects this one.
     */
    fun observeVehicles(
        onError: (Error) -> Unit,
        onVehicles: (List<Vehicle>) -> Unit,
        onAdded: (Vehicle) -> Unit,
        onUpdated: (Vehicle) -> Unit,
        onRemoved: (Vehicle) -> Unit,
        onChanged: (Vehicle) -> Unit,
        radius: Double = 1.0,
        vehicleType: Vehicle.ServiceType = Vehicle.ServiceType.PERSONAL
    ): Observable
    // endregion Vehicles

    // region Stations
    fun getStations(
        city: String?,
        region: String?,
        postalCode: String?,
        serviceRegionId: Long?,
        startTime: Date,
        endTime: Date,
        profileMode: ProfileMode = ProfileMode.PERSONAL,
        includeEBikesOnly: Boolean = false,
        onError: (Error) -> Unit,
        onSuccess: (List<Station>) -> Unit
    ): Request

    /**
     * onSuccess receives a nullable Station, so a successful call can still deliver no station.
     */
    fun getStation(
        stationId: String,
        onError: (Error) -> Unit,
        onSuccess: (Station?) -> Unit
    ): Request
    // endregion Stations


    // region Rentals
    fun getRental(onError: (Error) -> Unit, onSuccess: (Rental?) -> Unit): Request

    /**
     * A call with exactly these four arguments binds to this overload, since the other one would
     * need its defaults filled in.
     */
    fun createRental(
        vehicle: Vehicle,
        reference: String,
        onError: (Error) -> Unit,
        onSuccess: () -> Unit
    ): Request

    /**
     * profileMode and couponCode are defaulted but sit before the callbacks. To omit them, onError
     * has to be passed by name; only onSuccess can be a trailing lambda.
     */
    fun createRental(
        vehicle: Vehicle,
        reference: String,
        profileMode: ProfileMode = ProfileMode.PERSONAL,
        couponCode: String? = null,
        onError: (Error) -> Unit,
        onSuccess: () -> Unit
    ): Request

    /**
     * Mirrors createRental's overload pair; the four-argument form resolves here.
     */
    fun createInstantRental(
        vehicle: Vehicle,
        reference: String,
        onError: (Error) -> Unit,
        onSuccess: () -> Unit
    ): Request

    /**
     * Adds profile mode and an optional coupon. As with createRental, skipping the defaults needs
     * named callback arguments.
     */
    fun createInstantRental(
        vehicle: Vehicle,
        reference: String,
        profileMode: ProfileMode = ProfileMode.PERSONAL,
        couponCode: String? = null,
        onError: (Error) -> Unit,
        onSuccess: () -> Unit
    ): Request

    /**
     * allowNonRental is a required flag, so every caller must choose it explicitly.
     */
    fun unlockVehicle(
        vehicle: Vehicle,
        allowNonRental: Boolean,
        onError: (Error) -> Unit,
        onSuccess: () -> Unit
    ): Request

    /**
     * Takes only the vehicle, with no rental or profile argument.
     */
    fun lockVehicle(vehicle: Vehicle, onError: (Error) -> Unit, onSuccess: () -> Unit): Request

    /**
     * Works on a Rental object, not a vehicle, unlike lockVehicle and unlockVehicle.
     */
    fun endRental(rental: Rental, onError: (Error) -> Unit, onSuccess: () -> Unit): Request

    /**
     * Same shape as endRental; success carries no data.
     */
    fun cancelRental(
        rental: Rental,
        onError: (Error) -> Unit,
        onSuccess: () -> Unit
    ): Request

    /**
     * Takes no inputs and delivers no pricing data on success. Callers that need prices use
     * getVehiclePricing.
     */
    fun refreshPricing(
        onError: (Error) -> Unit,
        onSuccess: () -> Unit
    ): Request

    /**
     * Without a profile argument, a call binds to this overload.
     */
    fun getVehiclePricing(
        vehicle: Vehicle,
        onError: (Error) -> Unit,
        onSuccess: (PricingInfo) -> Unit
    ): Request


    /**
     * The profile-aware variant; profileMode defaults to PERSONAL.
     */
    fun getVehiclePricing(
        vehicle: Vehicle,
        profileMode: ProfileMode = ProfileMode.PERSONAL,
        onError: (Error) -> Unit,
        onSuccess: (PricingInfo) -> Unit
    ): Request
    // endregion

    // region Utilities
    fun getAvailableStartTimes(
        vehicleId: Long,
        endTime: Date,
        onError: (Error) -> Unit,
        onSuccess: (List<Date>) -> Unit
    ): Request

    /**
     * String-id twin of the Long-id overload above it.
     */
    fun getAvailableStartTimes(
        vehicleId: String,
        endTime: Date,
        onError: (Error) -> Unit,
        onSuccess: (List<Date>) -> Unit
    ): Request

    /**
     * A call with id, endTime and both callbacks binds to the overload above. This one is chosen
     * only when profileMode is passed.
     */
    fun getAvailableStartTimes(
        vehicleId: String,
        endTime: Date,
        profileMode: ProfileMode = ProfileMode.PERSONAL,
        onError: (Error) -> Unit,
        onSuccess: (List<Date>) -> Unit
    ): Request

    /**
     * Needs both a start and an end time, unlike getAvailableStartTimes, which needs only the end.
     */
    fun getAvailableEndTimes(
        vehicleId: Long,
        startTime: Date,
        endTime: Date,
        onError: (Error) -> Unit,
        onSuccess: (List<Date>) -> Unit
    ): Request

    /**
     * String-id form of the Long-id overload above.
     */
    fun getAvailableEndTimes(
        vehicleId: String,
        startTime: Date,
        endTime: Date,
        onError: (Error) -> Unit,
        onSuccess: (List<Date>) -> Unit
    ): Request

    /**
     * Adds profileMode. Omitting it selects the previous overload.
     */
    fun getAvailableEndTimes(
        vehicleId: String,
        startTime: Date,
        endTime: Date,
        profileMode: ProfileMode = ProfileMode.PERSONAL,
        onError: (Error) -> Unit,
        onSuccess: (List<Date>) -> Unit
    ): Request

    /**
     * The requestProfileMode default comes before the callbacks. Omitting it therefore needs named
     * callbacks, or resolution falls to the overload below.
     */
    fun getAvailableVehicleTypes(
        stationId: String,
        startTime: Date,
        endTime: Date,
        requestProfileMode: ProfileMode = ProfileMode.PERSONAL,
        onError: (Error) -> Unit,
        onSuccess: (List<AvailableVehicleTypeDetail>) -> Unit
    ): Request

    /**
     * The form without a profile, picked when no profile argument is given.
     */
    fun getAvailableVehicleTypes(
        stationId: String,
        startTime: Date,
        endTime: Date,
        onError: (Error) -> Unit,
        onSuccess: (List<AvailableVehicleTypeDetail>) -> Unit
    ): Request

    /**
     * The code arrives as a nullable String, so success may carry no code.
     */
    fun getStationAccessCode(
        stationId: String,
        onError: (Error) -> Unit,
        onSuccess: (String?) -> Unit
    ): Request

    /**
     * Delivers a nullable DamageInfo on success.
     */
    fun getDamageInformation(
        vehicle: Vehicle,
        onError: (Error) -> Unit,
        onSuccess: (DamageInfo?) -> Unit
    ): Request

    /**
     * Results are Paginated and may be null on success.
     */
    fun getDamageLocations(
        vehicle: Vehicle,
        onError: (Error) -> Unit,
        onSuccess: (Paginated<DamageInfo.Location>?) -> Unit
    ): Request

    /**
     * Same paginated, nullable shape as getDamageLocations.
     */
    fun getDamageTypes(
        vehicle: Vehicle,
        onError: (Error) -> Unit,
        onSuccess: (Paginated<DamageInfo.Type>?) -> Unit
    ): Request

    /**
     * Unlike the lookups above, success delivers a non-null list.
     */
    fun getDamageReports(
        vehicle: Vehicle,
        onError: (Error) -> Unit,
        onSuccess: (List<DamageInfo.Report>) -> Unit
    ): Request

    /**
     * Damages come as a Map, so each location can carry only one damage type in a single report.
     */
    fun createVehicleDamageReport(
        vehicle: Vehicle, damages: Map<DamageInfo.Location, DamageInfo.Type>,
        onError: (Error) -> Unit,
        onSuccess: () -> Unit
    ): Request

    /**
     * Returns Unit rather than a Request, so the caller gets no handle for this call. Photos are
     * keyed by int in the SparseArray.
     */
    fun saveDamagePhotos(
        photos: SparseArray<Uri>,
        damageReportUuid: String,
        onError: (Error) -> Unit,
        onSuccess: (Boolean) -> Unit
    )

    /**
     * Also returns no Request. The result is reported only through the Boolean passed to
     * onSuccess.
     */
    fun deleteDamagePhotosByUuid(
        damageReportUuid: String,
        onError: (Error) -> Unit,
        onSuccess: (Boolean) -> Unit
    )

    /**
     * serviceType is the first parameter yet has a default. To omit it, every later argument must
     * be passed by name. numberOfDays is a Double, so fractional day counts fit the type.
     */
    fun getFinalMultiDayPrice(
        serviceType: Vehicle.ServiceType = Vehicle.ServiceType.PERSONAL,
        numberOfDays: Double,
        vehicle: Vehicle,
        onError: (Error) -> Unit,
        onSuccess: (AvailableVehicleTypeDetail?) -> Unit
    ): Request

    /**
     * Same leading defaulted serviceType as getFinalMultiDayPricingPackages callers use with
     * getFinalMultiDayPrice; named arguments are needed to skip it.
     */
    fun getMultiDayPricingPackages(
        serviceType: Vehicle.ServiceType = Vehicle.ServiceType.PERSONAL,
        vehicle: Vehicle,
        onError: (Error) -> Unit,
        onSuccess: (List<MultiDayPricingPackage>) -> Unit
    ): Request

    /**
     * terms is a Double, and success delivers a nullable ScheduledRental.
     */
    fun createMultiDayRental(
        serviceType: Vehicle.ServiceType = Vehicle.ServiceType.PERSONAL,
        vehicle: Vehicle,
        terms: Double,
        onError: (Error) -> Unit,
        onSuccess: (ScheduledRental?) -> Unit
    ): Request

    /**
     * conditionType is a free-form String, with no enum restricting its values.
     */
    fun getVehicleConditions(
        rentalId: Long,
        conditionType: String,
        onError: (Error) -> Unit,
        onSuccess: (VehicleConditionDetails?) -> Unit
    ): Request

    /**
     * Success carries no data.
     */
    fun reportVehicleCondition(
        vehicleConditionReport: VehicleConditionReport,
        onError: (Error) -> Unit,
        onSuccess: () -> Unit
    ): Request

    /**
     * Looks up a scheduled rental from a TripActivity; the result may be null.
     */
    fun getScheduledRental(
        tripActivity: TripActivity,
        onError: (Error) -> Unit,
        onSuccess: (ScheduledRental?) -> Unit
    ): Request

    /**
     * Looks up by a numeric request id instead; the result may be null.
     */
    fun getScheduledRentalByRequestID(
        requestID: Long,
        onError: (Error) -> Unit,
        onSuccess: (ScheduledRental?) -> Unit
    ): Request

    /**
     * Takes the whole ScheduledRental object, not its id.
     */
    fun cancelScheduledRental(
        scheduledRental: ScheduledRental,
        onError: (Error) -> Unit,
        onSuccess: () -> Unit
    ): Request

    /**
     * Uses a Long id, while updateScheduledRental and the extension calls take String ids.
     */
    fun getScheduledRentalCancellationFees(
        scheduledRentalId: Long,
        onError: (Error) -> Unit,
        onSuccess: (CancellationFees?) -> Unit
    ): Request

    /**
     * The estimate may be null on success.
     */
    fun getScheduledRentalEstimate(
        scheduledRentalRequest: ScheduledRentalRequest,
        onError: (Error) -> Unit,
        onSuccess: (Price?) -> Unit
    ): Request

    /**
     * Uses the same request type as getScheduledRentalEstimate, so one request object can feed
     * both calls.
     */
    fun createScheduledRental(
        scheduledRentalRequest: ScheduledRentalRequest,
        onError: (Error) -> Unit,
        onSuccess: (ScheduledRental?) -> Unit
    ): Request

    /**
     * The id is passed as a String alongside a separate update request type.
     */
    fun updateScheduledRental(
        scheduledRentalId: String,
        scheduledRentalRequest: UpdateScheduledRentalRequest,
        onError: (Error) -> Unit,
        onSuccess: (ScheduledRental?) -> Unit
    ): Request

    /**
     * Synchronous, and accepts a null locationId.
     */
    fun getLocationFeedbackString(locationId: String?): String

    /**
     * The locationId is a non-null Long here, while getLocationFeedbackString takes a nullable
     * String.
     */
    fun sendLocationFeedback(
        locationId: Long,
        locationFeedbackExistingUuid: String,
        onError: (Error) -> Unit,
        onSuccess: () -> Unit
    ): Request

    /**
     * Same as the overload below without a region filter.
     */
    fun getVehicleTypes(
        onError: (Error) -> Unit,
        onSuccess: (List<VehicleType>?) -> Unit
    ): Request

    /**
     * serviceRegionId is nullable, so callers may pass null explicitly.
     */
    fun getVehicleTypes(
        serviceRegionId: Long?,
        onError: (Error) -> Unit,
        onSuccess: (List<VehicleType>?) -> Unit
    ): Request

    /**
     * Every parameter is required, including forceAvailability, and the timeline arrives non-null.
     */
    fun getVehicleTypeTimeLine(
        vehicleTypeId: String,
        startTime: Date,
        endTime: Date,
        pickupStationId: String,
        dropOffStationId: String,
        forceAvailability: Boolean,
        onError: (Error) -> Unit,
        onSuccess: (VehicleTypeTimeLine) -> Unit
    ): Request

    /**
     * Needs only the vehicle id; the end-date query below also needs a start date.
     */
    fun getAvailableStartDates(
        vehicleId: Long,
        onError: (Error) -> Unit,
        onSuccess: (List<Date>) -> Unit
    ): Request

    /**
     * Profile-aware String-id form. A call without a profile binds to the overload below.
     */
    fun getAvailableStartDates(
        vehicleId: String,
        profileMode: ProfileMode = ProfileMode.PERSONAL,
        onError: (Error) -> Unit,
        onSuccess: (List<Date>) -> Unit
    ): Request

    /**
     * String-id form without a profile.
     */
    fun getAvailableStartDates(
        vehicleId: String,
        onError: (Error) -> Unit,
        onSuccess: (List<Date>) -> Unit
    ): Request

    /**
     * End dates depend on the chosen startDate.
     */
    fun getAvailableEndDates(
        vehicleId: Long,
        startDate: Date,
        onError: (Error) -> Unit,
        onSuccess: (List<Date>) -> Unit
    ): Request

    /**
     * Adds profileMode on top of the String-id form.
     */
    fun getAvailableEndDates(
        vehicleId: String,
        startDate: Date,
        profileMode: ProfileMode = ProfileMode.PERSONAL,
        onError: (Error) -> Unit,
        onSuccess: (List<Date>) -> Unit
    ): Request

    /**
     * String-id form without a profile; exact four-argument calls resolve here.
     */
    fun getAvailableEndDates(
        vehicleId: String,
        startDate: Date,
        onError: (Error) -> Unit,
        onSuccess: (List<Date>) -> Unit
    ): Request

    // endregion

    // region Facility
    fun sendFacilityFeedback(
        accessRequestUuid: String,
        isAccessSuccessful: Boolean,
        facilityReasonId: Long?,
        rentalId: Long,
        vehicleId: Long,
        onError: (Error) -> Unit,
        onSuccess: (FacilityFeedback?) -> Unit
    ): Request

    /**
     * Takes no filter arguments.
     */
    fun getFacilities(
        onError: (Error) -> Unit,
        onSuccess: (List<Facility>) -> Unit
    ): Request

    /**
     * Needs both a code and a facility id; access may be null on success.
     */
    fun getFacilitiesQR(
        code: String,
        facilityId: Long,
        onError: (Error) -> Unit,
        onSuccess: (FacilityAccess?) -> Unit
    ): Request

    /**
     * Identified by the code alone.
     */
    fun revokeFacilitiesAccess(
        code: String,
        onError: (Error) -> Unit,
        onSuccess: () -> Unit
    ): Request
    // endregion

    // region Addons
    fun getAvailableAddOns(
        pickupStationID: String,
        vehicleTypeID: String,
        startTime: Date,
        endTime: Date,
        existingReservationUuid: String,
        onError: (Error) -> Unit,
        onSuccess: (List<AddOn>) -> Unit
    ): Request
    // endregion

    // region Rating
    fun getRatingReasons(
        onError: (Error) -> Unit,
        onSuccess: (List<RatingReason>) -> Unit
    ): Request


    /**
     * Its onSuccess takes a Unit argument, unlike the no-argument success callbacks elsewhere.
     * ratingComment is nullable, but ratingReasons is not.
     */
    fun rateRental(
        rental: Rental,
        rating: Int,
        ratingComment: String?,
        ratingReasons: List<RatingReason>,
        onError: (Error) -> Unit,
        onSuccess: (Unit) -> Unit
    ): Request

    /**
     * A synchronous Boolean query with no callback.
     */
    fun getShouldEnableEndRental(): Boolean
    // endregion

    // region Maintenance
    fun getServiceRegions(onError: (Error) -> Unit, onSuccess: (List<ServiceRegion>) -> Unit): Request

    /**
     * Same result type as the no-argument overload, but scoped by a rental.
     */
    fun getServiceRegions(rental: Rental, onError: (Error) -> Unit, onSuccess: (List<ServiceRegion>) -> Unit): Request
    // endregion

    fun getVehicleDocuments(vehicleId: Long, vehicleDocumentType: VehicleDocument.VehicleDocumentType = VehicleDocument.VehicleDocumentType.INSURANCE, onError: (Error) -> Unit, onSuccess: (List<VehicleDocument>?) -> Unit): Request

    /**
     * Synchronous; it may return null.
     */
    fun getVehicleMarkerUrl(vehicleServiceTypeId: Long): VehicleMarkerUrl?

    // region BLE
    fun observeBleConnection(onConnectionChange: (Boolean) -> Unit)
    /**
     * commandType is a BleOperation from the hardware SDK.
     */
    fun updateDoorStatus(
        vehicleId: String,
        commandType: BleOperation,
        onError: (Error) -> Unit,
        onSuccess: () -> Unit
    ): Request

    /**
     * Callback form that runs in a caller-supplied scope, which may be null, and returns no
     * Request.
     */
    fun abortEndRental(
        scope: CoroutineScope?,
        rentalId: Long,
        onError: (Error) -> Unit,
        onSuccess: () -> Unit
    )

    /**
     * Suspending form. It has no callbacks, so the outcome reaches the caller through the suspend
     * call itself.
     */
    suspend fun abortEndRental(rentalId: Long)

    /**
     * A synchronous snapshot, while observeBleConnection pushes changes through a callback.
     */
    fun isBleConnected(): Boolean
    // endregion

    fun getEndStationsList(
        scope: CoroutineScope,
        startStationName: String,
        startStreetAddressOne: String,
        startStreetCity: String,
        startStreetRegion: String,
        startStreetCode: String,
        startStreetCountryCode: String,
        onError: (Error) -> Unit,
        onSuccess: (List<Station>) -> Unit
    ): Request

    /**
     * Suspending twin of the callback version above. It returns the list directly and needs no
     * scope argument.
     */
    suspend fun getEndStationsList(
        startStationName: String,
        startStreetAddressOne: String,
        startStreetCity: String,
        startStreetRegion: String,
        startStreetCode: String,
        startStreetCountryCode: String
    ) : List<Station>

    //region - Multiday QR
    fun extendScheduledRental(
        scheduledRentalId: String,
        newDate: Date,
        onError: (Error) -> Unit,
        onSuccess: (ScheduledRental) -> Unit
    ): Request

    /**
     * vehicleId and startTime are nullable, but endTime is required; the times are passed as
     * Strings, not Dates.
     */
    fun getScheduledRentalDateTimeDetails(
        vehicleId: Long?,
        startTime: String?,
        endTime: String,
        profileMode: ProfileMode = ProfileMode.PERSONAL,
        onError: (Error) -> Unit,
        onSuccess: (ScheduledRentalDateTimeDetails) -> Unit
    ): Request

    /**
     * Success delivers non-null details.
     */
    fun getMaxRentalExtensionDetails(
        scheduledRentalId: String,
        onError: (Error) -> Unit,
        onSuccess: (MaxRentalExtensionDetails) -> Unit
    ): Request

    /**
     * newEndTime is a Date, while the id stays a String as in extendScheduledRental.
     */
    fun getScheduledRentalExtensionPrice(
        scheduledRentalId: String,
        newEndTime: Date,
        onError: (Error) -> Unit,
        onSuccess: (ScheduledRentalPricingDetails) -> Unit
    ): Request

    //endregion

    //region - Fuel Cards
    fun getFuelCards(
        customerId: Long,
        onError: (Error) -> Unit,
        onSuccess: (List<FuelCard>) -> Unit
    ): Request
    //endregion
}
