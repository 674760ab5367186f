/*
 * Wraps the logged-in customer's account operations as asynchronous requests against the API
 * gateway. Almost every public method passes its catch callback, plus the completion callback or a
 * closure wrapping it, to createAsyncRequestFactory. The block runs a Retrofit call through
 * networkExecutorHelper, and many blocks then call lordedexWorker.retrieveCustomer so the cached
 * customer reflects the change. Some methods first check lordedexWorker's cached customer
 * synchronously; when it is missing they report an error to catch at once and return a
 * DummyRequest. Profile edits send the profile fields and the mailing address as separate calls,
 * so a single update can make up to three network calls.
 */
package com.lordedex.api.impl.networking.repository

import android.content.Context
import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.domain.userprofile.UpdateMailingAddressRequest
import com.lordedex.api.domain.userprofile.UpdateUserProfileModel
import com.lordedex.api.domain.verification.model.IdentityVerificationStatus
import com.lordedex.api.impl.events.firebase.customer.CustomerFirebaseObservableFactory
import com.lordedex.api.impl.mapper.NotificationMode
import com.lordedex.api.impl.networking.DummyRequest
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.networking.LordedexWorker
import com.lordedex.api.impl.requests.LinkBusinessProfileRequest
import com.lordedex.api.impl.requests.ResetPasswordRequest
import com.lordedex.api.impl.requests.VerificationCodeRequest
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.ReferralsConfiguration
import com.lordedex.api.impl.responses.RegistrationAllowedMessage
import com.lordedex.api.impl.responses.RegistrationStepsResponse
import com.lordedex.api.impl.responses.ResetPasswordResponse
import com.lordedex.api.impl.responses.Role
import com.lordedex.api.impl.responses.reservationcriteria.AvailableReservationSteps
import com.lordedex.api.impl.responses.reservationcriteria.ReservationSteps
import com.lordedex.api.impl.utils.DateUtil
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.impl.utils.NullParameterException
import com.lordedex.api.impl.utils.createAsyncRequestImpl
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.Request
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException
import java.util.Date

/**
 * Holds no mutable state of its own; the logged-in customer and its id always come from
 * lordedexWorker at the moment each call runs.
 */
