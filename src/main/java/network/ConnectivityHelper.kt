/*
 * Reports whether the device has usable network access through the platform ConnectivityManager.
 * init must set that manager before isConnected is read. On API 23 and later, the active network
 * must have validated internet capability over Wi-Fi, cellular or Ethernet, and cachedConnected
 * can only turn a positive result into false. On older releases, cachedConnected, when set,
 * replaces the legacy connected check entirely.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.i1_2

/** Exposes network availability and a cached connectivity state. */
object ConnectivityHelper {
    /**
     * Reading isConnected before init throws UninitializedPropertyAccessException.
     */
    lateinit var connectivityManager: ConnectivityManager
    var cachedConnected: Boolean? = null

    fun init(applicationContext: Context) {
        connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    val isConnected: Boolean
        get() {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val capabilities =
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                // No active network gives null capabilities and so false; valid capabilities with
                // cachedConnected set to false also give false.
                capabilities?.let { if (isValidCapabilities(it)) cachedConnected ?: true else false } == true
            } else {
                // Here a cached true is returned even when the legacy state is disconnected.
                cachedConnected
                    ?: (connectivityManager.activeNetworkInfo?.state == NetworkInfo.State.CONNECTED)
            }
        }

    private val scope = CoroutineScope(i1_2.b())

    fun isValidCapabilities(networkCapabilities: NetworkCapabilities): Boolean =
        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
}
