/*
 * Declares the Retrofit endpoints for customer sign-in, token renewal, password reset, profile and
 * address updates, registration steps, phone and MFA verification, and device-context reporting.
 * Most methods build their path from a defaulted microserviceBaseUrl, which is read from
 * ApiGatewayUrlProvider on each call and inserted unescaped. authenticate, oauthAuthenticate and
 * logOut use fixed paths resolved against the Retrofit base URL. Calls that return a model or Unit
 * throw on a non-2xx status, while logOut and deleteMailingAddress return Response<Unit> for the
 * caller to inspect. Password login, token renewal, OAuth and MFA device verification all return
 * Authentication.
 */
package com.lordedex.api.data.network.services

import com.lordedex.api.analytics.impl.responses.AnalyticsDeviceContext
import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.domain.userprofile.UpdateMailingAddressRequest
import com.lordedex.api.domain.userprofile.UpdateUserProfileRequest
import com.lordedex.api.impl.requests.LinkBusinessProfileRequest
import com.lordedex.api.impl.requests.MFADeviceVerifyRequest
import com.lordedex.api.impl.requests.OauthAuthenticationRequest
import com.lordedex.api.impl.requests.RegistrationUserInfoStepRequest
import com.lordedex.api.impl.requests.ResetPasswordRequest
import com.lordedex.api.impl.requests.VerificationCodeRequest
import com.lordedex.api.impl.requests.VerifyPhoneNumberRequest
import com.lordedex.api.impl.responses.Authentication
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.ReferralsConfiguration
import com.lordedex.api.impl.responses.RegistrationAllowedMessage
import com.lordedex.api.impl.responses.RegistrationStepsResponse
import com.lordedex.api.impl.responses.ResetPasswordResponse
import com.lordedex.api.impl.responses.Role
import com.lordedex.api.impl.responses.reservationcriteria.AvailableReservationSteps
import java.util.HashMap
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface CustomerAuthenticationService {

    /**
     * Sent as multipart form data with parts named username, password and device_id. The leading
     * slash makes the path start at the host root, so any path in the Retrofit base URL is
     * dropped.
     */
    @Multipart
    @POST("/api/v2/authenticate/")
    suspend fun authenticate(
        @Part("username") userName: String,
        @Part("password") password: String,
        @Part("device_id") deviceId: String,
    ): Authentication

    /**
     * The token travels as a multipart part named token rather than a header, and the reply has
     * the same Authentication shape as a login.
     */
    @Multipart
    @POST("{microserviceBaseUrl}/api/v3/accounts/actions/token_renew/")
    suspend fun refreshToken(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Part("token") token: String,
    ): Authentication

    /**
     * As in the other methods that lead with microserviceBaseUrl, later required arguments must be
     * named at the call site, or the first positional value binds to the URL.
     */
    @POST("{microserviceBaseUrl}/api/v3/accounts/actions/reset_password")
    suspend fun sendPasswordResetLink(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Body resetPasswordRequest: ResetPasswordRequest,
    ): ResetPasswordResponse

    /**
     * Unlike the other paths, this one has no leading slash and no gateway placeholder, so
     * Retrofit resolves it relative to the base URL's own path.
     */
    @POST("api/v3/oauth_authenticate")
    suspend fun oauthAuthenticate(@Body oauthAuthenticationRequest: OauthAuthenticationRequest): Authentication

    /**
     * Returns the raw Response, so an error status does not throw and the caller must check it.
     * The leading slash resolves the path against the host root.
     */
    @POST("/api-auth/logout/")
    suspend fun logOut(): Response<Unit>

    /**
     * Only the gateway URL is a parameter, and it has a default, so this can be called with no
     * arguments.
     */
    @GET("{microserviceBaseUrl}/api/v3/customers/")
    suspend fun getCurrentCustomer(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
    ): Customer

    @PATCH("{microserviceBaseUrl}/api/v3/customers/{id}/actions/link_business_profile")
    suspend fun linkBusinessProfile(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Path("id") id: Long,
        @Body linkBusinessProfileRequest: LinkBusinessProfileRequest
    )

    /**
     * Posts the mailing address to order_rfid_card and returns the Customer. The same request type
     * also serves updateMailingAddressV3 on a different path.
     */
    @POST("{microserviceBaseUrl}/api/v3/customers/{id}/order_rfid_card/")
    suspend fun orderRfidCard(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Path("id") id: Long,
        @Body updateMailingAddressRequest: UpdateMailingAddressRequest,
    ): Customer

    @GET("{microserviceBaseUrl}/api/v3/referrals/configurations")
    suspend fun getReferralsConfiguration(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
    ): ReferralsConfiguration

    /**
     * Uses PATCH on the customer resource, with the same Long id segment as the other per-customer
     * calls, and returns the Customer from the reply.
     */
    @PATCH("{microserviceBaseUrl}/api/v3/customers/{id}/")
    suspend fun updateCustomerV3(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Path("id") id: Long,
        @Body updateUserProfileRequest: UpdateUserProfileRequest
    ): Customer

    @GET("{microserviceBaseUrl}/api/v3/customers/{id}/registration_steps")
    suspend fun getRegistrationStep(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Path("id") id: Long,
    ): RegistrationStepsResponse

    /**
     * The body is the nested Customer.DriversLicense type of the response model, while the reply
     * is the whole Customer.
     */
    @POST("{microserviceBaseUrl}/api/v3/customers/{id}/driver_license/")
    suspend fun updateCustomerLicense(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Path("id") id: Long,
        @Body driversLicense: Customer.DriversLicense,
    ): Customer

    @POST("{microserviceBaseUrl}/api/v3/customers/{id}/mailing_address/")
    suspend fun updateMailingAddressV3(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Path("id") id: Long,
        @Body updateMailingAddressRequest: UpdateMailingAddressRequest,
    ): Customer

    /**
     * Targets the same resource as updateMailingAddressV3 but with DELETE. With Response<Unit>,
     * the caller reads the status instead of catching an exception.
     */
    @DELETE("{microserviceBaseUrl}/api/v3/customers/{id}/mailing_address")
    suspend fun deleteMailingAddress(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Path("id") id: Long
    ): Response<Unit>

    /**
     * Here id is a String, and role goes out as a query parameter that is CUSTOMER unless the
     * caller passes another. With two defaulted parameters among the arguments, the body must be
     * passed by name to keep the defaults.
     */
    @POST("{microserviceBaseUrl}/api/v3/customers/{id}/actions/resend_verification_code/")
    suspend fun requestVerificationCode(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Path("id") id: String,
        @Query("role") role: Role = Role.CUSTOMER,
        @Body verificationCodeRequest: VerificationCodeRequest,
    )

    /**
     * Uses POST on the same collection path that getCurrentCustomer reads with GET, here carrying
     * the registration user-info request.
     */
    @POST("{microserviceBaseUrl}/api/v3/customers/")
    suspend fun createCustomer(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Body request: RegistrationUserInfoStepRequest,
    ): Customer

    /**
     * Returns nothing, so success means only that no exception was thrown. Like
     * requestVerificationCode, it takes id as a String and defaults role to CUSTOMER.
     */
    @POST("{microserviceBaseUrl}/api/v3/customers/{id}/actions/verify_phone_number/")
    suspend fun verifyPhoneNumber(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Path("id") id: String,
        @Query("role") role: Role = Role.CUSTOMER,
        @Body verifyPhoneNumberRequest: VerifyPhoneNumberRequest,
    )

    /**
     * Takes only the id path segment and sends no body.
     */
    @POST("{microserviceBaseUrl}/api/v3/customers/{id}/actions/resend_pin/")
    suspend fun resendPin(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Path("id") id: String
    )

    @GET("{microserviceBaseUrl}/api/v3/customers/{id}/reservation_steps")
    suspend fun getReservationSteps(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Path("id") id: Long,
    ): AvailableReservationSteps

    /**
     * Latitude and longitude go out as the lat and lng query values beside role, so each position
     * is a separate request.
     */
    @GET("{microserviceBaseUrl}/api/v3/customers/is_registration_allowed/")
    suspend fun getRegistrationAllowedMessage(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Query("lat") latitude: Double,
        @Query("lng") longitude: Double,
        @Query("role") role: Role = Role.CUSTOMER,
    ): RegistrationAllowedMessage

    /**
     * The map goes to the body converter as is, so the body's field names are whatever keys the
     * caller puts in.
     */
    @POST("{microserviceBaseUrl}/api/v3/customers/mfa/resend/")
    suspend fun resendMfaCode(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Body params: HashMap<String, String>
    )

    /**
     * Verifying the device returns an Authentication, the same result type as authenticate.
     */
    @POST("{microserviceBaseUrl}/api/v3/customers/mfa/verify/")
    suspend fun verifyUserDevice(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Body mfaDeviceVerifyRequest: MFADeviceVerifyRequest
    ): Authentication

    /**
     * Sends the AnalyticsDeviceContext as the body and ignores any response body, though a non-2xx
     * status still throws.
     */
    @POST("{microserviceBaseUrl}/api/v3/send_customer_device_context")
    suspend fun sendDeviceContext(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Body context: AnalyticsDeviceContext
    )
}
