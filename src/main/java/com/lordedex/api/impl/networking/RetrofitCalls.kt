/*
 * Declares the Retrofit service that maps the app's backend calls to HTTP requests. Retrofit
 * builds a proxy from RetrofitCalls and turns each annotated method into a request, filling the
 * path, query, headers, form fields, multipart parts and body from the arguments. A method that
 * returns Call does nothing until the caller executes or enqueues it. A suspend method runs inside
 * a coroutine and returns either the decoded body or a Response. Paths that start with a
 * {microserviceBaseUrl} or {baseUrl} placeholder put a caller-supplied prefix, inserted unescaped,
 * in front of the route, and some of these take their default prefix from ApiGatewayUrlProvider.
 * The interface holds no state; the only shared piece is the private defaultMicroserviceBaseUrl
 * getter, which reads the provider again on each access.
 */
package com.lordedex.api.impl.networking

import com.google.gson.JsonObject
import com.lordedex.api.analytics.impl.responses.AnalyticsData
import com.lordedex.api.analytics.impl.responses.AnalyticsDeviceContext
import com.lordedex.api.analytics.impl.responses.AnalyticsLog
import com.lordedex.api.analytics.impl.responses.AnalyticsSettings
import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.domain.userprofile.UpdateMailingAddressRequest
import com.lordedex.api.domain.userprofile.UpdateUserProfileRequest
import com.lordedex.api.impl.requests.CreateRentalRequest
import com.lordedex.api.impl.requests.CreditCardRequest
import com.lordedex.api.impl.requests.DamageModelRequest
import com.lordedex.api.impl.requests.InUseCreditCardRequest
import com.lordedex.api.impl.requests.LinkBusinessProfileRequest
import com.lordedex.api.impl.requests.MFADeviceVerifyRequest
import com.lordedex.api.impl.requests.MultiDayRentalRequest
import com.lordedex.api.impl.requests.OauthAuthenticationRequest
import com.lordedex.api.impl.requests.PrivacyAgreementRequest
import com.lordedex.api.impl.requests.PrivacyDecisionRequest
import com.lordedex.api.impl.requests.RegistrationUserInfoStepRequest
import com.lordedex.api.impl.requests.ResetPasswordRequest
import com.lordedex.api.impl.requests.ScheduledRentalRequest
import com.lordedex.api.impl.requests.UpdateDoorStatusRequest
import com.lordedex.api.impl.requests.UpdateScheduledRentalRequest
import com.lordedex.api.impl.requests.VehicleConditionReportInternal
import com.lordedex.api.impl.requests.VerificationCodeRequest
import com.lordedex.api.impl.requests.VerifyPhoneNumberRequest
import com.lordedex.api.impl.responses.ActivatePromoCode
import com.lordedex.api.impl.responses.Authentication
import com.lordedex.api.impl.responses.AvailableVehicleTypeDetail
import com.lordedex.api.impl.responses.CancellationFees
import com.lordedex.api.impl.responses.CreditBalanceInfo
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.impl.responses.CreditCardAuthentication
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.DamageInfo
import com.lordedex.api.impl.responses.EndRentalRequest
import com.lordedex.api.impl.responses.Facility
import com.lordedex.api.impl.responses.FacilityAccess
import com.lordedex.api.impl.responses.FacilityFeedback
import com.lordedex.api.impl.responses.Geofence
import com.lordedex.api.impl.responses.LocationPlus
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.Paginated
import com.lordedex.api.impl.responses.Price
import com.lordedex.api.impl.responses.PricingInfo
import com.lordedex.api.impl.responses.PrivacyOption
import com.lordedex.api.impl.responses.PrivacyPolicyDocument
import com.lordedex.api.impl.responses.RatingReason
import com.lordedex.api.impl.responses.RatingSubmissionRequest
import com.lordedex.api.impl.responses.ReferralsConfiguration
import com.lordedex.api.impl.responses.RegistrationAllowedMessage
import com.lordedex.api.impl.responses.RegistrationInfo
import com.lordedex.api.impl.responses.RegistrationStepsResponse
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.RentalDetail
import com.lordedex.api.impl.responses.RequiredActions
import com.lordedex.api.impl.responses.ResetPasswordResponse
import com.lordedex.api.impl.responses.Role
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.api.impl.responses.ScheduledRentalDateTimeDetails
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.ServiceRegion
import com.lordedex.api.impl.responses.Settings
import com.lordedex.api.impl.responses.Station
import com.lordedex.api.impl.responses.SupportPhoneNumbers
import com.lordedex.api.impl.responses.TripActivities
import com.lordedex.api.impl.responses.UpgradeType
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.responses.VehicleConditionImagesResponse
import com.lordedex.api.impl.responses.VehicleConditionReportResponse
import com.lordedex.api.impl.responses.VehicleConditionsInfoResponse
import com.lordedex.api.impl.responses.VehicleDocument
import com.lordedex.api.impl.responses.VehicleMarkerUrl
import com.lordedex.api.impl.responses.VehicleType
import com.lordedex.api.impl.responses.VehicleTypeTimeLine
import com.lordedex.api.impl.responses.addon.AddOn
import com.lordedex.api.impl.responses.multiday.MultiDayPricingPackage
import com.lordedex.api.impl.responses.rentalextension.MaxRentalExtensionDetails
import com.lordedex.api.impl.responses.rentalextension.ScheduledRentalPricingDetails
import com.lordedex.api.impl.responses.reservationcriteria.AvailableReservationSteps
import com.lordedex.api.interfaces.models.ActivityResource
import com.lordedex.api.interfaces.models.RoleResourceModel
import com.lordedex.hardwaresdk.mensa.networking.model.MensaSynthesis

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit turns each abstract method into a request when it is called: the method annotation
 * fixes the verb and path template, and each parameter annotation decides where its argument goes.
 * getStations, getServiceRegions and getAvailableAddOns are overloaded, and each overload targets
 * a different URL, so the argument list chooses the endpoint.
 */
interface RetrofitCalls {

