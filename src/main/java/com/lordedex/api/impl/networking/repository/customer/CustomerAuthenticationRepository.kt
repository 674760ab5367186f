/*
 * Wraps each customer and authentication request in a coroutine timeout, gives all their failures
 * one shared handling, and keeps a Customer in two cache layers. Each timed call passes a
 * per-operation closure object as the withTimeout block under the RELAXED timeout. An
 * HttpException is replaced by whatever cachingStrategy.handleHttpException returns. A timeout or
 * IOException clears NetworkAdapter.isNetworkFast and is then rethrown. Customer values are
 * written both to customerCache and to the CachingStrategy.inMemoryCacheMap entry keyed by the
 * Customer simple class name, and reads fall back from memory to customerCache. retrieveCustomer
 * and reAuth are the only timed calls that recover from a transport failure instead of throwing.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.analytics.impl.responses.AnalyticsDeviceContext
import com.lordedex.api.data.network.services.CustomerAuthenticationService
import com.lordedex.api.data.network.strategies.CachingStrategy
import com.lordedex.api.data.network.strategies.TimeoutPolicy
import com.lordedex.api.domain.userprofile.UpdateMailingAddressRequest
import com.lordedex.api.domain.userprofile.UpdateUserProfileRequest
import com.lordedex.api.impl.requests.MFADeviceVerifyRequest
import com.lordedex.api.impl.requests.OauthAuthenticationRequest
import com.lordedex.api.impl.requests.RegistrationUserInfoStepRequest
import com.lordedex.api.impl.requests.ResetPasswordRequest
import com.lordedex.api.impl.requests.VerificationCodeRequest
import com.lordedex.api.impl.responses.Authentication
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.ReferralsConfiguration
import com.lordedex.api.impl.responses.RegistrationAllowedMessage
import com.lordedex.api.impl.responses.RegistrationStepsResponse
import com.lordedex.api.impl.responses.ResetPasswordResponse
import com.lordedex.api.impl.responses.reservationcriteria.AvailableReservationSteps
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.offline.objectcache.CustomerCache
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException
import com.lordedex.api.utils.error.exception.ServerException
import com.lordedex.api.utils.error.exception.offline.OfflineModeException

import java.io.IOException
import java.util.HashMap

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

import retrofit2.HttpException
import retrofit2.Response

import timber.log.Timber

/**
 * Keeps no per-call state of its own. The in-memory map is always reached through the
 * CachingStrategy object itself, so every user of that object shares it. handleHttpException goes
 * through the injected cachingStrategy, which defaults to that same object.
 */
