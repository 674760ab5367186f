/*
 * Keeps one process-wide URL provider, and create must run with the config before getInstance or
 * instance is read, because reading the lateinit field before that throws
 * UninitializedPropertyAccessException.
 */
package com.lordedex.api.data.network

import com.lordedex.api.GlobalConfig

/**
 * Provides the base url of the API gateway.
 */
interface ApiGatewayUrlProvider {
    fun provideUrl(): String

    companion object {
        private lateinit var apiGatewayUrlProvider: ApiGatewayUrlProvider
        fun create(globalConfig: GlobalConfig) {
            apiGatewayUrlProvider = ApiGatewayUrlProviderImpl(globalConfig)
        }

        fun getInstance(): ApiGatewayUrlProvider {
            return apiGatewayUrlProvider
        }

        /**
         * JvmName exposes the getter to Java as instance(), which avoids a clash with the
         * getInstance() method above.
         */
        @get:JvmName("instance")
        val instance: ApiGatewayUrlProvider get() = getInstance()
    }
}