    /**
     * This path has no leading slash, so Retrofit resolves it against the path of the configured
     * base URL; slash-led paths start from the host root instead. A null lat or lng is left out of
     * the query string, so lat = 1.5 with lng = null gives only ?lat=1.5.
     */
    @GET("api/v2/users/cc_auth_token/")
    fun getCreditCardAuthentication(@Query("lat") lat: Double?, @Query("lng") lng: Double?): Call<CreditCardAuthentication>

    /**
     * The customer id fills {id}, and the non-null Long type rules out the null path value that
     * Retrofit would reject. The configured converter serializes the card request as the body, and
     * the CreditCard is decoded once the Call runs.
     */
    @POST("/api/v2/carsharingcustomers/{id}/cards/")
    fun addCreditCard(@Path("id") id: Long, @Body creditCard: CreditCardRequest): Call<CreditCard>

    /**
     * Call<Void> ignores any response body, so the caller must read success or failure from the
     * Response status after the Call runs.
     */
    @POST("/api/v2/carsharingcustomers/{id}/mark_card_in_use/")
    fun markCardInUse(@Path("id") id: Long, @Body creditCardBody: InUseCreditCardRequest): Call<Void>

    @HTTP(method = "DELETE", path = "/api/v2/carsharingcustomers/{id}/delete_card/", hasBody = true)
    fun deletePaymentCard(@Path("id") id: Long, @Body creditCardBody: InUseCreditCardRequest): Call<Void>

    /**
     * Cancels by sending a multipart PUT whose only part is cancelled_at. The caller formats that
     * text and nothing here checks it. endRental uses the same rental path but sends a PATCH with
     * a JSON body.
     */
    @PUT("/api/v2/rentals/{id}/")
    @Multipart
    fun cancelRental(@Path("id") id: Long, @Part("cancelled_at") cancelled_at: String): Call<Void>

    /**
     * As a suspend function it returns the decoded body directly, and Retrofit's coroutine support
     * throws when the status is not 2xx. Callers therefore need a try/catch rather than a Response
     * check.
     */
    @GET("/api/v2/creditbalances/getforuser/")
    suspend fun getPromoCreditBalanceInfo(): CreditBalanceInfo

    /**
     * End Rental Calls
     */
    @PATCH("api/v2/rentals/{id}/")
    fun endRental(@Path("id") id: Long, @Body endRentalRequest: EndRentalRequest): Call<Void>

    /**
     * Sends a form-encoded PATCH in which every map entry becomes one URL-encoded name=value
     * field, so the map "k" to "v" is sent as k=v. updateCustomerV3 is the JSON-body counterpart.
     */
    @FormUrlEncoded
    @PATCH("/api/v2/carsharingcustomers/{id}/")
    fun updateCustomer(@Path("id") id: Long, @FieldMap fields: Map<String, String>): Call<Customer>

    @GET("/api/v3/activities/?upcoming=true")
    fun getUpcomingActivities(@Query("page") page: Long, @Query("page_size") pageSize: Long, @Query("is_cancelled") isCancelled: Boolean,
                              @Query("in_progress") inProgress: Boolean, @Query("role") role: Role, @Query("type") type: ActivityResource.ActivityType): Call<TripActivities>

    /**
     * Takes the same parameters and returns the same TripActivities as getUpcomingActivities; only
     * the fixed past=true flag in the path differs.
     */
    @GET("/api/v3/activities/?past=true")
    fun getPastActivities(@Query("page") page: Long, @Query("page_size") pageSize: Long, @Query("is_cancelled") isCancelled: Boolean,
                          @Query("in_progress") inProgress: Boolean, @Query("role") role: Role, @Query("type") type: ActivityResource.ActivityType): Call<TripActivities>

    /**
     * The expand=vehicle literal is part of the template while {id} is substituted, so every
     * request asks for vehicle expansion, and role is appended as another query value.
     */
    @GET("/api/v2/rentals/{id}?expand=vehicle")
    fun getRental(@Path("id") id: Long, @Query("role") role: Role): Call<Rental>

    /**
     * Uses a slash-led v3 path, so the request goes to the configured base host rather than to a
     * caller-supplied prefix; getStation, by contrast, takes its prefix explicitly.
     */
    @GET("/api/v3/carsharing_vehicles/{id}")
    fun getVehicle(@Path("id") id: Long): Call<Vehicle>

    /**
     * serviceId is a String here, while getPricingInfo sends a service id as a Long. The path
     * value is URL-encoded because encoded is not set.
     */
    @GET("/api/v3/carsharing_services/{service_id}")
    fun getCarsharingService(@Path("service_id") serviceId: String): Call<Service>

    /**
     * Returns one Paginated page of services filtered by market and role. No page or page_size
     * values are sent.
     */
    @GET("/api/v3/carsharing_services")
    fun getCarsharingServicesByMarketId(@Query("market_id") marketId: String, @Query("role") role: Role): Call<Paginated<Service>>

    /**
     * Vehicle Markers.
     */
    @GET("/api/v3/vehicle_markers/types/")
    fun getVehicleMarkers(@Query("page") page: Long, @Query("page_size") pageSize: Long, @Query("resolution") resolution: String): Call<Paginated<VehicleMarkerUrl>>

    @GET("/api/v2/settings/")
    fun getSettings(): Call<Settings>

    /**
     * Logs in with a multipart POST of three text parts. refreshToken, verifyUserDevice and
     * oauthAuthenticate return the same Authentication type, so one consumer can handle all four.
     */
    @Multipart
    @POST("/api/v2/authenticate/")
    fun authenticate(
        @Part("username") username: String,
        @Part("password") password: String,
        @Part("device_id") deviceId: String,
    ): Call<Authentication>

    @Multipart
    @POST("{microserviceBaseUrl}/api/v3/accounts/actions/token_renew/")
    fun refreshToken(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String = ApiGatewayUrlProvider.getInstance().provideUrl(),
        @Part("token") token: String
    ): Call<Authentication>

