/*
 * Runs Retrofit calls synchronously on the calling thread and turns each HTTP result into either a
 * value or an exception. Every public entry point funnels into executeInternal, which logs the
 * result to analytics, maps the unauthorized, forbidden and other failure statuses to
 * ServerException, and updates NetworkAdapter's connection state. The overloads that return a body
 * then reject a null body. executePaginatedCall follows next links page by page and passes the
 * combined list to the mapper.
 */
package com.lordedex.api.data.network

import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.impl.networking.LordedexImpl
import com.lordedex.api.impl.responses.Paginated
import com.lordedex.api.interfaces.Error as LordedexError
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException
import com.lordedex.api.utils.error.exception.ServerException
import java.io.IOException
import java.io.InterruptedIOException
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Response
import timber.log.Timber

class NetworkExecutorHelper(private val analyticsHandler: AnalyticsHandler) {

    /**
     * Executes a call for posting data in server.
     *
     */
    @Throws(IOException::class, ServerException::class)
    fun executePostCall(call: Call<Void>, log: Boolean = true) {
        // Calls executeInternal directly rather than executeCall, so an empty body, which is
        // normal for Void, is not treated as an error.
        executeInternal(call, log)
    }

    /**
     * This functions executes a call, maps the body with [mapper] and returns the result.
     */
    @Throws(IOException::class, ServerException::class)
    fun <T, R> executeCall(call: Call<T>, mapper: (T) -> R, log: Boolean = true): R {
        // Always passes timeCheck as false, so responses fetched this way never update the network
        // strength.
        val response = executeCall(call, log, false)
        return mapper(response)
    }

    /**
     * This functions executes a paginated call, extracts out the results from 'Paginated'
     * wrapper and returns it.
     */
    fun <PR, R> executePaginatedCall(
        call: Call<Paginated<PR>>,
        paginatedCallGetter: (String) -> Call<Paginated<PR>>,
        mapper: (List<PR>) -> R
    ): R {
        // The first page uses the default log = true, and each later page's call is built from the
        // next value by paginatedCallGetter.
        val response = executeCall(call)
        val list = arrayListOf<PR>()
        list.addAll(response.results)
        var next: String? = response.next
        // Stops on a null or empty next. For example, page 1 with next set and page 2 with next
        // null gives two requests, and the mapper sees page 1's results followed by page 2's.
        while (null != next && next.isNotEmpty()) {
            val nextResponse =
                executeCall(paginatedCallGetter.invoke(next), true)
            list.addAll(nextResponse.results)
            next = nextResponse.next
        }
        return mapper(list)
    }

    private fun <U> executeInternal(call: Call<U>, log: Boolean, timeCheck: Boolean = false): Response<U> {
        try {
            val response = call.execute()

            // The error body can be read only once, so it is captured here and shared between the
            // analytics log and any exception message.
            val errorBody = response.errorBody()?.string()

            if (log) {
                analyticsHandler.logNetworkResult(call, response, errorBody)
            }
            when {
                // Checked before isSuccessful. The server's error body becomes the exception
                // message when present, and otherwise the generic UNAUTHORIZED code is used.
                response.code() == LordedexImpl.HttpResponse.UNAUTHORIZED.code || response.code() == LordedexImpl.HttpResponse.FORBIDDEN.code -> {
                    errorBody?.let {
                        throw ServerException(errorBody, response.code())
                    } ?: run {
                        throw ServerException(SdkErrorCode.UNAUTHORIZED)
                    }
                }
                response.isSuccessful -> {
                    if (timeCheck) {
                        // Elapsed milliseconds from request sent to response received, for example
                        // 1000 and 1250 give 250, which is passed to NetworkAdapter as the
                        // strength measure.
                        val responseTime =
                            response.raw().receivedResponseAtMillis - response.raw().sentRequestAtMillis
                        Timber.d("Response time = %s", responseTime)
                        NetworkAdapter.setNetworkStrength(responseTime)
                    }
                    // A successful response while NetworkAdapter reports offline triggers a fresh
                    // connectivity check.
                    if (!NetworkAdapter.isOnline()) {
                        NetworkAdapter.checkConnection()
                    }
                    return response
                }
                else -> {
                    // Any other non-success status becomes a ServerException, which carries the
                    // error body text when there is one.
                    if (errorBody.isNullOrEmpty()) {
                        throw ServerException(SdkErrorCode.RESPONSE_ERROR_BODY_NULL)
                    } else {
                        throw ServerException(errorBody, SdkErrorCode.RESPONSE_ERROR_BODY)
                    }
                }
            }
        } catch (unknownHost: UnknownHostException) {
            // An unresolvable host is logged as a connection failure and rethrown as SdkException
            // rather than as IOException.
            val error = SdkErrorCode.FAILED_TO_CONNECT_TO_THE_NETWORK
            analyticsHandler.logNetworkError(
                call,
                LordedexError(unknownHost, error.code),
                error.message
            )
            throw SdkException(error)
        } catch (se: InterruptedIOException) {
            // InterruptedIOException, which includes socket timeouts, is rethrown unchanged and
            // skips the connectivity check; this catch must stay ahead of the IOException catch.
            throw se
        } catch (e: IOException) {
            // Other I/O failures re-check connectivity before the exception propagates.
            NetworkAdapter.checkConnection()
            throw e
        }
    }

    /**
     * This functions executes a call, extracts out the body and returns it.
     *
     */
    @Throws(IOException::class, ServerException::class)
    fun <T> executeCall(call: Call<T>, log: Boolean = true, timeCheck: Boolean = false): T {
        // A null body on a successful response throws RESPONSE_BODY_NULL, so this overload returns
        // only non-null values.
        val response = executeInternal(call, log, timeCheck).body()

        return response ?: throw ServerException(SdkErrorCode.RESPONSE_BODY_NULL)
    }

}
