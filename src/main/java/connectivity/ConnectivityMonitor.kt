/*
 * Registers at most one default-network callback per process and forwards each availability or
 * loss to ConnectivityEvents subscribers as true or false.
 */
package connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/** Watches the default network and tells [ConnectivityEvents] when it comes or goes. */
object ConnectivityMonitor {
    private var started = false

    @Synchronized
    fun start(context: Context) {
        // The flag is checked and set under the object's lock, so repeated or concurrent calls
        // register only one callback.
        if (started) return
        started = true
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = ConnectivityEvents.publish(true)

            override fun onLost(network: Network) = ConnectivityEvents.publish(false)
        })
    }
}
