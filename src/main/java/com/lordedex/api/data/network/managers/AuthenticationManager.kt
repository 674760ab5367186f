/*
 * Coordinates customer sign-in, sign-out, token refresh, sign-up and two-factor device
 * verification, keeping stored tokens, the shared customer state flow and dependent services in
 * step. Each sign-in path first logs out and calls the repository. It then passes the response
 * through saveAuthResponse, which stores either the nonce or the tokens, and runs
 * performLoginActions, which loads the customer, publishes it to customerStateFlow and
 * authenticates analytics, crash reporting, Firebase, hardware and vehicle-condition sync. Logging
 * out reverses this, and both paths end by rewiring the shared rental and vehicle observables to
 * match the new state.
 */
package com.lordedex.api.data.network.managers

import android.content.Context
import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.analytics.impl.responses.AnalyticsDeviceContext
import com.lordedex.api.analytics.reporting.CrashReporter
import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.cache.condition.VehicleConditionSyncHelper
import com.lordedex.api.impl.events.firebase.MutableFirebaseObservables
import com.lordedex.api.impl.events.firebase.customer.CustomerPropertiesFirebaseObservable
import com.lordedex.api.impl.events.firebase.customer.CustomerPropertiesFirebaseObserver
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.networking.applyParallelAndWait
import com.lordedex.api.impl.networking.repository.carsharingservice.CarsharingServiceApiService
import com.lordedex.api.impl.networking.repository.customer.CustomerAuthenticationRepository
import com.lordedex.api.impl.requests.MFADeviceVerifyRequest
import com.lordedex.api.impl.requests.OauthAuthenticationRequest
import com.lordedex.api.impl.requests.RegistrationUserInfoStepRequest
import com.lordedex.api.impl.responses.Authentication
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.utils.AuthenticationUtils
import com.lordedex.api.impl.utils.FirebaseUtil
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.states.SdkCustomerState
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.impl.utils.states.updateCustomer
import com.lordedex.api.impl.networking.runParallelAndWait
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException
import com.lordedex.api.utils.error.exception.ServerException
import com.lordedex.api.utils.error.exception.offline.OfflineModeException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber

/**
 * The manager keeps no token in a field: tokens and the nonce are read and written through
 * authenticationUtils and firebaseUtil with the caller's Context, and the customer is kept only in
 * customerStateFlow, so every method works from the same shared state.
 */