    /**
     * Shares its endpoint with createMultiDayRental and also decodes a ScheduledRental; the two
     * differ only in the body type handed to the converter.
     */
    @POST("/api/v3/scheduled_rental_requests/")
    fun createScheduledRental(@Body scheduledRentalRequest: ScheduledRentalRequest): Call<ScheduledRental>

    /**
     * Posts a MultiDayRentalRequest to the same path as createScheduledRental and decodes the same
     * ScheduledRental.
     */
    @POST("/api/v3/scheduled_rental_requests/")
    fun createMultiDayRental(@Body multiDayRentalRequest: MultiDayRentalRequest): Call<ScheduledRental>

    /**
     * Read-only lookup of what a cancellation would cost; the cancelling itself is done by
     * cancelScheduledRental or cancelRental.
     */
    @GET("/api/v3/scheduled_rental_requests/{id}/cancellation_fees")
    fun getScheduledRentalCancellationFees(@Path("id") id: Long): Call<CancellationFees>

    @GET("{microserviceBaseUrl}/api/v3/scheduled_rentals/time_blocks")
    fun getScheduledRentalDateTimeDetails(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("preferred_timezone") preferredTimeZone: String,
        @Query("market_id") marketId: Long?,
        @Query("station_id") stationId: String?,
        @Query("rental_mode") rentalMode: String
    ): Call<ScheduledRentalDateTimeDetails>

    /**
     * All six values are required strings passed through as query text, so the caller must format
     * the dates; the reply is decoded into a Price.
     */
    @GET("{microserviceBaseUrl}/api/v3/scheduled_rentals/pricing_info")
    fun getScheduledRentalEstimate(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("start_date_time") startDate: String,
        @Query("end_date_time") endDate: String,
        @Query("vehicle_type_id") vehicleTypeId: String,
        @Query("service_id") serviceId: String,
        @Query("station_id") stationId: String
    ): Call<Price>

    /**
     * Only stationId may be null, and it is then omitted from the URL. role goes through the same
     * string conversion as every other Role parameter.
     */
    @GET("{microserviceBaseUrl}/api/v3/scheduled_rentals/available_addons/")
    fun getAvailableAddOns(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("vehicle_type_id") vehicleTypeId: String,
        @Query("service_id") serviceId: String,
        @Query("start_date_time") startDate: String,
        @Query("end_date_time") endDate: String,
        @Query("role") role: Role,
        @Query("station_id") stationId: String?
    ): Call<Paginated<AddOn>>

    @GET
    fun getAvailableAddOns(@Url url: String): Call<Paginated<AddOn>>

    /**
     * The start-date, start-time, end-date and end-time lookups each come as a service-based and a
     * station-based method. This is the service-based end-date lookup, and it returns bare strings
     * that the caller must parse.
     */
    @GET("{microserviceBaseUrl}/api/v3/scheduled_rentals/available_end_dates/")
    fun getAvailableEndDateStrings(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("service_id") serviceId: String,
        @Query("role") role: Role,
        @Query("start_date_time") startDate: String
    ): Call<List<String>>

    /**
     * The Kotlin parameter named serviceId is sent as station_id, so callers pass a station id
     * here. Every station-based variant also adds rental_mode, which the service-based variants
     * lack.
     */
    @GET("{microserviceBaseUrl}/api/v3/scheduled_rentals/station_available_end_dates/")
    fun getAvailableEndDateStringsForStation(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("station_id") serviceId: String,
        @Query("role") role: Role,
        @Query("start_date_time") startDate: String,
        @Query("rental_mode") rentalMode: String
    ): Call<List<String>>

    /**
     * Narrows the end choices to times: date picks the day, and start_date_time anchors the rental
     * start.
     */
    @GET("{microserviceBaseUrl}/api/v3/scheduled_rentals/available_end_times/")
    fun getAvailableEndDateTimeStrings(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("service_id") serviceId: String,
        @Query("role") role: Role,
        @Query("start_date_time") startDate: String,
        @Query("date") date: String
    ): Call<List<String>>

    /**
     * Station-based form of getAvailableEndDateTimeStrings; serviceId again carries the station
     * id, and rental_mode is added.
     */
    @GET("{microserviceBaseUrl}/api/v3/scheduled_rentals/station_available_end_times/")
    fun getAvailableEndDateTimeStringsForStation(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("station_id") serviceId: String,
        @Query("role") role: Role,
        @Query("start_date_time") startDate: String,
        @Query("date") date: String,
        @Query("rental_mode") rentalMode: String
    ): Call<List<String>>

    /**
     * Needs no date input. getAvailableStartDateTimeStrings takes one of these dates as its date,
     * and the end lookups take a chosen start as start_date_time.
     */
    @GET("{microserviceBaseUrl}/api/v3/scheduled_rentals/available_start_dates/")
    fun getAvailableStartDateStrings(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("service_id") serviceId: String,
        @Query("role") role: Role
    ): Call<List<String>>

    /**
     * Station-based start dates: serviceId carries the station id, and rental_mode is required
     * here, unlike in getAvailableStartDateStrings.
     */
    @GET("{microserviceBaseUrl}/api/v3/scheduled_rentals/station_available_start_dates/")
    fun getAvailableStartDateStringsForStation(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("station_id") serviceId: String,
        @Query("role") role: Role,
        @Query("rental_mode") rentalMode: String
    ): Call<List<String>>

    /**
     * Returns the service's available start times on the given date as raw strings.
     */
    @GET("{microserviceBaseUrl}/api/v3/scheduled_rentals/available_start_times/")
    fun getAvailableStartDateTimeStrings(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("service_id") serviceId: String,
        @Query("role") role: Role,
        @Query("date") date: String
    ): Call<List<String>>

    /**
     * Station-based counterpart of getAvailableStartDateTimeStrings, with the same station_id
     * mapping and the added rental_mode.
     */
    @GET("{microserviceBaseUrl}/api/v3/scheduled_rentals/station_available_start_times/")
    fun getAvailableStartDateTimeStringsForStation(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("station_id") serviceId: String,
        @Query("role") role: Role,
        @Query("date") date: String,
        @Query("rental_mode") rentalMode: String
    ): Call<List<String>>

