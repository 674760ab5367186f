/*
 * Checks CachingStrategy.networkFirst against a Cacheable. With nothing cached, an IOException
 * surfaces as OfflineModeException. A successful fetch returns its result and fills the cache, and
 * a later IOException returns that cached value. HTTP errors turn into ServerException carrying an
 * SDK error code.
 */
package com.lordedex.api

import com.lordedex.api.data.network.strategies.CachingStrategy
import com.lordedex.api.offline.objectcache.Cacheable
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.ServerException
import com.lordedex.api.utils.error.exception.offline.OfflineModeException
import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Response

/** The repositories' network-first strategy: the answer updates the cache, a dead network falls back to it, HTTP errors become the SDK's. */
@RunWith(RobolectricTestRunner::class)
class CachingStrategyTest {
    data class Fare(val cents: Long)

    private val cache = Cacheable(RuntimeEnvironment.getApplication(), Fare::class.java)

    @Test
    fun networkFirstUpdatesTheCacheAndFallsBackToItOffline() = runBlocking {
        /**
         * The in-memory layer is cleared first so that a value left by another test cannot answer
         * the first offline call.
         */
        CachingStrategy.clearAllInMemoryCache()
        assertThrows(OfflineModeException::class.java) {
            runBlocking { CachingStrategy.networkFirst({ throw IOException("down") }, cache) }
        }
        assertEquals(Fare(250), CachingStrategy.networkFirst({ Fare(250) }, cache))
        /**
         * Clearing the memory layer again makes the offline fallback read the value that the
         * successful call wrote through the Cacheable.
         */
        CachingStrategy.clearAllInMemoryCache()
        assertEquals(Fare(250), CachingStrategy.networkFirst({ throw IOException("down") }, cache))
    }

    @Test
    fun httpErrorsBecomeServerExceptions() {
        // Builds a Retrofit HttpException with the given status code and the text as raw error
        // body.
        fun failing(code: Int, body: String) = HttpException(Response.error<Fare>(code, body.toResponseBody()))
        val unauthorized = assertThrows(ServerException::class.java) {
            runBlocking { CachingStrategy.networkFirst({ throw failing(401, "token expired") }, cache) }
        }
        // A 401 maps to UNAUTHORIZED and keeps its HTTP status, while the 400 below maps to
        // RESPONSE_ERROR_BODY and carries the body text as its message.
        assertEquals(SdkErrorCode.UNAUTHORIZED, unauthorized.errorCode)
        assertEquals(401, unauthorized.httpErrorCode)
        val rejected = assertThrows(ServerException::class.java) {
            runBlocking { CachingStrategy.networkFirst({ throw failing(400, "no card") }, cache) }
        }
        assertEquals(SdkErrorCode.RESPONSE_ERROR_BODY, rejected.errorCode)
        assertEquals("no card", rejected.message)
    }
}
