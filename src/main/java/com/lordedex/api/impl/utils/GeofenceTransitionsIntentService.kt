/*
 * Filters Play services geofence intents down to enter transitions and forwards the request id of
 * each triggering geofence.
 */
package com.lordedex.api.impl.utils

import android.app.IntentService
import android.content.Intent
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.lordedex.api.impl.utils.geofence.GeofenceHelperImpl

/** Receives the geofence transitions that Play services reports, and hands each entered geofence to [GeofenceHelperImpl]. */
class GeofenceTransitionsIntentService : IntentService("GeofenceTransitions") {
    @Deprecated("IntentService")
    override fun onHandleIntent(intent: Intent?) {
        // The call ends when the intent is missing or yields no event.
        val event = intent?.let { GeofencingEvent.fromIntent(it) } ?: return
        // Errors are dropped, and so is every transition other than enter, such as exit or dwell.
        if (event.hasError() || event.geofenceTransition != Geofence.GEOFENCE_TRANSITION_ENTER) return
        event.triggeringGeofences?.forEach { GeofenceHelperImpl.handleGeofenceTransitionEnter(this, it.requestId) }
    }
}
