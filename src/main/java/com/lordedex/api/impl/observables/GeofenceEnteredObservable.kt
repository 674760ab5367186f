/*
 * Forwards each geofence entry passed to onGeofenceEnter to the update callback. dispose
 * unregisters this instance from GeofenceHelperImpl.
 */
package com.lordedex.api.impl.observables

import com.lordedex.api.impl.responses.AppNotificationInfo
import com.lordedex.api.impl.utils.geofence.GeofenceHelperImpl
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable

open class GeofenceEnteredObservable(private val catch: (Error) -> Unit,
                                                                private val update: (AppNotificationInfo) -> Unit) : Observable {

    override fun dispose() {
        GeofenceHelperImpl.removeObservable(this)
    }

    fun onGeofenceEnter(appNotificationInfo: AppNotificationInfo) {
        update(appNotificationInfo)
    }
}
