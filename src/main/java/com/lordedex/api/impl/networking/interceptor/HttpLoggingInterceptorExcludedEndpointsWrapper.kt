package com.lordedex.api.impl.networking.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Checks a Http Url against a list of Strings to exclude from HttpLoggingInterceptor
 * Useful to exclude some endpoints from having their body or response logged
 */
class HttpLoggingInterceptorExcludedEndpointsWrapper(
    private val excludedEndpoints: List<String>,
    private val interceptor: HttpLoggingInterceptor,
) : Interceptor {
    // A second logger fixed at headers level, so no shared level is switched while another call logs
    private val headersInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.HEADERS
        redactHeader("Authorization")
        redactHeader("Developer-Token")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val httpUrl = chain.request().url
        if (excludedEndpoints.any { httpUrl.toString().contains(it) }) {
            // Skips body and response logging for this specific excluded list
            return headersInterceptor.intercept(chain)
        }
        // Logs body and response for other requests
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        return interceptor.intercept(chain)
    }
}