    /**
     * The default prefix is read from ApiGatewayUrlProvider at call time, so getCurrentCustomer()
     * with no arguments targets whatever URL the provider reports at that moment.
     */
    @GET("{microserviceBaseUrl}/api/v3/customers/")
    fun getCurrentCustomer(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String = ApiGatewayUrlProvider.getInstance().provideUrl()
    ): Call<Customer>

    /**
     * Takes the same UpdateMailingAddressRequest as updateMailingAddressV3 but posts it to the
     * order_rfid_card action, then decodes the updated Customer.
     */
    @POST("{microserviceBaseUrl}/api/v3/customers/{id}/order_rfid_card/")
    fun orderRfidCard(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") customerId: Long,
        @Body request: UpdateMailingAddressRequest
    ): Call<Customer>

    /**
     * Markets
     */
    @GET("{microserviceBaseUrl}/api/v3/markets")
    fun getMarkets(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("page") page: Long,
        @Query("page_size") pageSize: Long,
        @Query("role") role: Role
    ): Call<Paginated<Market>>

    /**
     * Service Regions
     */
    @GET("/api/v3/service_regions/")
    @Headers("Cache-Control: no-cache")
    fun getServiceRegions(
        @Query("service_ids") serviceId: String,
        @Query("page") page: Long,
        @Query("page_size") pageSize: Long
    ): Call<Paginated<ServiceRegion>>

    /**
     * This overload filters by rental rather than by service ids. Cache-Control: no-cache makes an
     * HTTP cache revalidate with the server before it reuses a stored response.
     * includeHiddenRegions is always sent, as true or false.
     */
    @GET("/api/v3/service_regions/")
    @Headers("Cache-Control: no-cache")
    fun getServiceRegions(
        @Query("include_hidden_regions") includeHiddenRegions: Boolean,
        @Query("rental_id") rentalId: Long,
        @Query("page") page: Long,
        @Query("page_size") pageSize: Long
    ): Call<Paginated<ServiceRegion>>

    /**
     * customerId defaults to null, and a null query value is dropped, so leaving it out sends no
     * customer_id. Because page and pageSize come after this defaulted parameter, Kotlin callers
     * that skip customerId must pass them by name.
     */
    @GET("/api/v3/service_regions/")
    @Headers("Cache-Control: no-cache")
    fun getServiceRegionsForMarket(
        @Query("include_hidden_regions") includeHiddenRegions: Boolean,
        @Query("market_id") marketId: String,
        @Query("customer_id") customerId: Long? = null,
        @Query("page") page: Long,
        @Query("page_size") pageSize: Long
    ): Call<Paginated<ServiceRegion>>

    /**
     * Stations
     */
    @GET
    fun getStations(@Url url: String): Call<Paginated<Station>>

    /**
     * The exclude_tag literal in the template is sent on every call, and the market, rental mode
     * and page values are appended after it.
     */
    @GET("{microserviceBaseUrl}/api/v3/services/stations?exclude_tag=Lease,lease_old")
    fun getStations(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("market_id") marketId: Long,
        @Query("rental_mode") rentalMode: String,
        @Query("page") page: Long,
        @Query("page_size") pageSize: Long
    ): Call<Paginated<Station>>

    /**
     * Although it shares the getStations name, this overload calls
     * station_available_vehicle_types. latitude, longitude, stationId and marketId disappear from
     * the URL when null, so a coordinate search sends only lat and lng. The time window, role,
     * rental_mode and include_empty_vehicle_type are always present.
     */
    @GET("{microserviceBaseUrl}/api/v3/scheduled_rentals/station_available_vehicle_types?exclude_tag=Lease,lease_old")
    fun getStations(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("lat") latitude: String?,
        @Query("lng") longitude: String?,
        @Query("station_id") stationId: String?,
        @Query("start_date_time") startDateTime: String,
        @Query("end_date_time") endDateTime: String,
        @Query("role") role: Role,
        @Query("market_id") marketId: Long?,
        @Query("rental_mode") rentalMode: String,
        @Query("include_empty_vehicle_type") includeEmptyVehicleType: Boolean
    ): Call<Paginated<Station>>

    /**
     * The station id is a String path value and is URL-encoded, unlike the prefix, which is marked
     * encoded.
     */
    @GET("{microserviceBaseUrl}/api/v3/services/stations/{id}")
    fun getStation(@Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String, @Path("id") id: String): Call<Station>

    /**
     * optimized is always sent as true or false, and every filter is a required string, so the
     * caller formats the time window.
     */
    @GET("{microserviceBaseUrl}/api/v3/services/stations/{station_id}/vehicle_type_timeline")
    fun getVehicleTypeTimeLine(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("station_id") stationId: String,
        @Query("start_date_time") startDateTime: String,
        @Query("end_date_time") endDateTime: String,
        @Query("vehicle_type_id") vehicleTypeId: String,
        @Query("service_id") serviceId: String,
        @Query("optimized") optimized: Boolean
    ): Call<VehicleTypeTimeLine>

    /**
     * Vehicle types
     */
    @GET("{microserviceBaseUrl}/api/v3/vehicle_types/")
    fun getVehicleTypes(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("page") page: Long,
        @Query("page_size") pageSize: Long,
        @Query("role") role: RoleResourceModel,
        @Query("market_id") marketId: Long?
    ): Call<Paginated<VehicleType>>

    /**
     * Posts one DamageModelRequest but decodes a list of reports, the same element type that
     * getDamageReports returns.
     */
    @POST("{microserviceBaseUrl}/api/v3/vehicles/damage_reports/")
    fun createVehicleDamageReport(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("role") role: Role,
        @Body damageModelRequest: DamageModelRequest
    ): Call<MutableList<DamageInfo.Report>>

    /**
     * The id is a String here, while getScheduledRental takes a Long for the same resource path.
     */
    @PATCH("{microserviceBaseUrl}/api/v3/scheduled_rentals/{id}")
    fun updateScheduledRental(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") id: String,
        @Body updateRentalRequest: UpdateScheduledRentalRequest
    ): Call<ScheduledRental>