internal class AuthenticationManager(
    private val customerAuthenticationRepository: CustomerAuthenticationRepository,
    private val carsharingServiceApiService: CarsharingServiceApiService,
    private val authenticationUtils: AuthenticationUtils,
    private val hardwareManager: HardwareManager,
    private val customerStateFlow: MutableStateFlow<SdkCustomerState>,
    private val crashReporter: CrashReporter,
    private val analyticsHandler: AnalyticsHandler,
    private val firebaseUtil: FirebaseUtil = FirebaseUtil,
    private val onServicesChanged: () -> Unit = AuthenticationManagerClosure,
    internal val createAsyncRequestFactory: CreateAsyncRequestFactory,
    internal val networkExecutorHelper: NetworkExecutorHelper,
    internal val retrofitCalls: RetrofitCalls,
) {
    /**
     * logOut disposes whatever observable is held here before clearing state; null means there is
     * nothing to dispose.
     */
    internal var customerObservable: Observable? = null

    // The callback-style AuthenticationRepository*Closure classes (its former name) use these members.
    internal val hardwareProvidersManager get() = hardwareManager.hardwareProvidersManager

    /**
     * Rebuilds an Authentication from stored values for the reAuth callback: the current
     * authorization token, an empty string in the second position, the Firebase token and any
     * pending multi-factor nonce.
     */
    private fun getCachedAuthentication(context: Context) = Authentication(
        authenticationUtils.getAuthorizationToken(context),
        "",
        firebaseUtil.getFirebaseToken(context),
        getMultiFactorNonce(context)
    )

    /**
     * Gets the analytics device context necessary for the analytics endpoint
     */
    internal suspend fun getDeviceContext(context: Context) = suspendCoroutine<AnalyticsDeviceContext> { cont ->
        analyticsHandler.getDeviceContext(
            context,
            AuthenticationManagerGetDeviceContextClosure2x1(cont)
        )
    }

    /**
     * Checks that the customer is logged in
     * @return true if logged in
     */
    private fun isCustomerLoggedIn(): Boolean {
        return getLoggedInCustomer() != null
    }

    /**
     * Derives the customer from the latest customerStateFlow value via loggedInCustomer;
     * isCustomerLoggedIn and observeCustomer treat a null result as logged out.
     */
    internal fun getLoggedInCustomer() = loggedInCustomer(customerStateFlow.value)

    /**
     * Get the current cached nonce
     */
    private fun getMultiFactorNonce(context: Context): String? {
        return authenticationUtils.getNonce(context)
    }

    /**
     * Initialize Customer Property observer
     */
    private fun initializeCustomerFirebaseObserver(context: Context) {
        CustomerPropertiesFirebaseObserver.init(context, customerStateFlow)
    }

    /**
     * Perform actions necessary after a customer logs in.
     */
    @Throws(SdkException::class)
    private suspend fun performLoginActions(context: Context) {
        Timber.d("Performing additional login actions")
        try {
            // The customer is fetched and published first because later steps need its id, and
            // updateMutableObservables checks isCustomerLoggedIn, which reads the state just set.
            val customer = customerAuthenticationRepository.retrieveCustomer()
            customerStateFlow.value = SdkCustomerState.LoggedInCustomerState(customer)
            val customerId = customer.id
            resetServices()
            analyticsHandler.clearSentInitialDataFlag()
            analyticsHandler.sendInitialAnalytics(customerId)
            crashReporter.setCustomerId(customerId)
            firebaseUtil.authenticateFirebase(context)
            initializeCustomerFirebaseObserver(context)
            updateMutableObservables()
            // Hardware receives the token already stored by saveAuthResponse, or the existing one
            // on reAuth, together with the customer id as a string.
            hardwareManager.authenticate(authenticationUtils.getAuthorizationToken(context), customerId.toString())
            VehicleConditionSyncHelper.observeUpdates()
        } catch (ex: SdkException) {
            // Only a failed customer retrieval ends the session here; any other SdkException
            // leaves the tokens in place. Either way the exception is rethrown to the caller.
            if (ex.errorCode == SdkErrorCode.CUSTOMER_RETRIEVAL_ERROR) {
                logOut(context)
            }
            throw ex
        }
    }

    /**
     * Perform actions necessary after a customer logs out.
     */
    private suspend fun performLogoutActions(context: Context) {
        Timber.d("Performing additional logout actions")
        // The server logout is skipped when hardware de-authentication reports failure or no token
        // is stored, while the local clean-up below runs in both of those cases.
        val success = hardwareManager.deAuthenticate()
        // only send the logout server request if we have an authorization token to log out
        if (success && authenticationUtils.getAuthorizationToken(context).isNotEmpty()) {
            try {
                customerAuthenticationRepository.logOut()
            } catch (ex: ServerException) {
                // A ServerException is logged and swallowed so local state is still cleared;
                // exceptions of other types leave this method before the clean-up.
                Timber.e(ex, "Server exception during logout %s", ex.httpErrorCode)
            }
        }
        authenticationUtils.clearAuthorizationToken(context)

        analyticsHandler.clearCustomerIdAndPushBufferedEvents()
        crashReporter.clearCustomerId()
        resetServices()
        customerAuthenticationRepository.clearCustomerCache()
        // State is set to logged out before updateMutableObservables runs, so the rental
        // observables take the logged-out branch.
        customerStateFlow.value = SdkCustomerState.LoggedOutCustomerState
        firebaseUtil.clearToken(context)
        updateMutableObservables()
    }

    internal fun clearCache() = customerAuthenticationRepository.clearCustomerCache()

    /**
     * Blocking wrapper for callers outside coroutines; it runs only the logout actions and, unlike
     * logOut, does not dispose customerObservable or the vehicle-condition sync.
     */
    internal fun logoutSync(context: Context) = runBlocking { performLogoutActions(context) }

    /**
     * Clear cached and available services.
     */
    private fun resetServices() {
        // Null is the no-services value that updateMutableObservables maps to Closure2x1 instead
        // of a list of service ids.
        carsharingServiceApiService.servicesToShow = null
        carsharingServiceApiService.cachedServices.clear()
        // and the stored list, which otherwise stands in for a fetch: a guest whose sign-in is refused gets the services again
        carsharingServiceApiService.servicesCache.clear()

        // The injected callback runs only after all three service holders are emptied.
        onServicesChanged()
    }

    private fun saveAuthResponse(context: Context, authentication: Authentication) {
        // First check if we need to store a new multi factor nonce
        val nonce = authentication.nonce
        // A non-blank nonce takes precedence over any token in the same response: the nonce is
        // stored and the method throws before either token is saved, leaving verifyUserDevice to
        // complete sign-in.
        if (!nonce.isNullOrBlank()) {
            Timber.d("Save device nonce")
            saveMultiFactorNonce(context, nonce);
            // A nonce means 2FA is required, so stop here
            throw SdkException(SdkErrorCode.TWO_FACTOR_AUTHENTICATION_REQUIRED)
        }
        val authorizationToken = authentication.authorizationToken
        // Null or blank tokens leave the stored values untouched rather than overwriting them.
        if (!authorizationToken.isNullOrBlank()) {
            Timber.d("Saving authorization token")
            authenticationUtils.setAuthorizationToken(context, authorizationToken)
        }
        val firebaseToken = authentication.firebaseToken
        if (!firebaseToken.isNullOrBlank()) {
            Timber.d("Save firebase auth token")
            firebaseUtil.setFirebaseAuthToken(context, firebaseToken)
        }
    }

    /**
     * Save a nonce to do 2FA
     * @param context
     * @param mfaNonce
     */
    private fun saveMultiFactorNonce(context: Context, mfaNonce: String) {
        authenticationUtils.setNonce(context, mfaNonce)
    }

    private suspend fun sendDeviceContext(context: Context) {
        // Suspends until the analytics handler delivers the device context through its callback.
        val deviceContext = getDeviceContext(context)
        try {
            customerAuthenticationRepository.sendDeviceContext(deviceContext)
        } catch (ex: ServerException) {
            Timber.d("Server returned 304")
        }
    }

    /**
     * Update Mutable Observables with proper observables. (rentals and vehicle listeners)
     */
    private fun updateMutableObservables() {
        // Rental and vehicle observables are rewired in two blocks run in parallel; the call
        // returns once both have finished.
        runParallelAndWait({
            val mutableObservables = MutableFirebaseObservables.mutableRentalObservables
            if (isCustomerLoggedIn()) {
                // The logged-in closure is given this manager so it can reach the manager's
                // members; the logged-out closure takes no arguments.
                mutableObservables.applyParallelAndWait(
                    AuthenticationManagerUpdateMutableObservablesClosure1x1(this@AuthenticationManager)
                )
            } else {
                mutableObservables.applyParallelAndWait(AuthenticationManagerUpdateMutableObservablesClosure1x2)
            }
        }, {
            val mutableObservables = MutableFirebaseObservables.mutableVehicleObservables
            val services = carsharingServiceApiService.servicesToShow
            if (services == null) {
                mutableObservables.applyParallelAndWait(AuthenticationManagerUpdateMutableObservablesClosure2x1)
            } else {
                // For example, services with ids 3 and 7 produce the list [3, 7], which is passed
                // to Closure2x2.
                val serviceIds = services.map { it.id }
                mutableObservables.applyParallelAndWait(AuthenticationManagerUpdateMutableObservablesClosure2x2(serviceIds))
            }
        })
    }

    /**
     * Refreshes the customer into the state flow. Unlike performLoginActions, an SdkException is
     * swallowed and null returned, and only CUSTOMER_RETRIEVAL_ERROR triggers a logout.
     */
    suspend fun getCustomer(applicationContext: Context): Customer? {
        return try {
            customerAuthenticationRepository.retrieveCustomer().also {
                updateCustomer(customerStateFlow, it)
            }
        } catch (ex: SdkException) {
            if (ex.errorCode == SdkErrorCode.CUSTOMER_RETRIEVAL_ERROR) {
                logOut(applicationContext)
            }

            null
        }
    }

    suspend fun logOut(context: Context) {
        // Observers are disposed before the state is cleared, so they stop before the customer is
        // removed.
        customerObservable?.dispose()
        VehicleConditionSyncHelper.dispose()
        performLogoutActions(context);
    }

    suspend fun login(context: Context, email: String, password: String) {
        // Starting from a cleared session means a failed login leaves no previous account signed
        // in.
        logOut(context)
        val deviceId = analyticsHandler.getDeviceUUID(context)
        val authResponse = customerAuthenticationRepository.login(email, password, deviceId)
        Timber.d("Login successful")
        saveAuthResponse(context, authResponse)
        // The device context is sent only after the login actions succeed; a response carrying a
        // nonce throws in saveAuthResponse and skips both steps.
        performLoginActions(context);
        sendDeviceContext(context)
    }

    /**
     * Follows the same flow as login, but without sending the device context.
     */
    suspend fun oauthLogin(context: Context, code: String, phone: String, state: String) {
        logOut(context)
        val oauthAuthRequestBody = OauthAuthenticationRequest(code, phone, state)
        val authResponse = customerAuthenticationRepository.oauthLogin(oauthAuthRequestBody)
        Timber.d("Oauth Login successful")
        saveAuthResponse(context, authResponse)
        performLoginActions(context)
    }

    fun observeCustomer(`catch`: (Error) -> Unit, update: (Customer) -> Unit): Observable? {
        val customer = getLoggedInCustomer()
        return if (customer != null) {
            // When the network is not reliable, the cached customer is delivered at once, so the
            // caller gets a value without waiting for the observable.
            if (!NetworkAdapter.isNetworkReliable()) {
                update(customer)
            }
            CustomerPropertiesFirebaseObservable(customer.id, `catch`, update)
        } else {
            null
        }
    }

    @Throws(SdkException::class)
    suspend fun reAuth(context: Context) {

        // Only refresh the authorization token while online
        if (NetworkAdapter.isOnline()) {
            // When offline, the token refresh is skipped and the stored session is reused by the
            // cache check below.
            val oldToken = authenticationUtils.getAuthorizationToken(context)
            if (oldToken.isNotEmpty()) {
                try {
                    customerAuthenticationRepository.reAuth(oldToken) {
                        getCachedAuthentication(context)
                    }.let {
                        // Without an authorization token in the response the customer is logged out
                        if (it.authorizationToken != null) {
                            saveAuthResponse(context, it)
                        } else {
                            // Log out the user
                            logOut(context)
                        }
                    }
                } catch (ex: ServerException) {
                    Timber.e(ex, "Server exception during reAuth %s", ex.httpErrorCode)
                    // Only UNAUTHORIZED ends the session; other server errors propagate and skip
                    // the login actions below.
                    when (ex.errorCode) {
                        SdkErrorCode.UNAUTHORIZED -> logOut(context)
                        else -> throw ex
                    }
                }
            } else {
                // Being online with no stored token counts as logged out.
                logOut(context)
            }
        }

        try {
            // The cached-customer lookup acts as a gate: an OfflineModeException means no one is
            // logged in and the login actions are skipped; otherwise performLoginActions runs
            // again and retrieves the customer.
            customerAuthenticationRepository.getCustomerFromCache()
            performLoginActions(context)
        } catch (ex: OfflineModeException) {
            Timber.d("No logged in customer on reAuth")
        }
    }

    /**
     * Resend the 2fa code.
     *
     * @throws SdkException
     */
    suspend fun resendMfaCode(context: Context) {
        val nonce = getMultiFactorNonce(context)
        // Without a nonce left by a two-factor login there is no code to resend.
        if (nonce == null)
            throw SdkException(SdkErrorCode.ERROR_VERIFYING_DEVICE)
        customerAuthenticationRepository.resendMfaCode(hashMapOf("nonce" to nonce))
    }

    suspend fun signUp(context: Context, signUpRequest: RegistrationUserInfoStepRequest) {
        logOut(context)

        signUpRequest.deviceId = analyticsHandler.getDeviceUUID(context)
        customerAuthenticationRepository.createCustomer(signUpRequest).also {
            // A missing _id stops sign-up: state is cleared again and no login is attempted.
            if (it._id == null) {
                // no customer id was returned
                logOut(context)
                return
            }
            // The following login starts with logOut, whose clean-up calls clearCustomerCache.
            customerAuthenticationRepository.updateCustomerCache(it)
        }
        // after creating the customer do a login.
        login(context, signUpRequest.email, signUpRequest.password)
    }

    suspend fun verifyUserDevice(context: Context, userEnteredCode: String) {
        val nonce = getMultiFactorNonce(context)
        // Verification needs the nonce stored when a login response demanded two-factor
        // authentication.
        if (nonce == null) {
            throw SdkException(SdkErrorCode.ERROR_VERIFYING_DEVICE)
        }
        // Log out first before verifying the device
        performLogoutActions(context)
        // The nonce read above is still valid after the logout, because performLogoutActions
        // clears the authorization and Firebase tokens but not the nonce.
        val verificationBody = MFADeviceVerifyRequest(userEnteredCode, nonce)
        val authResponse = customerAuthenticationRepository.verifyUserDevice(verificationBody)
        saveAuthResponse(context, authResponse)
        performLoginActions(context)
        sendDeviceContext(context)
        // The nonce is cleared only after sign-in succeeds, so after a failed verification the
        // same nonce stays available for another attempt or for resendMfaCode.
        authenticationUtils.clearNonce(context)
    }
}
