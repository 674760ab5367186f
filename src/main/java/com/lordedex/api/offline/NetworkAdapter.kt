/*
 * Holds process-wide connectivity state and probes reachability on a timer.
 * startCheckingConnectivity runs a coroutine loop on the IO dispatcher. Each pass calls
 * checkConnection, which throttles itself, makes a blocking GET against CHECK_URL and pushes the
 * result to NetworkObservablesManager. The loop then waits intervalForChecks, which the check
 * shortens after a failure and lengthens after a success. isOnline and isNetworkReliable only read
 * the shared isConnected and isNetworkFast flags.
 */
package com.lordedex.api.offline

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import timber.log.Timber
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

@SuppressLint("StaticFieldLeak")
object NetworkAdapter {
    /**
     * Null means no state has been recorded yet, and isOnline treats that as online.
     */
    var isConnected: Boolean? = null
    /**
     * Only initialize assigns this, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var connectivityManager: ConnectivityManager
    private var connectivityCheckInProgress = false
    private const val CHECK_URL = "https://connectivity-check.example/success.html";
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
    private val scope: CoroutineScope = CoroutineScope(dispatcher)
    var isNetworkFast = true
    private const val RESPONSE_TIME_THRESHOLD = 1000L
    private const val MIN_WAIT_TIME = 3000L
    private const val HTTP_CONNECT_TIMEOUT = 2L
    private var lastCheckTime = 0L
    private var connectivityCheckJob: Job? = null
    private const val SLOW_ATTEMPT = 30000L
    private const val FAST_ATTEMPT = 6000L
    /**
     * This is the loop delay: 30000 ms after a successful probe and 6000 ms after a failed one, so
     * an offline device is probed five times as often.
     */
    internal var intervalForChecks = SLOW_ATTEMPT

    /**
     * Returns true only when the network offers internet, has been validated and runs over Wi-Fi,
     * cellular or Ethernet. A validated network on another transport, such as Bluetooth, returns
     * false.
     */
    fun hasNetwork(networkCapabilities: NetworkCapabilities): Boolean {
        return (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
                && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
    }

    fun initialize(applicationContext: Context) {
        connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Builds a new client on every call with a two-second connect timeout and blocks on execute.
     * Any exception, including a timeout, counts as a failure, just like a non-2xx status.
     */
    private fun attemptGetRequest(): Boolean {
        return try {
            val timeout = 2L
            val httpClient = OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .build()
            val request = Request.Builder()
                .url(CHECK_URL)
                .build()

            val response: Response = httpClient.newCall(request).execute()
            response.close()
            response.isSuccessful
        } catch (e: Exception) {
            false
        }
    }

    fun checkConnection() {
        val now = System.currentTimeMillis()
        // The window counts from the end of the previous check. If one finished at 10000 ms, a
        // call at 12500 ms is skipped (2500 is not over 3000) and a call at 13001 ms runs.
        if (now - lastCheckTime > MIN_WAIT_TIME) {
            if (!connectivityCheckInProgress) {
                connectivityCheckInProgress = true

                val status = attemptGetRequest()
                if (status) {
                    NetworkObservablesManager.updateObservers(true)
                    intervalForChecks = SLOW_ATTEMPT
                } else {
                    NetworkObservablesManager.updateObservers(false)
                    intervalForChecks = FAST_ATTEMPT
                }

                connectivityCheckInProgress = false
                lastCheckTime = System.currentTimeMillis()
            }
        } else {
            Timber.d("Ducked connectivity check")
        }
    }

    fun isNetworkReliable(): Boolean {
        Timber.d("isNetworkReliable = %s", isOnline() && isNetworkFast)
        return isOnline() && isNetworkFast
    }

    fun isOnline(): Boolean {
        return isConnected ?: true
    }

    fun setNetworkStrength(responseTime: Long) {
        // The comparison is strictly less than, so 999 ms counts as fast and 1000 ms as slow.
        isNetworkFast = responseTime < RESPONSE_TIME_THRESHOLD
    }

    fun startCheckingConnectivity() {
        // Cancelling first keeps repeated starts from running two loops side by side.
        connectivityCheckJob?.cancel()
        connectivityCheckJob = scope.launch {
            while (isActive) {
                checkConnection()
                delay(intervalForChecks)
            }
        }
    }

    fun stopCheckingConnectivity() {
        connectivityCheckJob?.cancel()
    }
}
