/*
 * Holds the default configuration map, which has thirteen keys. Every boolean flag starts false
 * and every string entry starts empty.
 */
package com.lordedex.api.impl

/** The SDK's configuration keys, with their values before the app's configuration is applied. */
object SdkConfigConstants {
    /**
     * This is a getter, so each read builds a fresh map. A caller can change the map it gets
     * without altering the defaults that other callers see.
     */
    val DEFAULT_CONFIG: HashMap<String, Any>
        get() = hashMapOf(
            "IS_BLE_FEATURE_AVAILABLE" to false,
            "IS_CALLEBEX_SANDBOX_ENVIRONMENT" to false,
            "MICROSERVICE_BASE_URL" to "",
            "ENDPOINT_URL" to "",
            "ENVIRONMENT_AUTH_TOKEN" to "",
            "APP_VERSION" to "",
            "APP_COMMIT_HASH" to "",
            "IS_CALLEBEX_ENABLED" to false,
            "IS_CONTINENTAL_ACCM_ENABLED" to false,
            "IS_GEOTAB_ENABLED" to false,
            "IS_INVERS_CLOUDBOXX_ENABLED" to false,
            "IS_MENSA_ENABLED" to false,
            "IS_TELTONIKA_FM_ENABLED" to false
        )
}
