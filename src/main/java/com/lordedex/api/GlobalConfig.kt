package com.lordedex.api

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.lordedex.api.impl.SdkConfigConstants

class GlobalConfig {
    private val configs = SdkConfigConstants.DEFAULT_CONFIG
    /**
     * Get the value of the given configuration setting
     * @param key holds the configuration key whose value is required
     * @param defaultValue is the value returned back if the key is not found in the configuration
     * @return the value of the config key
     * @throws IllegalArgumentException if the default value type is not equal to the configuration type
     */
    internal fun getConfig(key: String, defaultValue: Any): Any {
        if (this.configs.containsKey(key)) {
            return when (val value = this.configs[key]) {
                null -> defaultValue
                else -> {
                    if (value::class == defaultValue::class) {
                        return value
                    }
                    throw IllegalArgumentException("${value::class.qualifiedName} type expected for default value")
                }
            }
        }
        return defaultValue
    }

    /**
     * Set the value of the given configuration setting
     * @param key holds the configuration key whose value needs to be set
     * @param value is the value which needs to be set
     * @throws IllegalArgumentException if the value type is not equal to the configuration type
     */
    fun setConfig(key: String, value: Any) {
        if (this.configs.containsKey(key)) {
            this.configs[key]?.let {
                if (value::class != it::class) {
                    throw IllegalArgumentException("${it::class.qualifiedName} type expected")
                }
            }
        }
        this.configs[key] = value
    }

    /**
     * Set the whole configuration settings from the given configuration response
     * @param configResponse holds the whole configuration settings in JSON string format
     * @throws IllegalArgumentException if the configuration JSON string is empty or it is not valid
     */
    fun setupGlobalConfig(configResponse: String) {
        if (configResponse.isEmpty()) {
            throw IllegalArgumentException("Configuration String is expected")
        }

        val config = Gson().fromJson(configResponse, Config::class.java)

        if (!config.isValidConfig()) {
            throw IllegalArgumentException("Configuration String is not valid")
        }

        this.configs.entries.forEach { (key, _) ->
            when (key) {
                "IS_BLE_FEATURE_AVAILABLE" -> {
                    setConfig("IS_BLE_FEATURE_AVAILABLE", config.isBleFeatureAvailable)
                }

                "IS_CALLEBEX_SANDBOX_ENVIRONMENT" -> {
                    setConfig("IS_CALLEBEX_SANDBOX_ENVIRONMENT", config.isCalleBexSandboxEnvironments)
                }

                "MICROSERVICE_BASE_URL" -> {
                    setConfig("MICROSERVICE_BASE_URL", config.microserviceBaseUrl)
                }

                "APP_VERSION" -> {
                    setConfig("APP_VERSION", "7.3.0-alpha6")
                }

                "ENDPOINT_URL" -> {
                    setConfig("ENDPOINT_URL", config.endpointUrl)
                }

                "ENVIRONMENT_AUTH_TOKEN" -> {
                    setConfig("ENVIRONMENT_AUTH_TOKEN", config.environmentAuthToken)
                }

                "IS_CALLEBEX_ENABLED" -> setConfig(key, config.isCalleBexEnabled)
                "IS_MENSA_ENABLED" -> setConfig(key, config.isMensaEnabled)
                "IS_GEOTAB_ENABLED" -> setConfig(key, config.isGeotabEnabled)
                "IS_INVERS_CLOUDBOXX_ENABLED" -> setConfig(key, config.isInversCloudboxxEnabled)
                "IS_TELTONIKA_FM_ENABLED" -> setConfig(key, config.isTeltonikaFmEnabled)
                "IS_CONTINENTAL_ACCM_ENABLED" -> setConfig(key, config.isContinentalAccmEnabled)

                "APP_COMMIT_HASH" -> {
                    setConfig("APP_COMMIT_HASH", "2edd2758c1948a36f9236291311390c564f75cf1")
                }
            }
        }
    }

    /**
     * Get the value of the given configuration setting
     * @param key holds the configuration key whose value is required
     * @return the value of the config key
     * @throws IllegalArgumentException if there is no such setting available
     */
    internal fun getConfig(key: String): Any {
        if (this.configs.containsKey(key)) {
            this.configs[key]?.let {
                return it
            }
        }

        throw IllegalArgumentException("No config option available for $key")
    }

    private data class Config(
        @SerializedName("is_ble_feature_available")
        val isBleFeatureAvailable: Boolean,
        @SerializedName("is_callebex_sandbox_environment")
        val isCalleBexSandboxEnvironments: Boolean,
        @SerializedName("microservice_base_url")
        val microserviceBaseUrl: String,
        @SerializedName("endpoint_url")
        val endpointUrl: String,
        @SerializedName("environment_auth_token")
        val environmentAuthToken: String,
        @SerializedName("is_callebex_enabled") val isCalleBexEnabled: Boolean,
        @SerializedName("is_mensa_enabled") val isMensaEnabled: Boolean,
        @SerializedName("is_geotab_enabled") val isGeotabEnabled: Boolean,
        @SerializedName("is_invers_cloudboxx_enabled") val isInversCloudboxxEnabled: Boolean,
        @SerializedName("is_teltonika_fm_enabled") val isTeltonikaFmEnabled: Boolean,
        @SerializedName("is_continental_accm_enabled") val isContinentalAccmEnabled: Boolean,
    ) {
        // Gson may leave the fields null despite the declared types
        fun isValidConfig(): Boolean {
            return !this.microserviceBaseUrl.isNullOrEmpty() &&
                    !this.endpointUrl.isNullOrEmpty() &&
                    !this.environmentAuthToken.isNullOrEmpty()
        }
    }
}
