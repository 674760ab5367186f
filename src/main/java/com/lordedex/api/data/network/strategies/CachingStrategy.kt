/*
 * Runs suspendable network calls under a timeout and pairs them with two cache layers: a shared
 * in-memory map keyed by the result type's simple class name, and a persistent Cacheable store
 * passed in by the caller. Successful responses are written to both layers. On a timeout or I/O
 * failure, NetworkAdapter.isNetworkFast is set to false, and the cache-aware variants then read
 * the in-memory map, then the store, else throw OfflineModeException. HTTP errors become
 * ServerException through handleHttpException, and other exceptions propagate unchanged. Because
 * keys are simple names, two types with the same simple name share one in-memory entry.
 */
package com.lordedex.api.data.network.strategies

import com.lordedex.api.data.network.inmemorycache.InMemoryCache
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.offline.objectcache.Cacheable
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException
import com.lordedex.api.utils.error.exception.ServerException
import com.lordedex.api.utils.error.exception.offline.OfflineModeException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import retrofit2.HttpException
import timber.log.Timber
import kotlin.time.Duration.Companion.minutes
import java.io.IOException
import java.net.UnknownHostException

/**
 * The single inMemoryCacheMap is shared by every strategy and is built with a duration of
 * IN_MEMORY_DURATION minutes, which is 5.
 */
object CachingStrategy {

    // In-Memory cache parameters
    // Rebooting the phone clears in-memory cache
    @JvmField
    @PublishedApi
    internal val inMemoryCacheMap: InMemoryCache<Any> = InMemoryCache(IN_MEMORY_DURATION.minutes)

    /**
     * There is no cache fallback here, so any failure from networkOnly propagates and neither
     * layer is written; on success the persistent store is written before the in-memory map.
     */
    @Throws(
        ServerException::class,
        OfflineModeException::class,
        UnknownHostException::class,
        SdkException::class,
        TimeoutCancellationException::class
    )
    suspend inline fun <reified T : Any> networkAndUpdateCache(
        noinline networkRequest: suspend () -> T,
        cacheable: Cacheable<T>, // can make this optional as well => call 'networkOnly' in that case
        policy: TimeoutPolicy = TimeoutPolicy.RELAXED
    ): T {
        val response = networkOnly(policy, networkRequest)
        // put in cache
        cacheable.set(response)

        // post in-memory cache
        inMemoryCacheMap.put(T::class.java.simpleName, response)

        return response
    }

    @Throws(
        ServerException::class,
        OfflineModeException::class,
        UnknownHostException::class,
        SdkException::class
    )
    suspend inline fun <reified T : Any> networkFirst(
        noinline networkRequest: suspend () -> T,
        cacheable: Cacheable<T>, // can make this optional as well => call 'networkOnly' in that case
        policy: TimeoutPolicy = TimeoutPolicy.RELAXED
    ): T {
        try {
            // When policy.timeout elapses, withTimeout throws TimeoutCancellationException, which
            // the catch below handles like an I/O failure.
            val response = withTimeout(policy.timeout) {
                Timber.d("Making network request for %s", T::class.java.simpleName)
                networkRequest()
            }

            // update cache
            Timber.d("Updating cache for %s", T::class.java.simpleName)
            cacheable.set(response)
            inMemoryCacheMap.put(T::class.java.simpleName, response)

            return response
        } catch (e: Exception) {
            Timber.e(e, "Facing exception while making request for %s", T::class.java.simpleName)
            // Only a timeout or an IOException falls through to the cache lookup; an HttpException
            // is converted and thrown, and anything else is rethrown as is.
            when (e) {
                is TimeoutCancellationException,
                is IOException -> {
                    Timber.d("Marking network unreliable")
                    NetworkAdapter.isNetworkFast = false
                }
                is HttpException -> throw handleHttpException(e)
                else -> throw e
            }

            // try and fetch from local cache
            Timber.d("In-memory cache lookup")
            // The in-memory map is checked first; on a miss, a value from the persistent store is
            // copied into the map so the next lookup skips the store, and if both are empty the
            // call ends in OfflineModeException.
            return inMemoryCacheMap.get(T::class.java.simpleName) as T?
                ?: cacheable.get()?.also {
                    inMemoryCacheMap.put(T::class.java.simpleName, it)
                } ?: throw OfflineModeException()
        }
    }