    /**
     * service is a Long and customer a String, and all four query values are required.
     */
    @GET("{microserviceBaseUrl}/api/v3/rentals/pricing_info/")
    fun getPricingInfo(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("vehicle") vehicleId: Long,
        @Query("service_id") service: Long,
        @Query("customer") customer: String,
        @Query("rental_mode") rentalMode: String,
    ): Call<PricingInfo>

    /**
     * Fetches one scheduled rental by its numeric id.
     */
    @GET("{microserviceBaseUrl}/api/v3/scheduled_rentals/{id}")
    fun getScheduledRental(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") id: Long
    ): Call<ScheduledRental>

    @POST("{microserviceBaseUrl}/api/v3/scheduled_rentals/{id}/actions/cancel_rental/")
    @Headers("Content-Type: application/json")
    fun cancelScheduledRental(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") id: String,
        @Query("role") role: Role
    ): Call<Void>


    /**
     * The expand=vehicle literal asks for the same vehicle expansion as getRental.
     */
    @POST("/api/v2/rentals?expand=vehicle")
    fun createRental(@Body createRentalRequest: CreateRentalRequest): Call<Rental>

    @GET("/api/v2/geofences/")
    fun getGeofences(): Call<MutableList<Geofence>>

    @GET("/api/v3/locations/{id}")
    fun getLocation(@Path("id") id: Long): Call<LocationPlus>

    /**
     * The v3 counterpart of getRental decodes the fuller RentalDetail and has no expand literal in
     * its path.
     */
    @GET("/api/v3/rentals/{id}")
    fun getRentalDetails(@Path("id") id: Long, @Query("role") role: Role): Call<RentalDetail>

    /**
     * Returns an unpaged list filtered by role, decoded into a MutableList.
     */
    @GET("{microserviceBaseUrl}/api/v3/rentals/rating_reasons/")
    fun getRatingReason(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("role") role: Role
    ): Call<MutableList<RatingReason>>

    /**
     * The rental id goes into the path as a String and the rating goes as a JSON body; only the
     * status tells the caller whether it was accepted.
     */
    @POST("{microserviceBaseUrl}/api/v3/rentals/{id}/ratings/")
    fun rateRental(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") id: String,
        @Query("role") role: Role,
        @Body request: RatingSubmissionRequest
    ): Call<Void>

    /**
     * Both coordinates are required non-null Doubles here, whereas getCreditCardAuthentication may
     * leave them out.
     */
    @GET("{microserviceBaseUrl}/api/v3/support_phone_numbers")
    fun getSupportPhoneNumbers(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("lat") latitude: Double,
        @Query("lng") longitude: Double
    ): Call<SupportPhoneNumbers>

    /**
     * A successful device check decodes an Authentication, the same type that authenticate yields.
     */
    @POST("{microserviceBaseUrl}/api/v3/customers/mfa/verify/")
    fun verifyUserDevice(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Body request: MFADeviceVerifyRequest
    ): Call<Authentication>

    @POST("{microserviceBaseUrl}/api/v3/customers/")
    fun createCustomer(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Body request: RegistrationUserInfoStepRequest
    ): Call<Customer>

    /**
     * Coordinates and role are all required, so every call sends all three values.
     */
    @GET("{microserviceBaseUrl}/api/v3/customers/is_registration_allowed/")
    fun getRegistrationAllowedMessage(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("lat") latitude: Double,
        @Query("lng") longitude: Double,
        @Query("role") role: Role
    ): Call<RegistrationAllowedMessage>


    @POST("{microserviceBaseUrl}/api/v3/customers/{id}/actions/verify_phone_number/")
    fun verify(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") id: String,
        @Query("role") role: Role,
        @Body request: VerifyPhoneNumberRequest
    ): Call<Void>

    /**
     * product is a Service.Product value sent through string conversion, and every query value is
     * required.
     */
    @GET("{microserviceBaseUrl}/api/v3/customers/{id}/actions/registration_info/")
    fun getRegistrationInfo(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") id: String,
        @Query("lat") latitude: Double,
        @Query("lng") longitude: Double,
        @Query("product") product: Service.Product,
        @Query("role") role: Role
    ): Call<RegistrationInfo>

    /**
     * Only the prefix and customer id shape this POST; it has no body, so Retrofit sends an empty
     * one.
     */
    @POST("{microserviceBaseUrl}/api/v3/customers/{id}/actions/resend_pin/")
    fun resendPin(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") id: String
    ): Call<Void>

    /**
     * Unlike resendPin, this action carries a VerificationCodeRequest body and a role query value.
     */
    @POST("{microserviceBaseUrl}/api/v3/customers/{id}/actions/resend_verification_code/")
    fun requestVerificationCode(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") id: String,
        @Query("role") role: Role,
        @Body verificationCodeRequest: VerificationCodeRequest
    ): Call<Void>

    /**
     * This path has no leading slash, so it resolves beneath the base URL's own path.
     */
    @POST("api/v3/oauth_authenticate")
    fun oauthAuthenticate(@Body oauthAuthenticationRequest: OauthAuthenticationRequest): Call<Authentication>

    /**
     * Uses the api-gateway/v3 segment rather than api/v3. Both the body and the reply are untyped
     * Gson JsonObjects, so the caller builds and reads the fields by hand.
     */
    @POST("{microserviceBaseUrl}/api-gateway/v3/customers/{id}/actions/update_phone_number_send_sms/")
    fun updateCustomerPhoneNumber(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") id: String,
        @Body jsonObject: JsonObject
    ): Call<JsonObject>

    /**
     * JSON counterpart of the form-encoded updateCustomer; the customer id is a Long path value.
     */
    @PATCH("{microserviceBaseUrl}/api/v3/customers/{id}/")
    fun updateCustomerV3(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") id: Long,
        @Body request: UpdateUserProfileRequest
    ): Call<Customer>

    /**
     * The configured converter serializes the HashMap as the body, and Gson writes a map as one
     * JSON object with a member per entry.
     */
    @POST("{microserviceBaseUrl}/api/v3/customers/mfa/resend/")
    fun resendMfaCode(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Body params: HashMap<String, String>
    ): Call<Void>

