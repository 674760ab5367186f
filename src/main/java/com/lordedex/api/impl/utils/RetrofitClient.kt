package com.lordedex.api.impl.utils

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.commonsware.cwac.netsecurity.OkHttp3Integrator
import com.commonsware.cwac.netsecurity.TrustManagerBuilder
import com.lordedex.api.R
import com.lordedex.api.impl.networking.AuthenticationExpiredReceiver
import com.lordedex.api.impl.networking.LordedexImpl
import com.lordedex.api.impl.networking.interceptor.HttpLoggingInterceptorExcludedEndpointsWrapper
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Builds a single Retrofit instance for the SDK API, backed by an OkHttp client with a 10 MB disk
 * cache, header-adding interceptors, manifest-based trust configuration, logging and fixed
 * timeouts. The base URL is the constructor argument, or a stored custom URL or string resource
 * when that argument is null or empty. Application interceptors run in the order they are added:
 * authentication, then Content-Length, then logging, so logging sees the headers the first two
 * set. A 401 response triggers the auth-expired callback but is still returned to the caller.
 * getClient returns the instance that the init block built.
 */
class RetrofitClient(context: Context, authenticationUtils: AuthenticationUtils, baseUrl: String?) {
    /**
     * Assigned once in init and handed out by getClient.
     */
    private var retrofit: Retrofit

    /**
     *  Timeout is in seconds.
     */
    private val CONNECT_TIMEOUT: Long = 5

    /**
     * Timeout is in seconds.
     */
    private val READ_TIMEOUT: Long = 30

    init {

        val finalBaseUrl = if (baseUrl.isNullOrEmpty()) {
            getEndpointUrl(context)
        } else {
            baseUrl
        }

        val httpClientBuilder = OkHttpClient().newBuilder()
        // 10 * 1024 * 1024 = 10,485,760 bytes, stored under the "http" folder of the app cache
        // directory.
        val cacheSizeByteCount = 10 * 1024 * 1024
        httpClientBuilder.cache(Cache(File(context.cacheDir, "http"), cacheSizeByteCount.toLong()))
        // Added first, so the Content-Length and logging interceptors receive the request after
        // authentication and device headers are set.
        httpClientBuilder.addInterceptor(AuthenticationInterceptor(context, authenticationUtils))

        // Applies the network security configuration from the manifest. If applying it throws, the
        // exception is only logged and the client is still built without it.
        val cwacNetsecurityConfig = TrustManagerBuilder().withManifestConfig(context)
        try {
            OkHttp3Integrator.applyTo(cwacNetsecurityConfig, httpClientBuilder)
        } catch (e: NoSuchAlgorithmException) {
            Timber.d("Attempt to use trust anchor for API 23 and below failed: " + e.stackTraceToString())
        } catch (e: KeyManagementException) {
            Timber.e("Attempt to use trust anchor for API 23 and below failed: " + e.stackTraceToString())
        }

        httpClientBuilder.addInterceptor(AddContentLengthHeaderInterceptor())

        val loggingInterceptor = HttpLoggingInterceptor()
        // Bodies are logged only when SDK logging is on. The two redacted headers carry tokens, so
        // their values are hidden in the log output.
        loggingInterceptor.setLevel(if (SdkSupportUtil.isLoggingEnabled) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
        loggingInterceptor.redactHeader("Authorization")
        loggingInterceptor.redactHeader("Developer-Token")

        setLoggingInterceptor(httpClientBuilder, loggingInterceptor)

        httpClientBuilder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        httpClientBuilder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)

        val client = httpClientBuilder.build()

        val builder = Retrofit.Builder()

        // Start adding our converters.
        builder.addConverterFactory(ScalarsConverterFactory.create())
        builder.addConverterFactory(GsonConverterFactory.create(GsonUtil.GSON))

        builder.baseUrl(finalBaseUrl)
        builder.client(client)
        // Service interface methods are checked when a service is created, so a bad annotation
        // fails at that point instead of on its first call.
        builder.validateEagerly(true)
        retrofit = builder.build()
    }

    private fun setLoggingInterceptor(httpClientBuilder: OkHttpClient.Builder, loggingInterceptor: HttpLoggingInterceptor) {
        // The wrapper gets the configured logging interceptor and two endpoint paths. It is added
        // last, so it sees the finished request.
        httpClientBuilder.addInterceptor(HttpLoggingInterceptorExcludedEndpointsWrapper(listOf("/update_door_status", "/actions/resend_verification_code/?role=CUSTOMER"), loggingInterceptor))
    }

    fun getClient(): Retrofit {
        return retrofit
    }

    /**
     * A stored "custom_url" value takes priority. TextUtils.isEmpty is true for both null and "",
     * so either case falls back to the endpoint_url string resource.
     */
    fun getEndpointUrl(context: Context): String {
        val pref = MassivSharedPreferences(context.applicationContext)
        val customUrl = pref.getString(CUSTOM_URL_KEY, "")
        var endpoint = ""
        if (TextUtils.isEmpty(customUrl)) {
            endpoint = context.getString(R.string.endpoint_url)
        } else if (null != customUrl) {
            endpoint = customUrl
        }
        return endpoint
    }

    /**
     * Adds the Content-Length: 0 header on DELETE requests, where appropriate.
     */
    private class AddContentLengthHeaderInterceptor() : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // Only the method is checked, so every DELETE request gets Content-Length: 0 and all
            // other methods pass through unchanged.
            val isDeleteMethodSansBody = RequestMethod.DELETE == request.method

