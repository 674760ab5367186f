package com.lordedex.api.impl.networking

import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.data.verification.network.IdentityVerificationApiService
import com.lordedex.api.impl.utils.RetrofitClient
import com.lordedex.api.interfaces.Error
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.ServerException
import java.io.IOException
import java.io.InterruptedIOException
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Wrapper class containing instance of retrofitCall
 * @param T is the Class type for which retrofitClient retrofitCall needs to be created
 * @param retrofitClient retrofitClient retrofit instance
 * @param analyticsHandler for analytics
 */
open class NetworkingBaseImpl<T> (
        retrofitCallsClass: Class<T>,
        internal val retrofitClient: RetrofitClient,
        private val analyticsHandler: AnalyticsHandler
){

    // Makes the class instance accessible via property
    var retrofitCalls: T = retrofitClient.getClient().create(retrofitCallsClass)
    protected val identityVerificationApiServiceInstance: IdentityVerificationApiService = retrofitClient.getClient().create(IdentityVerificationApiService::class.java)
    protected val DEFAULT_PAGE_NUMBER: Int = 1
    protected val DEFAULT_PAGE_SIZE: Int = 10000

    private fun <U> executeImpl(call: Call<U>, logResult: Boolean): Response<U> {
        return try {
            val response = call.execute()
            val errorBodyString: String? = response.errorBody()?.string()

            if (logResult) {
                analyticsHandler.logNetworkResult(call, response, errorBodyString)
            }

            when {
                response.code() == LordedexImpl.HttpResponse.UNAUTHORIZED.code || response.code() == LordedexImpl.HttpResponse.FORBIDDEN.code -> if (errorBodyString != null) {
                    throw ServerException(errorBodyString, response.code())
                } else {
                    throw ServerException(SdkErrorCode.UNAUTHORIZED)
                }
                response.isSuccessful -> {
                    if (!NetworkAdapter.isOnline()) NetworkAdapter.checkConnection()

                    response
                }
                errorBodyString.isNullOrEmpty() -> throw ServerException(SdkErrorCode.RESPONSE_ERROR_BODY_NULL)
                else -> throw ServerException(errorBodyString, SdkErrorCode.RESPONSE_ERROR_BODY)
            }
        } catch (error: UnknownHostException) {
            val errorCode = SdkErrorCode.FAILED_TO_CONNECT_TO_THE_NETWORK
            analyticsHandler.logNetworkError(call, Error(error, errorCode.code), errorCode.message)

            throw ServerException(errorCode)
        } catch (error: InterruptedIOException) {
            throw error
        } catch (error: IOException) {
            NetworkAdapter.checkConnection()

            throw error
        }
    }

    /**
     * Executes a retrofitCall and throws errors only.
     * If there is an error will be thrown.
     * However a successful response body is not required.
     * @throws Exception (can be any)
     */
    @Throws(IOException::class, ServerException::class)
    fun executeWithoutResult(call: Call<Void>, logResult: Boolean = true): Unit {
        executeImpl(call, logResult)

    }

    /**
     * Executes a retrofitCall and throws errors or returns a successful response body.
     * If there is an error will be thrown.
     * If response and response body will be successful is will be returned.
     * A successful response body is required.
     * @throws Exception (can be any)
     * @return U
     */
    @Throws(IOException::class, ServerException::class)
    fun <U> execute(call: Call<U>, logResult: Boolean = true): U {
        val response = executeImpl(call, logResult)

        return response.body() ?: throw ServerException(SdkErrorCode.RESPONSE_BODY_NULL)
    }

    /**
     * Executes a retrofitCall without knowing the result.
     * Completions and errors are ignored.
     */
    fun <U> fireAndForget(call: Call<U>) {
        call.enqueue(object : Callback<U> {
            override fun onResponse(call: Call<U>, response: Response<U>) {
                //No need to handle this
            }

            override fun onFailure(call: Call<U>, throwable: Throwable) {
                //This is not vital so just ignore it
            }
        })
    }
}