    @GET("{microserviceBaseUrl}/api/v3/customers/{id}/registration_steps")
    fun getRegistrationSteps(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") id: Long
    ): Call<RegistrationStepsResponse>

    @POST("{microserviceBaseUrl}/api/v3/vehicle_condition/images")
    @Multipart
    fun uploadVehicleConditionImages(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Part("vehicle_condition_id") vehicleConditionId: RequestBody,
        @Part("vehicle_condition_image_type_id") imageType: RequestBody,
        @Part image: MultipartBody.Part
    ): Call<VehicleConditionImagesResponse>

    /**
     * Posts the internal condition report as JSON and decodes the VehicleConditionReportResponse.
     */
    @POST("{microserviceBaseUrl}/api/v3/vehicle_conditions/incidents")
    fun sendVehicleIncidents(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Body vehicleConditionReportInternal: VehicleConditionReportInternal
    ): Call<VehicleConditionReportResponse>

    /**
     * locale is a required query string, so the caller chooses the language of the returned info.
     */
    @GET("{microserviceBaseUrl}/api/v3/vehicles/{vehicle_id}/vehicle_conditions_info")
    fun getVehicleConditions(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("vehicle_id") vehicleId: Long,
        @Query("locale") locale: String
    ): Call<VehicleConditionsInfoResponse>

    @GET("{microserviceBaseUrl}/api/v3/carsharing_vehicles/{vehicle_id}/documents?")
    fun getVehicleDocuments(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("vehicle_id") vehicleId: Long,
        @Query("document_type") documentType: String,
        @Query("page") page: Long,
        @Query("page_size") pageSize: Long
    ): Call<Paginated<VehicleDocument>>

    /**
     * Returns a plain string-to-string map decoded from the body; its keys are not interpreted
     * here.
     */
    @GET("{microserviceBaseUrl}/api/v3/vehicles/location_feedback_strings/")
    fun getLocationFeedbackStrings(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String
    ): Call<Map<String, String>>

    /**
     * Sends a single multipart part, location_feedback, holding the caller's text, with the
     * vehicle id in the path.
     */
    @Multipart
    @POST("{microserviceBaseUrl}/api/v3/vehicles/{id}/location_feedback/")
    fun sendLocationFeedbackStrings(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") id: Long,
        @Part("location_feedback") feedback: String
    ): Call<Void>

    /**
     * type=parking is fixed in the template, so only parking facilities are requested, and the
     * page values are appended.
     */
    @GET("{microserviceBaseUrl}/api/v3/facilities?type=parking")
    fun getParkingFacilities(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("page") page: Long,
        @Query("page_size") pageSize: Long
    ): Call<Paginated<Facility>>

    /**
     * Despite the get prefix, this is a multipart POST to access_event with vin and rental_id
     * parts, and it decodes a FacilityAccess.
     */
    @Multipart
    @POST("{microserviceBaseUrl}/api/v3/facilities/access_event/")
    fun getFacilityQR(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Part("vin") vin: String,
        @Part("rental_id") rentalId: Long
    ): Call<FacilityAccess>

    /**
     * The default prefix comes from the private defaultMicroserviceBaseUrl getter and is read on
     * each call. With no return type, any body is discarded and a non-2xx status surfaces as a
     * Retrofit exception. rentalId follows a defaulted parameter, so callers that omit the prefix
     * must pass it by name.
     */
    @PATCH("{microserviceBaseUrl}/api-gateway/v3/rentals/{rental_id}/abort_end_rental")
    suspend fun abortEndRental(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String = defaultMicroserviceBaseUrl,
        @Path("rental_id") rentalId: Long
    )

    /**
     * Has the same route as endRentalWithoutNetwork, but both the Developer-Token and
     * Authorization headers come from the arguments. Response<Void> lets the caller read the
     * status code, since a failure status is returned rather than thrown. The prefix placeholder
     * here is named baseUrl.
     */
    @POST("{baseUrl}/api/v3/rentals/{rental_id}/end_rental_no_mobile_network")
    suspend fun endRentalOverBle(
        @Path("baseUrl", encoded = true) baseUrl: String,
        @Header("Developer-Token") developerToken: String,
        @Header("Authorization") authHeader: String,
        @Path("rental_id") rentalId: Long,
        @Body endRentalRequest: EndRentalRequest
    ): Response<Void>

    /**
     * Follows endRentalOverBle: an explicit prefix, both headers from the arguments, a
     * MensaSynthesis JSON body, and a Response<Void> whose status the caller checks.
     */
    @POST("{baseUrl}/api/v3/mensa_bluetooth/ble_synthesis")
    suspend fun postBLESynthesis(
        @Path("baseUrl", encoded = true) baseUrl: String,
        @Header("Developer-Token") developerToken: String,
        @Header("Authorization") authHeader: String,
        @Body mensaSynthesis: MensaSynthesis
    ): Response<Void>

    @HTTP(method = "DELETE", path = "{microserviceBaseUrl}/api/v3/facilities/access_codes/", hasBody = true)
    @Headers("Content-Type: application/json")
    fun revokeFacilitiesAccess(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Body vins: String
    ): Call<Void>

    /**
     * v2 multipart update of display_name and locale; updateMailingAddressV3 sends a typed JSON
     * body instead.
     */
    @Multipart
    @POST("/api/v2/carsharingcustomers/{id}/mailing_address/")
    fun updateMailingAddress(
        @Path("id") id: Long,
        @Part("display_name") displayName: String,
        @Part("locale") locale: String
    ): Call<Customer>

    /**
     * PATCH action with a LinkBusinessProfileRequest body; only the status comes back.
     */
    @PATCH("{microserviceBaseUrl}/api/v3/customers/{id}/actions/link_business_profile")
    fun linkBusinessProfile(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") id: Long,
        @Body params: LinkBusinessProfileRequest
    ): Call<Void>


