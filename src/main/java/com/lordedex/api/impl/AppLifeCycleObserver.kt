package com.lordedex.api.impl

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lordedex.api.impl.cache.condition.VehicleConditionSyncHelper
import com.lordedex.api.impl.events.firebase.VehicleFirebaseObservable
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.offline.NetworkAdapter
import timber.log.Timber

internal class AppLifeCycleObserver : LifecycleObserver {

    /**
     * When entering background state of the app the vehicle observable is disposed
     * and connectivity checks are stopped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun appBackground() {
        Timber.d("entered")
        VehicleFirebaseObservable.dispose()
        NetworkAdapter.stopCheckingConnectivity()
    }

    /**
     * When entering foreground state of the app the vehicle observable is recreated for the
     * shown services, a vehicle condition sync is attempted and connectivity checks are started.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun appForeground() {
        val instance: Lordedex
        try {
            instance = Lordedex.getInstance()
            val services = instance.servicesToShow
            if (services != null) {
                val serviceIds = mutableListOf<Long>()
                for (service in services.filterNotNull()) {
                    serviceIds.add(service.id)
                }
                VehicleFirebaseObservable.create(serviceIds)
            }
        } catch (e: IllegalStateException) {
            Timber.d("Lordedex not initialized")
        } catch (e: NullPointerException) {
            Timber.d("Lordedex instance is null")
        }

        VehicleConditionSyncHelper.attemptVehicleConditionSync()
        NetworkAdapter.startCheckingConnectivity()
    }
}
