/*
 * Contract for the geofence watcher: the transition service calls handleGeofenceTransitionEnter
 * with the request id of each entered geofence, and observers get entries or errors through their
 * callbacks.
 */
package com.lordedex.api.impl.utils.geofence

import android.content.Context
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.impl.observables.GeofenceEnteredObservable
import com.lordedex.api.impl.responses.AppNotificationInfo
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.interfaces.Error

/** Watches the geofences of the services, and tells its observers when the device enters one. */
interface GeofenceHelper {
    /**
     * Returns the handle that removeObservable later takes to stop these callbacks.
     */
    fun addObservable(`catch`: (Error) -> Unit, appNotificationInfo: (AppNotificationInfo) -> Unit): GeofenceEnteredObservable

    fun removeObservable(enteredObservable: GeofenceEnteredObservable)

    fun clear()

    fun handleGeofenceTransitionEnter(context: Context, requestId: String)

    fun resetGeofenceServiceInitialized()

    fun startGeofenceServiceListener(context: Context, services: Set<Service>, lordedexImpl: Lordedex, `catch`: (Error) -> Unit)
}
