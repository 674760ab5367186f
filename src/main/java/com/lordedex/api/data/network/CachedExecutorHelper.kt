/*
 * Runs a blocking call and, when a cached fallback is supplied, returns that fallback on network
 * trouble instead of failing. Without a fallback, the body runs on the calling thread and any
 * exception propagates. With a fallback, the body runs in a shared scope on Dispatchers.Default
 * and sends its result through a one-slot channel. The caller blocks for up to the timeout waiting
 * for it. A failure judged network-related cancels the job, marks NetworkAdapter as slow and
 * yields the cached value, and any other failure is rethrown.
 */
package com.lordedex.api.data.network

import com.lordedex.api.impl.networking.LordedexImpl
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException
import com.lordedex.api.utils.error.exception.ServerException

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.channels.ConnectionPendingException

import javax.net.ssl.SSLHandshakeException

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.Channel

import timber.log.Timber

import java.net.ConnectException as ConnectionException

object CachedExecutorHelper {
    /**
     * In milliseconds, and used by withTimeout whenever a caller passes no timeout.
     */
    val DEFAULT_TIMEOUT = 3000L
    /**
     * A SupervisorJob, so one failing call does not cancel other calls launched in the same scope.
     */
    val executorJob = SupervisorJob()
    val scope = CoroutineScope(executorJob + Dispatchers.Default)

    /**
     * Runs [body]; when a cached [defaultResponse] is given, waits at most [timeout] ms for the result
     * and falls back to the cached value on network failures.
     */
    fun <T> executeCall(
        body: () -> T,
        defaultResponse: T?,
        message: String,
        timeout: Long = DEFAULT_TIMEOUT
    ): T {
        // A capacity of one lets the producer deliver its single result without waiting for the
        // receiver.
        val executorChannel = Channel<T>(1)
        var enqueuedJob: Job? = null
        try {
            return if (defaultResponse != null) {
                val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                    CoroutineExceptionHandler {
                    // A throw from body closes the channel with that exception, so the blocked
                    // receive rethrows it at once and the catch below can classify it.
                    override fun handleException(context: CoroutineContext, exception: Throwable) {
                        Timber.d("CoroutineExceptionHandler got $exception")
                        executorChannel.close(exception)
                    }
                }
                var response: T? = null
                enqueuedJob = scope.launch(exceptionHandler) {
                    executorChannel.send(body.invoke())
                }

                runBlocking {
                    Timber.d("Waiting for response for $message")
                    // If no result arrives in time, TimeoutCancellationException escapes
                    // runBlocking and counts as a network failure. For example, with 3000 ms and a
                    // body taking 5 s, the cached value is returned after 3 s.
                    withTimeout(timeout) {
                        response = executorChannel.receive()
                    }
                }
                Timber.d("Response received for %s", message)
                response!!
            } else {
                body.invoke()
            }
        } catch (e: Exception) {
            Timber.d("Exception = ${e.localizedMessage} for $message")

            if (isNetworkException(e) && defaultResponse != null) {
                // Cancelling the launched job abandons its pending send; the blocking body itself
                // is not interrupted by this.
                enqueuedJob?.cancel()
                Timber.d("Returning cached response for %s", message)
                return defaultResponse
            } else {
                throw e
            }
        } finally {
            // Runs on every path, so a late send from a timed-out body fails instead of delivering
            // into an abandoned channel.
            executorChannel.close()
        }
    }

    /**
     * Every branch that returns true first sets NetworkAdapter.isNetworkFast to false through
     * connectivityError.
     */
    private fun isNetworkException(e: Exception): Boolean =
        when (e) {
            is SocketTimeoutException,
            is ConnectionPendingException,
            is ConnectionException,
            is TimeoutCancellationException,
            is SSLHandshakeException,
            is UnknownHostException,
            is IOException -> {
                Timber.w(e, "network unreliable IOException")
                connectivityError()
            }
            is ServerException -> {
                // Only HTTP codes at or above the SERVER_ERROR code count; a null or lower code is
                // treated as not network-related and rethrown.
                if (e.httpErrorCode?.run {
                    this >= LordedexImpl.HttpResponse.SERVER_ERROR.code
                } == true) {
                    Timber.w(e, "network unreliable ServerException")
                    connectivityError()
                } else {
                    false
                }
            }
            is SdkException -> {
                if (e.errorCode == SdkErrorCode.FAILED_TO_CONNECT_TO_THE_NETWORK) {
                    Timber.w(e, "network unreliable SdkException")
                    connectivityError()
                } else {
                    false
                }
            }
            else -> {
                false
            }
        }

    /**
     * The shared side effect of all network branches: it marks the network as slow, then reports
     * the exception as network-related.
     */
    private fun connectivityError(): Boolean {
        NetworkAdapter.isNetworkFast = false
        return true
    }
}