    /**
     * JSON form of updateMailingAddress, and it shares its request type with orderRfidCard.
     */
    @POST("{microserviceBaseUrl}/api/v3/customers/{id}/mailing_address/")
    fun updateMailingAddressV3(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") id: Long,
        @Body params: UpdateMailingAddressRequest
    ): Call<Customer>

    /**
     * Sends the driver's license model itself as the body and decodes the updated Customer.
     */
    @POST("{microserviceBaseUrl}/api/v3/customers/{id}/driver_license/")
    fun updateCustomerLicense(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") id: Long,
        @Body params: Customer.DriversLicense
    ): Call<Customer>

    @DELETE("{microserviceBaseUrl}/api/v3/customers/{id}/mailing_address")
    fun deleteMailingAddress(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path(value = "id") id: Long
    ): Call<Void>


    /**
     * Returns a page of damage locations filtered by role, decoded as
     * Paginated<DamageInfo.Location>.
     */
    @GET("{microserviceBaseUrl}/api/v3/services/damage_locations")
    fun getDamageLocations(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("role") role: Role
    ): Call<Paginated<DamageInfo.Location>>

    /**
     * Counterpart of getDamageLocations that returns a page of damage types.
     */
    @GET("{microserviceBaseUrl}/api/v3/services/damage_types")
    fun getDamageTypes(@Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String, @Query("role") role: Role): Call<Paginated<DamageInfo.Type>>

    /**
     * The vehicle id is a String path value, and the result is an unpaged list of reports.
     */
    @GET("{microserviceBaseUrl}/api/v3/vehicles/{id}/damage_reports/")
    fun getDamageReports(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") id: String,
        @Query("role") role: Role
    ): Call<MutableList<DamageInfo.Report>>

    /**
     * The customer id is a String path value, and the result is an unpaged list of the same
     * CreditCard type that addCreditCard returns.
     */
    @GET("{microserviceBaseUrl}/api/v3/customers/{id}/cards/")
    fun getCreditCards(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") id: String,
        @Query("role") role: Role
    ): Call<MutableList<CreditCard>>

    /**
     * Multiday
     */
    @GET("{microserviceBaseUrl}/api/v3/services/pricing_packages/")
    fun getMultiDayPricingPackages(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("service_id") serviceId: Long,
        @Query("vehicle_type") vehicleType: String?,
        @Query("role") role: Role = Role.CUSTOMER
    ): Call<MutableList<MultiDayPricingPackage>>

    /**
     * Calls the same available_vehicle_types endpoint as getAvailableVehicleTypes but filters by
     * service and rental_hours instead of a date window. rentalHours is a Double, so 1.5 is sent
     * as 1.5, and vehicleTypeId is dropped when null.
     */
    @GET("{microserviceBaseUrl}/api/v3/scheduled_rentals/available_vehicle_types/")
    fun getFinalMultiDayPrice(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("role") role: Role,
        @Query("service_id") service: String,
        @Query("rental_hours") rentalHours: Double,
        @Query("vehicle_type_id") vehicleTypeId: String?,
    ): Call<Paginated<AvailableVehicleTypeDetail>>

    /**
     * api-gateway/v3 form of the reset call, with an untyped JsonObject body and only a status in
     * reply. sendPasswordResetLink uses api/v3 with a typed request and response.
     */
    @POST("{microserviceBaseUrl}/api-gateway/v3/accounts/actions/reset_password")
    fun sendPasswordResetLinkV2(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Body phoneNumber: JsonObject
    ): Call<Void>

    /**
     * Promo Code Activation
     */
    @POST("{microserviceBaseUrl}/api/v3/customers/promo_code/{code}/actions/activate/")
    suspend fun activatePromoCode(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("code") code: String,
        @Query("role") role: Role
    ): ActivatePromoCode

    @GET("{microserviceBaseUrl}/api/v3/referrals/configurations")
    fun getReferralsConfiguration(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String
    ): Call<ReferralsConfiguration>

    /**
     * Returns a list of UpgradeType entries from the configured base host, and the caller
     * interprets them.
     */
    @GET("/api/v2/appreleases/")
    fun shouldUpgradeApp(): Call<List<UpgradeType>>

    /**
     * Typed reset call on the api/v3 path that decodes a ResetPasswordResponse.
     */
    @POST("{microserviceBaseUrl}/api/v3/accounts/actions/reset_password")
    fun sendPasswordResetLink(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Body resetPasswordRequest: ResetPasswordRequest
    ): Call<ResetPasswordResponse>

    /**
     * Analytics data
     */
    @POST("{microserviceBaseUrl}/api/v3/analytics/consumer_logs/")
    fun sendInitialAnalyticsData(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String = ApiGatewayUrlProvider.getInstance().provideUrl(),
        @Body analyticsData: AnalyticsData
    ): Call<AnalyticsSettings>

    /**
     * Same endpoint as sendInitialAnalyticsData, but it takes an AnalyticsLog and has no default
     * prefix; both decode AnalyticsSettings.
     */
    @POST("{microserviceBaseUrl}/api/v3/analytics/consumer_logs/")
    fun sendAnalyticsData(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Body analyticsData: AnalyticsLog
    ): Call<AnalyticsSettings>

    /**
     * Send device context info
     */
    @POST("{microserviceBaseUrl}/api/v3/send_customer_device_context")
    fun sendDeviceContext(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Body analyticsDeviceContext: AnalyticsDeviceContext
    ): Call<Void>


    /**
     * Get Required actions
     */

    @GET("{microserviceBaseUrl}/user-agreements/api/v3/actions_required/")
    fun getRequiredActions(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("user_id") userId: String,
        @Query("tenant_id") tenantId: String,
        @Query("market_id") marketId: Long?,
        @Query("business_entity_id") businessProfileID: Long?
    ): Call<RequiredActions>

    /**
     * userId is nullable here and omitted when null, unlike in getPrivacyPolicyDocumentAgreement,
     * where it is required; a null marketId is also dropped.
     */
    @GET("{microserviceBaseUrl}/user-agreements/api/v3/consent_options/")
    fun getPrivacyOptions(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("page") page: Long,
        @Query("page_size") pageSize: Long,
        @Query("user_id") userId: String?,
        @Query("tenant_id") tenantId: String,
        @Query("market_id") marketId: Long?
    ): Call<Paginated<PrivacyOption>>