            val requestWithHeaders = request.newBuilder()
            if (isDeleteMethodSansBody) {
                requestWithHeaders.header(CONTENT_LENGTH_HEADER_KEY, "0")
            }
            return chain.proceed(requestWithHeaders.build())
        }

        private object RequestMethod {
            const val DELETE = "DELETE"
        }

        companion object {
            internal val CONTENT_LENGTH_HEADER_KEY = "Content-Length"
        }
    }

    /**
     * Keeps the application context rather than the context it was given, since the interceptor
     * lives as long as the client.
     */
    private class AuthenticationInterceptor(context: Context, private val authenticationUtils: AuthenticationUtils) : Interceptor {
        private val context: Context = context.applicationContext


        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            var originalRequest = chain.request()

            val requestBuilder = originalRequest.newBuilder()
            requestBuilder.method(originalRequest.method, originalRequest.body)

            val oAuthToken = this.authenticationUtils.getAuthorizationToken(context)
            val environmentAuthToken = this.authenticationUtils.environmentAuthToken

            // An empty token sends no Authorization header. Otherwise the value is "JWT " followed
            // by the token, and it replaces any Authorization header already on the request.
            if (oAuthToken.isNotEmpty()) {
                val headerValue = String.format("JWT %s", oAuthToken)
                requestBuilder.header(AUTHORIZATION_HEADER_KEY, headerValue)
            }

            // NullParameterException is wrapped in IOException because intercept may throw only
            // IOException to report a failed call through OkHttp.
            val packageName: String?
            try {
                packageName = SdkSupportUtil.appPackageName
            } catch (e: NullParameterException) {
                throw IOException(e)
            }

            // When the package name is null, no app, device or Developer-Token headers are added,
            // and the request carries at most the Authorization header.
            if (packageName != null) {
                requestBuilder.header(APP_PACKAGE_NAME_HEADER_KEY, packageName)

                val versionCode: Int?
                try {
                    versionCode = SdkSupportUtil.appVersionCode
                } catch (e: NullParameterException) {
                    throw IOException(e)
                }

                // A missing version code or version name throws IllegalStateException instead of
                // IOException, so it is not reported as an ordinary network failure.
                if (versionCode == null) {
                    throw IllegalStateException("No app version code was set.")
                }

                val versionName: String?
                try {
                    versionName = SdkSupportUtil.appVersionName
                } catch (e: NullParameterException) {
                    throw IOException(e)
                }

                if (versionName == null) {
                    throw IllegalStateException("No app version name was set.")
                }

                // The same string is sent as both x-locale and Accept-Language.
                val deviceLocaleString = localeString
                val deviceManufacturer = Build.MANUFACTURER
                val deviceModel = Build.MODEL
                val platformVersion = Build.VERSION.RELEASE

                requestBuilder.header(APP_VERSION_CODE_HEADER_KEY, Integer.toString(versionCode))
                requestBuilder.header(APP_VERSION_NAME_HEADER_KEY, versionName)
                requestBuilder.header(DEVICE_LOCALE_HEADER_KEY, deviceLocaleString)
                requestBuilder.header(ACCEPT_LANGUAGE, deviceLocaleString)
                requestBuilder.header(DEVICE_MANUFACTURER_HEADER_KEY, deviceManufacturer)
                requestBuilder.header(DEVICE_MODEL_HEADER_KEY, deviceModel)
                requestBuilder.header(DEVICE_PLATFORM_NAME_HEADER_KEY, DEVICE_PLATFORM_NAME_HEADER_VALUE)
                requestBuilder.header(DEVICE_PLATFORM_VERSION_HEADER_KEY, platformVersion)

                // Sent only when the package name is known and the token is non-empty. It uses the
                // same "JWT " prefix as Authorization.
                if (environmentAuthToken != null && environmentAuthToken.length > 0) {
                    val authHeaderStr = String.format("JWT %s", environmentAuthToken)
                    requestBuilder.header(ENVIRONMENT_AUTH_TOKEN_KEY, authHeaderStr)
                }
            }

            originalRequest = requestBuilder.build()
            val response = chain.proceed(originalRequest)

            // The response is still returned after the receiver is notified, so the caller also
            // sees the 401.
            if (response.code == LordedexImpl.HttpResponse.UNAUTHORIZED.code) {
                AuthenticationExpiredReceiver.onInternalAuthTokenExpired()
            }

            return response
        }

        companion object {

            private const val DEVICE_LOCALE_HEADER_KEY = "x-locale"

            private const val AUTHORIZATION_HEADER_KEY = "Authorization"

            private const val APP_VERSION_CODE_HEADER_KEY = "x-subversion"
            private const val APP_VERSION_NAME_HEADER_KEY = "x-version"
            private const val APP_PACKAGE_NAME_HEADER_KEY = "x-name"

            private const val DEVICE_MANUFACTURER_HEADER_KEY = "x-manufacturer"
            private const val DEVICE_MODEL_HEADER_KEY = "x-model"
            private const val DEVICE_PLATFORM_NAME_HEADER_KEY = "x-platform"
            private const val DEVICE_PLATFORM_NAME_HEADER_VALUE = "Android"
            private const val DEVICE_PLATFORM_VERSION_HEADER_KEY = "x-os-version"

            private const val ENVIRONMENT_AUTH_TOKEN_KEY = "Developer-Token"

            private const val ACCEPT_LANGUAGE = "Accept-Language"
        }
    }

    companion object {

        private const val CUSTOM_URL_KEY = "custom_url"

        private const val LOCALE_SEPARATOR = "-"

        /**
         * Recomputed on each read from the current default locale. On API 21 and later it is a BCP
         * 47 tag such as "en-US". On older builds it is language + "-" + country, which gives
         * "en-" when the country is empty.
         */
        private val localeString: String
            get() {
                val defaultLocale = Locale.getDefault()
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    defaultLocale.toLanguageTag()
                } else {
                    defaultLocale.language + LOCALE_SEPARATOR + defaultLocale.country
                }
            }
    }
}
