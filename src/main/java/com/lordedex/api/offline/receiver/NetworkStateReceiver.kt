/*
 * Feeds connectivity changes into NetworkObservablesManager. start picks the mechanism by API
 * level. On Android 7.0 (API 24) and later it registers a default-network callback that reports
 * onAvailable as true and onLost as false. On older versions it registers this object for
 * CONNECTIVITY_ACTION broadcasts, which arrive at onReceive. Only the broadcast path logs the
 * state and sends an analytics event.
 */
package com.lordedex.api.offline.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import android.os.Build
import com.lordedex.api.analytics.Analytics
import com.lordedex.api.interfaces.models.AnalyticsEvent
import com.lordedex.api.offline.NetworkObservablesManager
import timber.log.Timber

object NetworkStateReceiver: BroadcastReceiver() {
    /**
     * Starts as false and is kept across broadcasts. An intent showing neither a connected active
     * network nor EXTRA_NO_CONNECTIVITY therefore re-reports the previous value.
     */
    private var connected = false
    override fun onReceive(context: Context, intent: Intent?) {
        // An intent without extras is dropped before any observer is notified.
        val extras = intent?.extras ?: return
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork != null && activeNetwork.state == NetworkInfo.State.CONNECTED) {
            connected = true
        } else if (extras.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY)) {
            connected = false
        }
        NetworkObservablesManager.updateObservers(connected)
        Timber.d("NetworkStateReceiver onReceive connected: $connected")
        Analytics.getInstance().sendAnalyticsEvent(AnalyticsEvent.NETWORK_STATE_CHANGE, mapOf("state" to connected))
    }

    fun start(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    NetworkObservablesManager.updateObservers(true)
                }
                override fun onLost(network: Network) {
                    super.onLost(network)
                    NetworkObservablesManager.updateObservers(false)
                }
            })
        } else {
            context.registerReceiver(
                this,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

}