    /**
     * Same error handling as networkFirst, but nothing is cached, and on a timeout or I/O failure
     * the result of fallback is returned instead.
     */
    suspend inline fun <reified T> networkFirstWithFallback(
        noinline networkRequest: suspend () -> T,
        crossinline fallback: () -> T,
        policy: TimeoutPolicy = TimeoutPolicy.RELAXED
    ): T {
        return try {
            val response = withTimeout(policy.timeout, CachingStrategyNetworkFirstWithFallbackClosure2(networkRequest))

            response
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            when (e) {
                is TimeoutCancellationException,
                is IOException -> {
                    Timber.d("Marking network unreliable")
                    NetworkAdapter.isNetworkFast = false
                }
                is HttpException -> throw handleHttpException(e)
                else -> throw e
            }
            fallback()
        }
    }

    @Throws(
        ServerException::class,
        OfflineModeException::class,
        UnknownHostException::class,
        SdkException::class,
        TimeoutCancellationException::class
    )
    suspend inline fun <reified T> networkOnly(
        policy: TimeoutPolicy = TimeoutPolicy.RELAXED,
        noinline networkRequest: suspend () -> T
    ): T {
        return try {
            val response = withTimeout(policy.timeout, CachingStrategyNetworkOnlyClosure2(networkRequest))

            response
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            // An HttpException is converted first; for a timeout or IOException the flag is
            // cleared and the original exception is still rethrown at the end, and any other
            // exception is rethrown without touching the flag.
            when (e) {
                is HttpException -> throw handleHttpException(e)
                is TimeoutCancellationException,
                is IOException -> {
                    Timber.d("Marking network unreliable")
                    NetworkAdapter.isNetworkFast = false
                }
            }
            throw e
        }
    }

    /**
     * Makes no network call and uses the same lookup order as the fallback path in networkFirst.
     */
    inline fun <reified T : Any> cacheOnly(
        cache: Cacheable<T>
    ): T = inMemoryCacheMap.get(T::class.java.simpleName) as T?
        ?: cache.get()?.also {
            inMemoryCacheMap.put(T::class.java.simpleName, it)
        } ?: throw OfflineModeException()

    fun clearAllInMemoryCache() {
        inMemoryCacheMap.clearAll()
    }

    /**
     * Passes null to the persistent store and then removes the in-memory entry under T's simple
     * name.
     */
    inline fun <reified T : Any> clearCache(cache: Cacheable<T>) {
        cache.set(null)
        inMemoryCacheMap.clear(T::class.java.simpleName)
    }

    /**
     * Both layers are written, so a later cacheOnly for T is served from memory without reading
     * the store.
     */
    inline fun <reified T : Any> updateCache(value: T, cache: Cacheable<T>) {
        cache.set(value)
        inMemoryCacheMap.put(T::class.java.simpleName, value)
    }

    /** [handleHttpException] as the repositories call it, with the type of the response that failed. */
    @JvmName("handleTypedHttpException")
    internal fun <T> handleHttpException(e: HttpException): ServerException = handleHttpException(e)

    @PublishedApi
    internal fun handleHttpException(e: HttpException): ServerException {
        val httpResponse = e.response()
        val responseErrorBody = httpResponse?.errorBody()
        // The error body is read into a string once here and that string is reused by every branch
        // below, for example a 403 with a non-empty body gives ServerException(body, UNAUTHORIZED,
        // 403).
        val response = responseErrorBody?.string()

        // Both 401 and 403 map to UNAUTHORIZED, and only these two codes keep the HTTP status in
        // the exception.
        if (e.code() == HttpResponse.UNAUTHORIZED.code ||
            e.code() == HttpResponse.FORBIDDEN.code
        ) {
            return if (httpResponse != null &&
                response != null &&
                responseErrorBody != null &&
                response.isNotEmpty()
            ) {
                ServerException(response, SdkErrorCode.UNAUTHORIZED, httpResponse.code())
            } else {
                ServerException(SdkErrorCode.UNAUTHORIZED)
            }
        }
        // For every other status, such as a 500, a non-empty body gives RESPONSE_ERROR_BODY, while
        // an empty or missing body gives RESPONSE_ERROR_BODY_NULL.
        return if (response != null &&
            responseErrorBody != null &&
            response.isNotEmpty()
        ) {
            ServerException(response, SdkErrorCode.RESPONSE_ERROR_BODY)
        } else {
            ServerException(SdkErrorCode.RESPONSE_ERROR_BODY_NULL)
        }
    }

    /**
     * Lists only the two status codes that handleHttpException treats as authorization failures.
     */
    enum class HttpResponse(val code: Int) {
        UNAUTHORIZED(401),
        FORBIDDEN(403)
    }

    private const val IN_MEMORY_DURATION = 5
}
