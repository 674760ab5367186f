/*
 * Implements the worker that logs in, refreshes tokens, fetches the current customer and verifies
 * accounts by sending requests through the inherited execute helpers on retrofitCalls. Tokens and
 * the nonce are kept in preferences through AuthenticationUtils and FirebaseUtil. The customer is
 * held in a CustomerCache, and settings in a nullable SettingsCache. reAuth and retrieveCustomer
 * check NetworkAdapter first, so that a device without a usable network falls back to stored
 * values instead of calling the server.
 */
package com.lordedex.api.impl.networking

import android.content.Context
import com.google.firebase.auth.FirebaseAuthException
import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.analytics.AnalyticsHandlerImpl
import com.lordedex.api.data.network.CachedExecutorHelper
import com.lordedex.api.impl.requests.VerifyPhoneNumberRequest
import com.lordedex.api.impl.responses.Authentication
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Role
import com.lordedex.api.impl.utils.AuthenticationUtils
import com.lordedex.api.impl.utils.FirebaseUtil
import com.lordedex.api.impl.utils.RetrofitClient
import com.lordedex.api.interfaces.models.FirebaseConfiguration
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.offline.objectcache.CustomerCache
import com.lordedex.api.offline.objectcache.SettingsCache
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException
import com.lordedex.api.utils.error.exception.ServerException
import retrofit2.Call
import java.io.IOException

