/*
 * Keeps the set of registered connectivity observers and notifies each one on the UI thread
 * whenever the shared connected flag changes.
 */
package com.lordedex.api.offline

import com.lordedex.api.impl.utils.runOnUiThread
import timber.log.Timber

object NetworkObservablesManager{
    private val networkObserver: HashSet<NetworkObservable> = HashSet<NetworkObservable>()

    fun addObservable(update: (Boolean) -> Unit): NetworkObservable {

        val observable = NetworkObservable(update)

        networkObserver.add(observable)

        return observable
    }

    fun removeObservable(observable: NetworkObservable) {
        networkObserver.remove(observable)
    }

    fun updateObservers(connect: Boolean){

        // Only a change is broadcast: reporting true and then true again updates nobody on the
        // second call.
        if(NetworkAdapter.isConnected != connect){
            Timber.d("updateObservers connected: " + connect)
            NetworkAdapter.isConnected = connect
            for(observable in networkObserver){
                runOnUiThread {
                    observable.onStatusChange(connect)
                }
            }
        }
    }
}
