/*
 * Builds one Retrofit instance when the object is constructed. It first creates an OkHttp client
 * with a disk cache and fixed connect and read timeouts, then hands it to a Retrofit builder along
 * with scalar and Gson converters and the base URL from AppConfig. Callers use the public retrofit
 * property to create service interfaces.
 */
package app.network

import android.content.Context
import app.util.AppConfig
import com.lordedex.api.impl.utils.SdkSupportUtil
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Retrofit builder for creating the Retrofit
 */
class ApiClientBuilder internal constructor(context: Context) {

    private val connectTimeoutSeconds = 5L
    private val readTimeoutSeconds = 30L

    val retrofit: Retrofit

    companion object;

    init {
        // The cache lives under cacheDir/http, capped at 10 * 1024 * 1024 = 10,485,760 bytes.
        val builder = OkHttpClient().newBuilder()

        // Cache
        builder.cache(Cache(File(context.cacheDir, "http"), (10 * 1024 * 1024).toLong()))

        val logging = HttpLoggingInterceptor()
        if (SdkSupportUtil.isLoggingEnabled) {
            logging.level = HttpLoggingInterceptor.Level.BODY
        } else {
            logging.level = HttpLoggingInterceptor.Level.NONE
        }

        builder.apply {
            connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
            readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
        }

        val client = builder.build()

        retrofit = Retrofit.Builder().apply {
            // Retrofit tries converters in the order added, so Scalars gets String and primitive
            // bodies before Gson. validateEagerly checks service methods when a service is
            // created.
            addConverterFactory(ScalarsConverterFactory.create())
            addConverterFactory(GsonConverterFactory.create())
            baseUrl(AppConfig.getGoogleApiBaseUrl())
            client(client)
            validateEagerly(true)

        }.build()

    }
}