class LordedexWorkerImpl(
    context: Context,
    retrofitlient: RetrofitClient,
    private var authenticationUtils: AuthenticationUtils,
    private var firebaseUtil: FirebaseUtil,
    analyticsHandler: AnalyticsHandler = AnalyticsHandlerImpl()
) : NetworkingBaseImpl<RetrofitCalls>(RetrofitCalls::class.java, retrofitlient, analyticsHandler),
    LordedexWorker {

    /**
     * Set only in retrieveCustomer's ServerException handler: true when the server's message
     * contains the permission-denied text, false for any other server error.
     */
    private var isDriver: Boolean = false
    private var settingsCache: SettingsCache? = null
    /**
     * Holds the NetworkAdapter object itself, so every instance shares the same connectivity
     * checks.
     */
    private val networkAdapter = NetworkAdapter
    private var customerResponseCache: CustomerCache

    /**
     * Both caches are built from the constructor context. settingsCache can later be set to null
     * by clearSettingsCache or replaced through setSettingsCache, which is why it is nullable.
     */
    init {
        customerResponseCache = CustomerCache(context)
        settingsCache = SettingsCache(context)
    }

    /**
     * Runs the given call through the base class execute and returns its body. Network failures
     * surface as IOException and server errors as ServerException.
     */
    @Throws(IOException::class, ServerException::class)
    override fun <T> callService(
        t: T,
        call: Call<T>
    ): T {
        return execute(call)
    }

    @Throws(FirebaseAuthException::class)
    override fun authenticateFirebase(context: Context) {
        firebaseUtil.authenticateFirebase(context)
    }

    @Throws(IOException::class, ServerException::class)
    override fun login(userEmail: String, password: String, deviceId: String?): Authentication {
        // A null deviceId is sent as an empty string, so the authenticate request always carries a
        // device id argument.
        return execute(retrofitCalls.authenticate(userEmail, password, deviceId ?: ""))
    }

    /**
     * Clears the stored authorization token, the in-memory customer and the Firebase token. The
     * nonce and the customer cache are left alone; clearNonce and clearCache handle those
     * separately.
     */
    override fun logoutSync(context: Context) {
        authenticationUtils.clearAuthorizationToken(context)
        customerResponse = null
        firebaseUtil.clearToken(context)
    }

    override fun clearCache() {
        customerResponseCache.clear()
    }

    override fun clearNonce(context: Context) {
        authenticationUtils.clearNonce(context)
    }

    override fun clearSettingsCache() {
        settingsCache?.clear()
        settingsCache = null
    }

    override fun getAuthFromPrefs(context: Context): Authentication {
        val authToken = authenticationUtils.getAuthorizationToken(context)
        return Authentication(
            authToken,
            "",
            firebaseUtil.getFirebaseToken(context),
            authenticationUtils.getNonce(context)
        )
    }

    override fun getSettingsCache(): SettingsCache? = settingsCache

    override fun setSettingsCache(settingsCache: SettingsCache?) {
        this.settingsCache = settingsCache
    }

    override fun getCustomerResponse(): Customer? = customerResponseCache.get()

    override fun setCustomerResponse(customerResponse: Customer?) {
        customerResponseCache.set(customerResponse)
    }

    /**
     * Throws SdkException with NO_CUSTOMER_OBJECT when no customer is held, so callers that need a
     * customer id fail fast.
     */
    override fun getNonNullLoggedInCustomer(): Customer = customerResponse
            ?: throw SdkException(SdkErrorCode.NO_CUSTOMER_OBJECT)

    override fun getNonNullLoggedInCustomerId(): Long = nonNullLoggedInCustomer.id

    override fun getNonce(context: Context): String? {
        return authenticationUtils.getNonce(context)
    }

    override fun initializeFirebase(
        context: Context,
        firebaseConfiguration: FirebaseConfiguration
    ) {
        firebaseUtil.initializeFirebase(context, firebaseConfiguration)
    }

    /**
     * Builds the stored Authentication first, so the same value can be returned unchanged when the
     * network is not reliable.
     */
    override fun reAuth(context: Context): Authentication? {
        val authToken = authenticationUtils.getAuthorizationToken(context)
        var authentication = getAuthFromPrefs(context)
        // if there is no token at all on this device, return null
        if (authToken.isEmpty()) {
            return null
        }

        if (networkAdapter.isNetworkReliable()) {
            // The refresh call and the stored authentication are both handed to
            // CachedExecutorHelper, and its result replaces the stored value.
            authentication = CachedExecutorHelper.executeCall(
                {
                    execute(
                        retrofitCalls.refreshToken(token = authToken)
                    )
                }, authentication, LordedexWorkerImpl::class.java.name
            )
        }
        return authentication
    }

    /**
     * Retrieves a customer via server call, unless offline
     */
    override fun retrieveCustomer(context: Context): Customer? {

        try {
            // When offline, the cached customer is copied into customerResponse and returned, and
            // the server is not contacted.
            if (!networkAdapter.isOnline()) {
                customerResponse = customerResponseCache.get()
                return customerResponse
            }

            val customerResponse = execute(retrofitCalls.getCurrentCustomer())

            // A customer with id 0 is treated as a failed retrieval: the cache is emptied and the
            // user is logged out before the error is thrown.
            if (customerResponse.id == 0L) {
                customerResponseCache.set(null)
                logoutSync(context)
                throw SdkException(SdkErrorCode.CUSTOMER_RETRIEVAL_ERROR)
            }

            // The customer is returned by reading it back from the cache, so callers receive what
            // the cache holds.
            customerResponseCache.set(customerResponse)

            this.customerResponse = customerResponseCache.get()
            return customerResponseCache.get()

        } catch (e: ServerException) {
            isDriver = e.message?.contains(
                "You do not have permission to perform this action.",
                false
            ) == true
            // The exception is always rethrown; the handler only records isDriver before passing
            // the error on.
            throw e
        }
    }

    override fun saveAuthResponseToPrefs(context: Context, authentication: Authentication) {
        // A null token is skipped rather than written, so a response that lacks one leaves the
        // previously stored value in place.
        authentication.authorizationToken?.let {
            authenticationUtils.setAuthorizationToken(context, it)
        }
        authentication.firebaseToken?.let {
            firebaseUtil.setFirebaseAuthToken(context, it)
        }

    }

    override fun saveNonceToPrefs(context: Context, nonce: String) {
        authenticationUtils.setNonce(context, nonce)
    }

    /**
     * Needs a logged-in customer, because nonNullLoggedInCustomerId throws when none is held. The
     * request is always sent with Role.CUSTOMER.
     */
    override fun verifyAccount(baseUrl: String, accountVerificationCode: String) {
        executeWithoutResult(
            retrofitCalls.verify(
                baseUrl, nonNullLoggedInCustomerId.toString(),
                Role.CUSTOMER, VerifyPhoneNumberRequest(accountVerificationCode)
            )
        )
    }
}
