package com.lordedex.api.data.network.managers

import com.lordedex.api.domain.userprofile.UpdateMailingAddressRequest
import com.lordedex.api.domain.userprofile.UpdateUserProfileModel
import com.lordedex.api.domain.verification.model.IdentityVerificationStatus
import com.lordedex.api.impl.events.firebase.customer.CustomerPropertiesFirebaseObservable
import com.lordedex.api.impl.mapper.NotificationMode
import com.lordedex.api.impl.networking.repository.customer.CustomerAuthenticationRepository
import com.lordedex.api.impl.requests.ResetPasswordRequest
import com.lordedex.api.impl.requests.VerificationCodeRequest
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.RegistrationStepsResponse
import com.lordedex.api.impl.responses.reservationcriteria.ReservationSteps
import com.lordedex.api.impl.utils.DateUtil
import com.lordedex.api.impl.utils.NullParameterException
import com.lordedex.api.impl.utils.states.SdkCustomerState
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.utils.error.errorcode.SdkErrorCode.CUSTOMER_VERIFICATION_DISABLED
import com.lordedex.api.utils.error.errorcode.SdkErrorCode.NO_CUSTOMER_OBJECT
import com.lordedex.api.utils.error.errorcode.SdkErrorCode.UNAUTHORIZED
import com.lordedex.api.utils.error.exception.SdkException
import com.lordedex.api.utils.error.exception.ServerException
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * CustomerManager contains functions related to Customer Account management.
 */