    /**
     * Returns a page of policy documents for a tenant; a null marketId or businessProfileId leaves
     * that filter out.
     */
    @GET("{microserviceBaseUrl}/user-agreements/api/v3/policy_documents/")
    fun getPrivacyPolicyDocuments(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("page") page: Long,
        @Query("page_size") pageSize: Long,
        @Query("tenant_id") tenantId: String,
        @Query("market_id") marketId: Long?,
        @Query("business_entity_id") businessProfileId: Long?
    ): Call<Paginated<PrivacyPolicyDocument>>

    /**
     * Decodes the same Paginated<PrivacyPolicyDocument> type as getPrivacyPolicyDocuments,
     * filtered to one user through the required user_id.
     */
    @GET("{microserviceBaseUrl}/user-agreements/api/v3/policy_document_agreements/")
    fun getPrivacyPolicyDocumentAgreement(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("page") page: Long,
        @Query("page_size") pageSize: Long,
        @Query("tenant_id") tenantId: String,
        @Query("user_id") userId: String,
        @Query("business_entity_id") businessProfileId: Long?
    ): Call<Paginated<PrivacyPolicyDocument>>

    /**
     * User and tenant travel as query values while the agreements go as a JSON array body, so an
     * empty list is still posted, as an empty array.
     */
    @POST("{microserviceBaseUrl}/user-agreements/api/v3/policy_document_agreements/")
    fun sendPrivacyAgreements(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("user_id") userId: String,
        @Query("tenant_id") tenantId: String,
        @Body request: List<PrivacyAgreementRequest>
    ): Call<Void>

    /**
     * Same shape as sendPrivacyAgreements, but it posts consent decisions instead of document
     * agreements.
     */
    @POST("{microserviceBaseUrl}/user-agreements/api/v3/consent_decisions/")
    fun sendPrivacyDecisions(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("user_id") userId: String,
        @Query("tenant_id") tenantId: String,
        @Body request: List<PrivacyDecisionRequest>
    ): Call<Void>

    /**
     * Send facilities feedback
     */
    @POST("{microserviceBaseUrl}/api/v3/facilities/feedback/")
    @Multipart
    fun sendFacilityFeedback(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Part("customer_id") customerId: Long,
        @Part("rental_id") rentalId: Long?,
        @Part("facility") facilityId: Long,
        @Part("rating") rating: Long,
        @Part("comment") comment: String
    ): Call<FacilityFeedback>

    /**
     * POST with no body; the rental id in the path selects which receipt to send.
     */
    @POST("{microserviceBaseUrl}/api/v3/rentals/{id}/actions/send_receipt/")
    fun sendReceipt(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") rentalId: Long
    ): Call<Void>

    /**
     * rental_mode, role and the time window are required, while station_id and vehicle_type_id are
     * omitted when null. The snake_case Kotlin names match the query keys one to one.
     */
    @GET("{microserviceBaseUrl}/api/v3/scheduled_rentals/available_vehicle_types/")
    fun getAvailableVehicleTypes(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("page") page: Long,
        @Query("page_size") pageSize: Long,
        @Query("role") role: Role,
        @Query("start_date_time") start_date_time: String,
        @Query("end_date_time") end_date_time: String,
        @Query("station_id") station_id: String?,
        @Query("vehicle_type_id") vehicle_type_id: String?,
        @Query("rental_mode") rental_mode: String
    ): Call<Paginated<AvailableVehicleTypeDetail>>


    /***
     * Fetch max rental extension details
     */
    @GET("{microserviceBaseUrl}/api/v3/scheduled_rentals/{id}/max_extension_time_details")
    fun getMaxExtensionTimeDetails(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") scheduledRentalId: String
    ): Call<MaxRentalExtensionDetails>

    /**
     * Reservation steps
     */

    @GET("{microserviceBaseUrl}/api/v3/customers/{id}/reservation_steps")
    fun getReservationSteps(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") id: Long
    ): Call<AvailableReservationSteps>

    /**
     * Rental duration Extension
     */

    @POST("{microserviceBaseUrl}/api/v3/scheduled_rentals/{id}/price_check")
    fun getScheduledRentalExtensionPrice(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") scheduledRentalId: String,
        @Body hashMap: HashMap<String, String>
    ): Call<ScheduledRentalPricingDetails>

    /**
     * The vehicle id is a String path value. The door status goes as JSON, and only the status
     * code comes back.
     */
    @POST("{microserviceBaseUrl}/api/v3/vehicles/{id}/actions/update_door_status/")
    fun updateDoorStatus(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("id") id: String,
        @Query("role") role: Role,
        @Body request: UpdateDoorStatusRequest
    ): Call<Void>

    /**
     * End rental without mobile network
     */
    @POST("{microserviceBaseUrl}/api/v3/rentals/{rental_id}/end_rental_no_mobile_network")
    fun endRentalWithoutNetwork(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Path("rental_id") rentalId: Long,
        @Body input: EndRentalRequest
    ): Call<Void>

    /**
     * Available end stations
     */
    @GET("{microserviceBaseUrl}/api/v3/scheduled_rentals/available_end_stations")
    suspend fun getEndStationsList(
        @Path("microserviceBaseUrl", encoded = true) microserviceBaseUrl: String,
        @Query("station_id") stationId: String,
        @Query("rental_mode") rentalMode: String,
        @Query("start_date_time") startDateTime: String,
        @Query("end_date_time") endDateTime: String,
        @Query("service_id") serviceId: String,
        @Query("vehicle_type_id") vehicleTypeId: String
    ): MutableList<Station>
}

/**
 * The custom getter calls ApiGatewayUrlProvider on every access instead of storing one URL.
 * abortEndRental uses it as its default prefix, which this file-private property can serve only
 * because both are declared in the same file.
 */
private val defaultMicroserviceBaseUrl: String
    get() = ApiGatewayUrlProvider.getInstance().provideUrl()