internal class CustomerRepository(
    private val applicationContext: Context,
    private val createAsyncRequestFactory: CreateAsyncRequestFactory,
    private val networkExecutorHelper: NetworkExecutorHelper,
    private val lordedexWorker: LordedexWorker,
    private val retrofitCalls: RetrofitCalls,
    private val customerFirebaseObservableFactory: CustomerFirebaseObservableFactory,
    private val networkAdapter: NetworkAdapter,
    private val locationUtil: LocationUtil
) {
    /**
     * The URL is fetched from the singleton provider on every call rather than stored, so each
     * request uses whatever URL the provider returns at that moment.
     */
    private fun microserviceBaseUrl() = ApiGatewayUrlProvider.getInstance().provideUrl()
    /**
     * Called only from the private updateProfile when the requested mailing address is blank; it
     * runs synchronously inside that async block and its response is discarded.
     */
    private fun deleteMailingAddress() {
        networkExecutorHelper.executePostCall(
            retrofitCalls.deleteMailingAddress(
                microserviceBaseUrl(),
                lordedexWorker.getNonNullLoggedInCustomerId()
            )
        )
    }

    fun createDriverLicense(
        driverLicenseNumber: String?,
        driverLicenseExpiryDate: Date?,
        dateOfBirth: Date?,
        driverLicenseIssueState: String?,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ): Request {
        return createAsyncRequestFactory.createAsyncRequest(`catch`, CustomerRepositoryCreateDriverLicenseClosure(complete), {
            // Null dates stay null instead of being formatted, so a partial licence can be sent
            // with any field missing.
            val driverLicenseExpiresAt = driverLicenseExpiryDate?.let { DateUtil.formatToDateString(it) }
            val birthDate = dateOfBirth?.let { DateUtil.formatToDateString(dateOfBirth) }
            val licenseRequest = Customer.DriversLicense(driverLicenseNumber, driverLicenseExpiresAt,
                birthDate, driverLicenseIssueState, null)
            networkExecutorHelper.executeCall(
                retrofitCalls.updateCustomerLicense(
                    microserviceBaseUrl(),
                    lordedexWorker.getNonNullLoggedInCustomerId(),
                    licenseRequest)
            )
            // The refreshed customer becomes the block's result and goes to the closure, not
            // straight to complete.
            lordedexWorker.retrieveCustomer(applicationContext)
        })
    }

    fun getCurrentCustomerVerificationStatus(
        `catch`: (Error) -> Unit,
        complete: (IdentityVerificationStatus?) -> Unit
    ): Request {

        return createAsyncRequestFactory.createAsyncRequest(`catch`, complete, {
            // The safe call yields null when retrieveCustomer returns null, so complete can
            // receive a null status.
            lordedexWorker.retrieveCustomer(applicationContext)?.identityVerificationStatus
        })
    }

    fun getCustomer(
        `catch`: (Error) -> Unit,
        complete: (Customer?) -> Unit
    ): Request {
        return createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
            lordedexWorker.retrieveCustomer(applicationContext)
        }
    }

    fun getReferralsConfiguration(
        `catch`: (Error) -> Unit,
        complete: (ReferralsConfiguration) -> Unit
    ) =
        createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
            // The cast throws inside the block if the call returns any other type.
            networkExecutorHelper.executeCall(
                retrofitCalls.getReferralsConfiguration(microserviceBaseUrl())
            ) as ReferralsConfiguration
        }

    fun getRegistrationAllowedMessage(
        latitude: Double,
        longitude: Double,
        `catch`: (Error) -> Unit,
        complete: (RegistrationAllowedMessage) -> Unit
    ) =
        createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
            // The coordinates are sent as given, with the role always fixed to CUSTOMER.
            networkExecutorHelper.executeCall(
                retrofitCalls.getRegistrationAllowedMessage(
                    microserviceBaseUrl(),
                    latitude,
                    longitude,
                    Role.CUSTOMER)
            ) as RegistrationAllowedMessage
        }

    fun getRegistrationSteps(
        `catch`: (Error) -> Unit,
        complete: (RegistrationStepsResponse) -> Unit
    ) = if (lordedexWorker.getCustomerResponse() != null) {
        createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
            networkExecutorHelper.executeCall(
                retrofitCalls.getRegistrationSteps(
                    microserviceBaseUrl(),
                    lordedexWorker.getNonNullLoggedInCustomerId()
                )
            ) as RegistrationStepsResponse
        }
    } else {
        `catch`(Error(SdkException(SdkErrorCode.UNAUTHORIZED)))
        DummyRequest()
    }

    fun getReservationSteps(
        `catch`: (Error) -> Unit,
        complete: (Map<Customer.ProfileMode, ReservationSteps>) -> Unit
    ) =
        if (lordedexWorker.getCustomerResponse() != null) {
            // The block yields AvailableReservationSteps while complete takes a map keyed by
            // profile mode; the closure sits between the two types.
            createAsyncRequestFactory.createAsyncRequest(`catch`, CustomerRepositoryGetReservationStepsClosure(complete)) {
                networkExecutorHelper.executeCall(
                    retrofitCalls.getReservationSteps(
                        microserviceBaseUrl(),
                        lordedexWorker.getNonNullLoggedInCustomerId()
                    )
                ) as AvailableReservationSteps
            }
        } else {
            `catch`(Error(SdkException(SdkErrorCode.UNAUTHORIZED)))
            DummyRequest()
        }

    /**
     * @param [activationCode] will be used to identify the business profile.
     */
    fun linkBusinessProfile(
        activationCode: String,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ): Request {
        // The id is captured once, before the async block, so the request uses the customer cached
        // at call time; a missing customer reports NO_CUSTOMER_OBJECT rather than UNAUTHORIZED.
        val customerId = lordedexWorker.getCustomerResponse()?.id
        return if (customerId != null) {
            createAsyncRequestFactory.createAsyncRequest(`catch`, CustomerRepositoryLinkBusinessProfileClosure(complete)) {
                networkExecutorHelper.executePostCall(
                    retrofitCalls.linkBusinessProfile(
                        ApiGatewayUrlProvider.getInstance().provideUrl(),
                        customerId,
                        LinkBusinessProfileRequest(activationCode)
                    )
                )
                // Refetching after linking makes the updated customer the block's result.
                lordedexWorker.retrieveCustomer(applicationContext)
            }
        } else {
            `catch`.invoke(Error(SdkException(SdkErrorCode.NO_CUSTOMER_OBJECT)))
            DummyRequest()
        }
    }

    /**
     * Observes any change in IdentityVerificationStatus of customer using firebase
     */
    fun observeCustomerForVerificationStatus(
        `catch`: (Error) -> Unit,
        update: (IdentityVerificationStatus?) -> Unit
    ): Observable? {
        // Without a cached customer this returns null and never invokes catch, so callers must
        // handle a null Observable.
        val customerResponse = lordedexWorker.getCustomerResponse()
        return if (customerResponse != null) {
            // Offline, update receives the cached status right away; the Firebase observable is
            // still created afterwards.
            if (!networkAdapter.isOnline()) update(customerResponse.identityVerificationStatus)
            customerFirebaseObservableFactory.create(
                lordedexWorker.getNonNullLoggedInCustomerId(),
                `catch`,
                { update(it.identityVerificationStatus) },
            )
        } else null
    }

    fun orderRfidCard(
        mailingAddress: String,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ): Request {
        // The address is sent together with locationUtil's locale string, and the customer is
        // refetched afterwards.
        return createAsyncRequestFactory.createAsyncRequest(`catch`, CustomerRepositoryOrderRfidCardClosure(complete)) {
            networkExecutorHelper.executeCall(
                retrofitCalls.orderRfidCard(
                    microserviceBaseUrl(),
                    lordedexWorker.getNonNullLoggedInCustomerId(),
                    UpdateMailingAddressRequest(mailingAddress, locationUtil.localeString)
                )
            )
            lordedexWorker.retrieveCustomer(applicationContext)
        }
    }

    /**
     * Resend activation code for sms or email
     * @param [notificationMode] SMS or EMAIL
     */
    fun resendActivationCode(
        customerVerificationEnabled: Boolean,
        notificationMode: NotificationMode,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ): Request {
        // This check happens before any request is built, so a disabled feature never reaches the
        // network.
        if (!customerVerificationEnabled) {
            `catch`.invoke(Error(SdkException(SdkErrorCode.CUSTOMER_VERIFICATION_DISABLED)))
            return DummyRequest()
        }
        // Only SMS fills the phone number and only EMAIL fills the email; for example, SMS builds
        // VerificationCodeRequest(phoneNumber, null). Any other mode leaves both fields null.
        val resendCodeWithSms = (notificationMode == NotificationMode.SMS)
        // The customer's contact details are read synchronously when the method is called, not
        // when the request runs.
        val phoneNumber =
            if (resendCodeWithSms) lordedexWorker.getNonNullLoggedInCustomer().phoneNumber else null
        val email =
            if (notificationMode == NotificationMode.EMAIL) lordedexWorker.getNonNullLoggedInCustomer().email else null
        val request = VerificationCodeRequest(phoneNumber, email)
        return createAsyncRequestFactory.createAsyncRequest(`catch`, CustomerRepositoryResendActivationCodeClosure(complete)) {
            networkExecutorHelper.executePostCall(
                retrofitCalls.requestVerificationCode(
                    microserviceBaseUrl(),
                    lordedexWorker.getNonNullLoggedInCustomerId().toString(),
                    Role.CUSTOMER,
                    request
                )
            )
        }
    }

    /**
     * Resend registration/activation pin
     */
    fun resendPin(
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ): Request {
        // Unlike the other methods, this goes through the top-level createAsyncRequestImpl instead
        // of the injected factory and passes complete directly.
        return createAsyncRequestImpl(`catch`, complete) {
            networkExecutorHelper.executePostCall(
                retrofitCalls.resendPin(
                    microserviceBaseUrl(),
                    lordedexWorker.getNonNullLoggedInCustomerId().toString()
                )
            )
        }
    }

    /**
     * Request reset password link by providing either the phone number or the email
     * Reports a [NullParameterException] if both the parameters are null
     */
    fun sendPasswordResetLink(
        phoneNumber: String?,
        email: String?,
        `catch`: (Error) -> Unit,
        complete: (messages: List<String>) -> Unit
    ): Request {
        return createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
            // When both values are null, catch receives a NullParameterException from inside the
            // async block.
            if (phoneNumber == null && email == null) {
                `catch`(Error(NullParameterException("Both phoneNumber and email cannot be null")))
            }
            // The block's result is the message list from ResetPasswordResponse, which is what
            // complete receives.
            val request = ResetPasswordRequest(phoneNumber, email)
            (networkExecutorHelper.executeCall(
                retrofitCalls.sendPasswordResetLink(
                    microserviceBaseUrl(),
                    request
                )
            ) as ResetPasswordResponse).message
        }
    }

    /**
     * Update mailing address of customer
     */
    fun updateMailingAddress(
        mailingAddress: String,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ): Request {
        // Delegates to the private overload, which always sends the address even when it matches
        // the current one, then refetches the customer.
        return createAsyncRequestFactory.createAsyncRequest(`catch`, CustomerRepositoryUpdateMailingAddressClosure(complete)) {
            updateMailingAddress(mailingAddress)
            lordedexWorker.retrieveCustomer(applicationContext)
        }
    }

    /**
     * @param mailingAddress Provide null if mailing address cannot be edited.
     * @return A Request.
     */
    fun updateProfile(
        firstName: String?,
        lastName: String?,
        phoneNumber: String?,
        mailingAddress: String?,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ): Request {
        // Wraps the four fields in an UpdateUserProfileModel; a null mailingAddress leaves the
        // address untouched in the private updateProfile.
        return createAsyncRequestFactory.createAsyncRequest(`catch`, CustomerRepositoryUpdateProfileClosure(complete)) {
            updateProfile(
                UpdateUserProfileModel(
                    phoneNumber = phoneNumber,
                    mailingAddress = mailingAddress,
                    firstName = firstName,
                    lastName = lastName
                )
            )
        }
    }

    /**
     * Verify customer with verification code
     * @param[code] is a verification code received by a customer via sms or email
     */
    fun verifyAccount(
        context: Context,
        code: String,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ): Request {
        // The refetch uses the caller's context here rather than applicationContext.
        return createAsyncRequestFactory.createAsyncRequest(`catch`, CustomerRepositoryVerifyAccountClosure(complete)) {
            lordedexWorker.verifyAccount(microserviceBaseUrl(), code)
            lordedexWorker.retrieveCustomer(context)
        }
    }

    /**
     * Sends the new address with the locale string; the cast throws inside the calling block if
     * the response is not a Customer.
     */
    private fun updateMailingAddress(mailingAddress: String) =
        networkExecutorHelper.executeCall(
            retrofitCalls.updateMailingAddressV3(
                microserviceBaseUrl(),
                lordedexWorker.getNonNullLoggedInCustomerId(),
                UpdateMailingAddressRequest(mailingAddress, locationUtil.localeString)
            )
        ) as Customer

    /**
     * Saves the requested profile info in the backend.
     * @param updateUserProfileModel with all attribute values
     */
    fun updateProfile(
        updateUserProfileModel: UpdateUserProfileModel,
        `catch`: (Error) -> Unit,
        complete: () -> Unit
    ): Request {
        // Same flow as the field-based overload, but the caller supplies a complete model.
        return createAsyncRequestFactory.createAsyncRequest(
            `catch`,
            CustomerRepositoryUpdateProfileClosure3(complete)
        ) { updateProfile(updateUserProfileModel) }
    }

    /**
     * Runs synchronously inside an async block. It compares the model against the current
     * customer, sends only what is needed, then refetches.
     */
    private fun updateProfile(model: UpdateUserProfileModel) {
        val customer = lordedexWorker.getNonNullLoggedInCustomer()
        // A null request skips the profile call, leaving only the mailing address step.
        val request = model.getUpdateUserProfileRequest(customer)
        // Holds the new address only when it differs from the customer's mailingAddressDisplay;
        // otherwise it is null.
        val shouldUpdateMailingAddress =
            (model.mailingAddress?.takeIf { it != customer.mailingAddressDisplay })
        if (request != null) {
            // The response is cast to Customer but not used, since the customer is refetched at
            // the end anyway.
            networkExecutorHelper.executeCall(
                retrofitCalls.updateCustomerV3(
                    microserviceBaseUrl(),
                    lordedexWorker.getNonNullLoggedInCustomerId(),
                    request
                )
            ) as Customer
        }
        // The mailing address is updated or deleted separately from the profile request
        when {
            // Examples: with a model address of "" and a display of "Main St", the value is "",
            // which is blank, so the address is deleted. A null model address gives null and
            // nothing happens. "Oak Rd" differing from the display is sent as an update. An
            // address equal to the display gives null and is skipped unless it is itself blank.
            shouldUpdateMailingAddress.isNullOrBlank() -> if (model.mailingAddress?.isBlank() == true) deleteMailingAddress()
            else -> updateMailingAddress(shouldUpdateMailingAddress!!)
        }
        // Refetching last means the cached customer reflects both the profile and the address
        // calls.
        lordedexWorker.retrieveCustomer(applicationContext)
    }
}