class CustomerManager(
    private val customerAuthenticationRepository: CustomerAuthenticationRepository,
    private val customerStateFlow: MutableStateFlow<SdkCustomerState>
) {
    /**
     * Send a password reset link to account associated with the phone number or email address .
     */
    suspend fun sendPasswordResetLink(
        phoneNumber: String?,
        email: String?
    ): List<String> {
        if (phoneNumber == null && email == null)
            throw NullParameterException("Both phoneNumber and email cannot be null")
        // Create a new Reset Password Payload
        val resetPasswordRequest = ResetPasswordRequest(phoneNumber, email)
        return customerAuthenticationRepository.resetPassword(resetPasswordRequest).message
    }

    /**
     * Verify the account of the logged in Customer with the given code.
     * @throws SdkException
     */
    suspend fun verifyAccount(verificationCode: String?) {
        // Validate the Customer
        val currentCustomer = loggedInCustomer(customerStateFlow.value) ?: throw SdkException(
            NO_CUSTOMER_OBJECT
        )
        // Save the Customer ID
        val customerId: String = currentCustomer.id.toString()
        // Verify the code for the Customer
        customerAuthenticationRepository.verify(customerId, verificationCode!!)
        // Retrieve the Customer again
        val updatedCustomer = customerAuthenticationRepository.retrieveCustomer()
        // Update State
        customerStateFlow.value = SdkCustomerState.LoggedInCustomerState(updatedCustomer)
    }

    /**
     * @throws SdkException
     */
    suspend fun resendPin() {
        // Validate that this Customer is logged in
        loggedInCustomer(customerStateFlow.value)?.id?.toString()?.let {
            customerAuthenticationRepository.resendPin(
                it
            )
        } ?: throw SdkException(NO_CUSTOMER_OBJECT)
    }

    /**
     * Resend the verification code using the given mode of notification.
     * Throws if customer verification is disabled.
     * @throws SdkException
     */
    suspend fun resendActivationCode(
        verificationEnabled: Boolean,
        mode: NotificationMode
    ) {
        if (!verificationEnabled)
            throw SdkException(CUSTOMER_VERIFICATION_DISABLED)
        // Resolve the contact information with respect to the notification mode
        val phoneNumber =
            if (mode == NotificationMode.SMS) loggedInCustomer(customerStateFlow.value)?.phoneNumber else null
        val email =
            if (mode == NotificationMode.EMAIL) loggedInCustomer(customerStateFlow.value)?.email else null
        // Resend the activation code
        loggedInCustomer(customerStateFlow.value)?.id?.toString()?.let {
            customerAuthenticationRepository.requestVerificationCode(
                it,
                VerificationCodeRequest(phoneNumber, email)
            )
        } ?: throw SdkException(NO_CUSTOMER_OBJECT)
    }

    /**
     * @throws SdkException
     */
    suspend fun updateProfile(updateUserProfile: UpdateUserProfileModel, verificationCode: String?) {
        // Validate if the Customer is logged in, cannot update a non-customer
        val customer = loggedInCustomer(customerStateFlow.value) ?: throw SdkException(NO_CUSTOMER_OBJECT)
        // Get the User Profile Request
        val userProfileRequest = updateUserProfile.getUpdateUserProfileRequest(customer)
        // Evaluate if Mailing Address was updated
        val currentMailingAddress =
            updateUserProfile.mailingAddress?.takeIf { it != customer.mailingAddressDisplay }
        // Update the Customer with everything but the Mailing Address
        userProfileRequest?.let {
            customerAuthenticationRepository.updateCustomer(customer.id, it)
        }
        when {
            // Invoke the Create Mailing Address Request
            !currentMailingAddress.isNullOrBlank() -> updateMailingAddress(
                currentMailingAddress,
                verificationCode
            )
            // The Mailing Address should be deleted here
            updateUserProfile.mailingAddress.isNullOrBlank() -> deleteMailingAddress()
            else -> {
                // No change to the Mailing Address
                if (userProfileRequest != null) {
                    // Retrieve the Customer again to update the values
                    val updatedCustomer = customerAuthenticationRepository.retrieveCustomer()
                    customerStateFlow.value = SdkCustomerState.LoggedInCustomerState(updatedCustomer)
                }
            }
        }
    }

    /**
     * @throws SdkException
     */
    suspend fun updateMailingAddress(
        mailingAddress: String?,
        verificationCode: String?
    ) {
        // Get the ID of the logged in Customer
        val loggedInCustomer = loggedInCustomer(customerStateFlow.value) ?: throw SdkException(
            NO_CUSTOMER_OBJECT
        )
        // Get the Customer ID from the logged in Customer
        val customerId = loggedInCustomer.id
        // Build the Network Request
        val mailingAddressRequest = UpdateMailingAddressRequest(mailingAddress!!, verificationCode!!)
        // Invoke the Update Mailing Address Endpoint
        customerAuthenticationRepository.updateMailingAddress(customerId, mailingAddressRequest)
        // Retrieve the Customer again to update the values
        val updatedCustomer = customerAuthenticationRepository.retrieveCustomer()
        // Update State
        customerStateFlow.value = SdkCustomerState.LoggedInCustomerState(updatedCustomer)
    }

    /**
     * @throws SdkException
     */
    @Throws(SdkException::class, ServerException::class)
    private suspend fun deleteMailingAddress() {
        // Get the ID of the logged in Customer
        val loggedInCustomer = loggedInCustomer(customerStateFlow.value) ?: throw SdkException(
            NO_CUSTOMER_OBJECT
        )
        // Get the Customer ID from the logged in Customer
        val customerId = loggedInCustomer.id
        // Invoke the Delete Mailing Address Endpoint
        customerAuthenticationRepository.deleteMailingAddress(customerId)
        // Retrieve the Customer again to update the values
        val updatedCustomer = customerAuthenticationRepository.retrieveCustomer()
        // Update State
        customerStateFlow.value = SdkCustomerState.LoggedInCustomerState(updatedCustomer)
    }

    /**
     * @throws SdkException
     */
    suspend fun orderRFIDCard(name: String?, mailingAddress: String?) {
        // Validate the Customer
        val currentCustomer = loggedInCustomer(customerStateFlow.value) ?: throw SdkException(
            NO_CUSTOMER_OBJECT
        )
        // Create the request
        val orderRfidRequest = UpdateMailingAddressRequest(name!!, mailingAddress!!)
        // Invoke the Order RF ID Request
        customerAuthenticationRepository.orderRfIdCard(currentCustomer.id, orderRfidRequest)
        // Retrieve the Customer again
        val updatedCustomer = customerAuthenticationRepository.retrieveCustomer()
        // Update State
        customerStateFlow.value = SdkCustomerState.LoggedInCustomerState(updatedCustomer)
    }

    /**
     * @throws SdkException
     */
    suspend fun linkBusinessProfile(businessProfileId: String?) {
        // Validate Customer
        val currentCustomer = loggedInCustomer(customerStateFlow.value) ?: throw SdkException(
            NO_CUSTOMER_OBJECT
        )
        // Link the Business Profile
        customerAuthenticationRepository.linkBusinessProfile(currentCustomer.id, businessProfileId!!)
        // Retrieve the Customer again
        val retrievedCustomer = customerAuthenticationRepository.retrieveCustomer()
        customerStateFlow.value = SdkCustomerState.LoggedInCustomerState(retrievedCustomer)
    }

    /**
     * @throws SdkException
     */
    suspend fun getReservationSteps(): Map<Customer.ProfileMode, ReservationSteps> {
        // Get the Logged In Customer
        val customer =
            loggedInCustomer(customerStateFlow.value) ?: throw SdkException(UNAUTHORIZED)

        val reservationSteps =
            customerAuthenticationRepository.getReservationSteps(customer.id)

        val reservationStepsMap = HashMap<Customer.ProfileMode, ReservationSteps>()
        reservationSteps.businessProfileReservationSteps?.let {
            reservationStepsMap[Customer.ProfileMode.BUSINESS] = it
        }
        reservationSteps.personalProfileReservationSteps?.let {
            reservationStepsMap[Customer.ProfileMode.PERSONAL] = it
        }
        return reservationStepsMap
    }

    /**
     * @throws SdkException
     */
    suspend fun getRegistrationSteps(): RegistrationStepsResponse {
        // Get the Logged in Customer
        val customer =
            loggedInCustomer(customerStateFlow.value) ?: throw SdkException(UNAUTHORIZED)
        return customerAuthenticationRepository.getRegistrationSteps(customer.id)
    }

    /**
     * Get registration allowed configuration for customer.
     */
    suspend fun getRegistrationAllowedMessage(
            latitude: Double,
            longitude: Double
    ) =
            customerAuthenticationRepository.getRegistrationAllowedMessage(latitude, longitude)

    /**
     * Get referrals configuration.
     */
    suspend fun getReferralsConfiguration() = customerAuthenticationRepository.getReferralsConfiguration()

    /**
     * Subscribe for verification status of customer.
     * @param update helps to provides the current Verification State of the Customer
     */
    fun observeCustomerForVerificationStatus(
            catch: ((Error) -> Unit),
            update: (IdentityVerificationStatus) -> Unit
    ): Observable? {
        return loggedInCustomer(customerStateFlow.value)?.let { customer ->
            if (!NetworkAdapter.isOnline()) {
                val customerFromCache =
                        customerAuthenticationRepository.getCustomerFromCache()
                update(customerFromCache.identityVerificationStatus)
            }
            CustomerPropertiesFirebaseObservable(
                    customer.id,
                    catch,
                    CustomerManagerObserveCustomerForVerificationStatusClosure1x1(update)
            )
        }
    }

    suspend fun getCurrentCustomerVerificationStatus(): IdentityVerificationStatus {
        val customer = customerAuthenticationRepository.retrieveCustomer()
        customerStateFlow.value = SdkCustomerState.LoggedInCustomerState(customer)
        return customer.identityVerificationStatus
    }

    /**
     * Create a DriversLicense
     * @throws SdkException
     */
    suspend fun createDriverLicense(
        driverLicenseNumber: String?,
        driverLicenseIssueDate: Date?,
        driverLicenseExpirationDate: Date?,
        driverLicenseState: String?
    ) {
        // Format the dates
        val formattedDLIssueDate = driverLicenseIssueDate?.let { DateUtil.formatToDateString(it) }
        val formattedDLExpirationDate =
            driverLicenseExpirationDate?.let { DateUtil.formatToDateString(it) }
        // Get the Logged In Customer to retrieve customer ID
        val customer = loggedInCustomer(customerStateFlow.value) ?: throw SdkException(
            NO_CUSTOMER_OBJECT
        )
        val driversLicense = Customer.DriversLicense(
            driverLicenseNumber,
            formattedDLIssueDate,
            formattedDLExpirationDate,
            driverLicenseState,
            null
        )
        customerAuthenticationRepository.updateLicense(
            customer.id,
            driversLicense
        )
        val updatedCustomer = customerAuthenticationRepository.retrieveCustomer()
        // Update State
        customerStateFlow.value = SdkCustomerState.LoggedInCustomerState(updatedCustomer)
    }
}