class CustomerAuthenticationRepository(
    internal val customerAuthenticationService: CustomerAuthenticationService,
    private val customerCache: CustomerCache,
    private val cachingStrategy: CachingStrategy = CachingStrategy
) {

    /**
     * Clears both stores that every cached read in this class consults: customerCache is given
     * null, and the memory entry under the Customer key is removed.
     */
    fun clearCustomerCache() {
        customerCache.set(null)
        CachingStrategy.inMemoryCacheMap.clear(Customer::class.java.simpleName)
    }

    /**
     * Network-only, even though the result is a Customer: the new customer is returned without
     * being written to either cache. The caches keep whatever they held before until
     * retrieveCustomer, a write-through update or updateCustomerCache replaces it.
     */
    suspend fun createCustomer(request: RegistrationUserInfoStepRequest): Customer {
        try {
            // withTimeout throws TimeoutCancellationException when the RELAXED limit elapses.
            // Because that is an Exception, it lands in the catch below together with transport
            // and HTTP failures.
            return withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryCreateCustomerInlinedNetworkOnlyDefaultClosure(this, request)
            )
        } catch (e: Exception) {
            // Every failure is logged once here, before it is sorted into one of the three
            // branches.
            Timber.e(e, "Facing exception")
            // The HttpException itself is never rethrown; the value built from it by
            // handleHttpException is thrown in its place. The type argument matches this method's
            // result type.
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<Customer>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
    }

    @Throws(ServerException::class)
    suspend fun deleteMailingAddress(addressId: Long): Response<Unit> {
        try {
            return withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryDeleteMailingAddressInlinedNetworkOnlyDefaultClosure(this, addressId)
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<Unit>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
    }

    // In-memory cache first, then the disk cache; fails when neither has a customer
    fun getCustomerFromCache(): Customer {
        // Memory is checked first, so repeated reads do not touch customerCache. A missing entry
        // casts to null.
        var customer = CachingStrategy.inMemoryCacheMap.get(Customer::class.java.simpleName) as Customer?
        if (customer == null) {
            // On a memory miss, customerCache supplies the customer. If it has none, the exception
            // built by OfflineModeException.invoke() is thrown and memory stays empty.
            customer = customerCache.get() ?: throw OfflineModeException.invoke()
            // The customer is copied into memory so the next read is answered by the first check.
            CachingStrategy.inMemoryCacheMap.put(Customer::class.java.simpleName, customer)
        }
        return customer
    }

    /**
     * Network-only with no cache involvement. Failures follow the shared split, so a timeout
     * reaches the caller rather than falling back.
     */
    suspend fun getReferralsConfiguration(): ReferralsConfiguration {
        try {
            return withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryGetReferralsConfigurationInlinedNetworkOnlyDefaultClosure(this)
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<ReferralsConfiguration>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
    }

    /**
     * The coordinates are forwarded to the closure unchanged; nothing here checks their ranges.
     */
    suspend fun getRegistrationAllowedMessage(latitude: Double, longitude: Double): RegistrationAllowedMessage {
        try {
            return withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryGetRegistrationAllowedMessageInlinedNetworkOnlyDefaultClosure(
                    this, latitude, longitude
                )
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<RegistrationAllowedMessage>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
    }

    /**
     * Network-only lookup keyed by customerId. The id is forwarded without checks, and nothing is
     * cached.
     */
    @Throws(ServerException::class)
    suspend fun getRegistrationSteps(customerId: Long): RegistrationStepsResponse {
        try {
            return withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryGetRegistrationStepsInlinedNetworkOnlyDefaultClosure(this, customerId)
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<RegistrationStepsResponse>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
    }

    /**
     * Same shape as getRegistrationSteps, with AvailableReservationSteps as the result and the
     * handleHttpException type argument.
     */
    @Throws(ServerException::class)
    suspend fun getReservationSteps(customerId: Long): AvailableReservationSteps {
        try {
            return withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryGetReservationStepsInlinedNetworkOnlyDefaultClosure(this, customerId)
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<AvailableReservationSteps>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
    }

    @Throws(ServerException::class)
    suspend fun linkBusinessProfile(customerId: Long, profileId: String) {
        try {
            // The timed block's value is discarded and the method returns Unit, so callers learn
            // of failure only through the thrown exception.
            withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryLinkBusinessProfileInlinedNetworkOnlyDefaultClosure(
                    this, customerId, profileId
                )
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<Unit>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
    }

    /**
     * Unlike every other request here, logOut has no timeout, no logging and no error mapping.
     * Service exceptions propagate raw, isNetworkFast is left alone, and neither cache is touched,
     * so clearing the stored customer is left to clearCustomerCache.
     */
    suspend fun logOut(): Response<Unit> {
        return customerAuthenticationService.logOut()
    }

    /**
     * Username, password and otp are forwarded as given. The returned Authentication is not stored
     * anywhere by this class.
     */
    suspend fun login(username: String, password: String, otp: String): Authentication {
        try {
            return withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryLoginInlinedNetworkOnlyDefaultClosure(this, username, password, otp)
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<Authentication>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
    }

    /**
     * Same handling as login, with the whole request object forwarded. No Authentication is
     * cached.
     */
    suspend fun oauthLogin(request: OauthAuthenticationRequest): Authentication {
        try {
            return withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryOauthLoginInlinedNetworkOnlyDefaultClosure(this, request)
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<Authentication>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
    }

    /**
     * Write-through update: the caches are written only after the timed call returns normally.
     * Every catch branch throws, so a failed order leaves both layers holding their previous
     * customer.
     */
    @Throws(ServerException::class)
    suspend fun orderRfIdCard(customerId: Long, request: UpdateMailingAddressRequest): Customer {
        val result: Customer
        try {
            result = withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryOrderRfIdCardInlinedNetworkAndUpdateCacheDefaultClosure(
                    this, customerId, request
                )
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<Customer>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
        // Both layers receive the same server result, so getCustomerFromCache and the offline path
        // of retrieveCustomer see it right away.
        customerCache.set(result)
        CachingStrategy.inMemoryCacheMap.put(Customer::class.java.simpleName, result)
        return result
    }

    /**
     * Only refreshToken is forwarded to the closure; the callback is held back for failure. On
     * success or an HTTP error the callback never runs.
     */
    suspend fun reAuth(refreshToken: String, callback: () -> Authentication): Authentication {
        try {
            return withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryReAuthInlinedNetworkFirstWithFallbackDefaultClosure(this, refreshToken)
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<Authentication>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                // Instead of rethrowing, the callback's Authentication is returned. It runs inside
                // the catch block with no timeout, so anything it throws reaches the caller
                // directly, and isNetworkFast has already been cleared by then.
                return callback.invoke()
            } else {
                throw e
            }
        }
    }

    /**
     * Network-only. Both phone and request go to the closure, and the method returns Unit on
     * success.
     */
    @Throws(ServerException::class)
    suspend fun requestVerificationCode(phone: String, request: VerificationCodeRequest) {
        try {
            withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryRequestVerificationCodeInlinedNetworkOnlyDefaultClosure(
                    this, phone, request
                )
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<Unit>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
    }

    /**
     * The map is forwarded as is; an empty map still starts the timed request.
     */
    @Throws(ServerException::class)
    suspend fun resendMfaCode(map: HashMap<String, String>) {
        try {
            withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryResendMfaCodeInlinedNetworkOnlyDefaultClosure(this, map)
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<Unit>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
    }

    /**
     * Network-only with only the phone forwarded. Failures follow the shared split.
     */
    @Throws(ServerException::class)
    suspend fun resendPin(phone: String) {
        try {
            withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryResendPinInlinedNetworkOnlyDefaultClosure(this, phone)
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<Unit>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
    }

    /**
     * Network-only. The ResetPasswordResponse is returned without caching, and HTTP failures are
     * mapped with that type.
     */
    @Throws(ServerException::class)
    suspend fun resetPassword(request: ResetPasswordRequest): ResetPasswordResponse {
        try {
            return withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryResetPasswordInlinedNetworkOnlyDefaultClosure(this, request)
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<ResetPasswordResponse>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
    }

    /**
     * Has three outcomes. When offline, it reads the caches with no request. When online and the
     * request succeeds, it refreshes both caches. When online and the request times out or fails
     * with an IOException, it falls back to the caches. Example: online with a timeout and a
     * cached customer whose id is 42 and whose _id is set, that cached customer is returned; with
     * the same timeout and both caches empty, OfflineModeException is thrown.
     */
    suspend fun retrieveCustomer(): Customer {
        // Offline: serve from the in-memory cache, then the disk cache
        if (!NetworkAdapter.isOnline()) {
            // This branch returns before the id check at the end of the method, so a cached
            // customer served while offline is never validated.
            var cached = CachingStrategy.inMemoryCacheMap.get(Customer::class.java.simpleName) as Customer?
            if (cached == null) {
                cached = customerCache.get() ?: throw OfflineModeException.invoke()
                CachingStrategy.inMemoryCacheMap.put(Customer::class.java.simpleName, cached)
            }
            return cached
        }
        val result: Customer = try {
            val fetched: Customer = withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryRetrieveCustomerInlinedNetworkFirstDefaultClosure(this)
            )
            Timber.d("Updating cache for %s", Customer::class.java.simpleName)
            // Both layers are refreshed before validation, so a fetched customer that fails the id
            // check below is still cached.
            customerCache.set(fetched)
            CachingStrategy.inMemoryCacheMap.put(Customer::class.java.simpleName, fetched)
            fetched
        } catch (e: Exception) {
            Timber.e(e, "Facing exception while making request for %s", Customer::class.java.simpleName)
            // A transport failure is recovered the same way as the offline branch, after
            // isNetworkFast is cleared. The exception is swallowed unless both cache layers are
            // empty.
            if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                Timber.d("In-memory cache lookup")
                var cached = CachingStrategy.inMemoryCacheMap.get(Customer::class.java.simpleName) as Customer?
                if (null == cached) {
                    cached = customerCache.get() ?: throw OfflineModeException.invoke()
                    CachingStrategy.inMemoryCacheMap.put(Customer::class.java.simpleName, cached)
                }
                cached
            } else if (e is HttpException) {
                throw cachingStrategy.handleHttpException<Customer>(e)
            } else {
                throw e
            }
        }
        // Applies to both fetched and fallback results. Example: id 0 fails, and id 42 with _id
        // null also fails, either way throwing SdkException with CUSTOMER_RETRIEVAL_ERROR. Id 42
        // with a non-null _id is returned.
        if (result.id == 0L || result._id == null) {
            throw SdkException(SdkErrorCode.CUSTOMER_RETRIEVAL_ERROR)
        }
        return result
    }

    /**
     * Network-only and returns Unit. A timeout here still clears isNetworkFast, which affects the
     * global flag for every other request.
     */
    @Throws(ServerException::class)
    suspend fun sendDeviceContext(context: AnalyticsDeviceContext) {
        try {
            withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositorySendDeviceContextInlinedNetworkOnlyDefaultClosure(this, context)
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<Unit>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
    }

    /**
     * Write-through, like orderRfIdCard. The profile change is cached only after the server
     * returns the updated Customer, so on failure the caches keep the pre-update customer.
     */
    @Throws(ServerException::class)
    suspend fun updateCustomer(customerId: Long, requestObject: UpdateUserProfileRequest): Customer {
        val result: Customer
        try {
            result = withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryUpdateCustomerInlinedNetworkAndUpdateCacheDefaultClosure(
                    this, customerId, requestObject
                )
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<Customer>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
        // Both layers take the server's version rather than anything built from requestObject, so
        // the caches mirror what the server returned.
        customerCache.set(result)
        CachingStrategy.inMemoryCacheMap.put(Customer::class.java.simpleName, result)
        return result
    }

    /**
     * Stores a caller-supplied customer in both layers without a request. retrieveCustomer's id
     * check is not applied here, though a later online retrieveCustomer can still reject it on the
     * timeout fallback path.
     */
    fun updateCustomerCache(customer: Customer) {
        customerCache.set(customer)
        CachingStrategy.inMemoryCacheMap.put(Customer::class.java.simpleName, customer)
    }

    /**
     * Write-through, like updateCustomer. The license object is forwarded to the closure, and both
     * caches are updated from the returned Customer only on success.
     */
    @Throws(ServerException::class)
    suspend fun updateLicense(customerId: Long, requestObject: Customer.DriversLicense): Customer {
        val result: Customer
        try {
            result = withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryUpdateLicenseInlinedNetworkAndUpdateCacheDefaultClosure(
                    this, customerId, requestObject
                )
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<Customer>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
        customerCache.set(result)
        CachingStrategy.inMemoryCacheMap.put(Customer::class.java.simpleName, result)
        return result
    }

    /**
     * Write-through with the same request type as orderRfIdCard, but through its own closure. Both
     * caches are updated only after a successful return.
     */
    @Throws(ServerException::class)
    suspend fun updateMailingAddress(customerId: Long, requestObject: UpdateMailingAddressRequest): Customer {
        val result: Customer
        try {
            result = withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryUpdateMailingAddressInlinedNetworkAndUpdateCacheDefaultClosure(
                    this, customerId, requestObject
                )
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<Customer>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
        customerCache.set(result)
        CachingStrategy.inMemoryCacheMap.put(Customer::class.java.simpleName, result)
        return result
    }

    /**
     * Network-only. Phone and code are forwarded to the closure, and the method returns Unit on
     * success.
     */
    @Throws(ServerException::class)
    suspend fun verify(phone: String, code: String) {
        try {
            withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryVerifyInlinedNetworkOnlyDefaultClosure(this, phone, code)
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<Unit>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
    }

    /**
     * Network-only. The returned Authentication is not cached, and a timeout is rethrown rather
     * than handled through a callback as reAuth does.
     */
    @Throws(ServerException::class)
    suspend fun verifyUserDevice(request: MFADeviceVerifyRequest): Authentication {
        try {
            return withTimeout(
                TimeoutPolicy.RELAXED.timeout,
                CustomerAuthenticationRepositoryVerifyUserDeviceInlinedNetworkOnlyDefaultClosure(this, request)
            )
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            if (e is HttpException) {
                throw cachingStrategy.handleHttpException<Authentication>(e)
            } else if (e is TimeoutCancellationException || e is IOException) {
                Timber.d("Marking network unreliable")
                NetworkAdapter.isNetworkFast = false
                throw e
            } else {
                throw e
            }
        }
    }
}
