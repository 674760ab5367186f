/*
 * Checks three rules of the API layer. GlobalConfig parses a JSON configuration and refuses one
 * without an endpoint. A Cacheable round-trips an object through the application context. Error
 * takes its code from the exception it wraps.
 */
package com.lordedex.api

import com.lordedex.api.interfaces.Error
import com.lordedex.api.offline.objectcache.Cacheable
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.ServerException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules that the API layer's calls rest on: its configuration, its object caches and its error codes. */
@RunWith(RobolectricTestRunner::class)
class ApiRulesTest {

    /**
     * The endpoint URL here ends with a slash and the microservice URL does not, and the second
     * half of the first test relies on that difference.
     */
    private val validConfig = """{"is_ble_feature_available":true,"is_callebex_sandbox_environment":false,
        "microservice_base_url":"http://127.0.0.1:8080","endpoint_url":"http://127.0.0.1:8080/","environment_auth_token":"env"}"""

    @Test
    fun globalConfigTakesAValidConfigurationAndRejectsOneWithoutEndpoint() {
        val config = GlobalConfig()
        config.setupGlobalConfig(validConfig)
        assertEquals("http://127.0.0.1:8080/", config.getConfig("ENDPOINT_URL"))
        assertEquals(true, config.getConfig("IS_BLE_FEATURE_AVAILABLE"))
        // A key absent from the JSON reads back as false.
        assertEquals(false, config.getConfig("IS_MENSA_ENABLED"))

        // Only the slash-ended endpoint_url value matches the search string, so the microservice
        // URL stays intact and the endpoint alone becomes empty.
        val withoutEndpoint = validConfig.replace("\"http://127.0.0.1:8080/\"", "\"\"")
        assertThrows(IllegalArgumentException::class.java) { GlobalConfig().setupGlobalConfig(withoutEndpoint) }
        // Setting the endpoint key to a non-string value is refused the same way.
        assertThrows(IllegalArgumentException::class.java) { config.setConfig("ENDPOINT_URL", 1) }
    }

    data class Remembered(val id: Long, val name: String)

    @Test
    fun objectCacheStoresReadsBackAndClears() {
        val context = RuntimeEnvironment.getApplication()
        val cache = Cacheable(context, Remembered::class.java)
        assertNull(cache.get())
        cache.set(Remembered(7, "Ada"))
        assertTrue(cache.updated)
        /**
         * A second Cacheable for the same class reads the stored object, so the value outlives the
         * instance that wrote it.
         */
        assertEquals(Remembered(7, "Ada"), Cacheable(context, Remembered::class.java).get())
        cache.clear()
        assertFalse(cache.updated)
        assertNull(cache.get())
    }

    @Test
    fun errorTakesTheServersHttpCodeOrTheSdkCode() {
        assertEquals(404, Error(ServerException("not found", 404)).errorCode)
        assertEquals(SdkErrorCode.UNAUTHORIZED.code, Error(ServerException(SdkErrorCode.UNAUTHORIZED)).errorCode)
        // An exception that is not a ServerException falls back to the platform error code.
        assertEquals(SdkErrorCode.PLATFORM_ERROR.code, Error(RuntimeException("x")).errorCode)
    }
}
