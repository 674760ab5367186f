/*
 * Builds Retrofit instances for the hardware SDK's API. Each call to createRetrofit creates a
 * fresh OkHttp client whose interceptors first stamp identifying and locale headers on every
 * request, then log it. Bodies are converted as plain scalars or leniently through Gson, and
 * service methods can return RxJava2 types.
 */
package com.lordedex.hardwaresdk.core.network

import android.os.Build
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.Locale
import java.util.concurrent.TimeUnit

internal object NetworkFactory {

    /**
     * On API 21 and above this yields a BCP 47 tag such as en-US. Older versions join language and
     * country by hand, giving en-US too, or en- when no country is set.
     */
    private fun formatLocale(): String {
        val locale = Locale.getDefault()
        return if (Build.VERSION.SDK_INT >= 21) {
            locale.toLanguageTag()
        } else {
            "${locale.language}-${locale.country}"
        }
    }

    private class HeaderInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val requestBuilder = original.newBuilder()
            // Method and body are copied unchanged; header() replaces any existing value of the
            // same name instead of adding a duplicate.
            requestBuilder.method(original.method, original.body)
            requestBuilder.header("x-name", "com.lordedex.hardwaresdk")

            //configure unique device headers to be incuded with each API call
            val locale = formatLocale()
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val osVersion = Build.VERSION.RELEASE

            requestBuilder.header("x-subversion", "1667972588")
            requestBuilder.header("x-version", "0.13.10")
            requestBuilder.header("x-locale", locale)
            requestBuilder.header("Accept-Language", locale)
            requestBuilder.header("x-manufacturer", manufacturer)
            requestBuilder.header("x-model", model)
            requestBuilder.header("x-platform", "Android")
            requestBuilder.header("x-os-version", osVersion)
            return chain.proceed(requestBuilder.build())
        }
    }

    fun createRetrofit(endpointUrl: String): Retrofit {
        //configure client
        val okHttpClientBuilder = OkHttpClient().newBuilder()

        //configure retrofit output parser
        val gson = GsonBuilder()
            .setLenient()
            .create()

        //configure http headers on API calls
        val headerInterceptor = HeaderInterceptor()

        okHttpClientBuilder.addInterceptor(headerInterceptor)

        //configure http logging
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        // This is added after the header interceptor, so the logged request already carries those
        // headers. BASIC level logs only the request and response lines.
        okHttpClientBuilder.addInterceptor(loggingInterceptor)

        //configure network client timeout settings
        okHttpClientBuilder.connectTimeout(5, TimeUnit.SECONDS)
        okHttpClientBuilder.readTimeout(30, TimeUnit.SECONDS)

        val httpClient = okHttpClientBuilder.build()

        val retrofitBuilder = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .baseUrl(endpointUrl)
            .client(httpClient)
            .validateEagerly(true)

        val retrofit = retrofitBuilder.build()
        return retrofit
    }
}
