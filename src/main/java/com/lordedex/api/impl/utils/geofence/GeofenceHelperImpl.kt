/*
 * Registers location-services geofences for a set of services and turns enter transitions into
 * notification callbacks. Server geofence records are fetched once and cached in `geofences`.
 * addGeofences turns each usable record into an enter-only circular Geofence and files it under
 * every service id the record lists. startInternal gathers the lists for the requested services,
 * unregisters the ids saved in preferences by the previous run, registers the deduplicated set,
 * and saves the new ids. handleGeofenceTransitionEnter looks up the record, checks the rental
 * state and the record's flags, and delivers its notification infos once per id until clear(),
 * queuing them while no observer exists.
 */
package com.lordedex.api.impl.utils.geofence

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.collection.LongSparseArray
import androidx.core.content.ContextCompat
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.lordedex.api.impl.networking.LordedexImpl
import com.lordedex.api.impl.observables.GeofenceEnteredObservable
import com.lordedex.api.impl.responses.AppNotificationInfo
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.utils.GeofenceTransitionsIntentService
import com.lordedex.api.impl.utils.MassivSharedPreferences
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.utils.LogUtil
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

object GeofenceHelperImpl: GeofenceHelper {

    /**
     * Preference key for the request ids registered by the last startInternal run; removeGeofences
     * reads it to unregister them before the next registration.
     */
    private const val ACTIVE_GEOFENCES_PREFERENCE_KEY = "com.lordedex.api.ActiveGeogences"

    /**
     * While true, startInternal does nothing; handleGeofenceTransitionEnter holds it true while it
     * handles a transition.
     */
    private var isGeofenceServiceInitialized = AtomicBoolean(false)
    /**
     * Ids already delivered or queued; an id is added only after hasDispatchedGeofenceEvent
     * returned false for it, so entries stay unique until clear() empties the list.
     */
    private val dispatchedGeofenceEventId = ArrayList<Long>()
    /**
     * Keyed by service id; one Geofence object can sit under several keys, which is why
     * startInternal deduplicates by requestId.
     */
    private val serviceGeofences = LongSparseArray<MutableList<Geofence>>()
    /**
     * Null means not fetched yet, and startGeofenceServiceListener fetches when it is null; an
     * empty list counts as fetched.
     */
    internal var geofences: List<com.lordedex.api.impl.responses.Geofence>? = null
    private var observers: MutableList<GeofenceEnteredObservable> = mutableListOf()
    /**
     * Records entered while no observer was registered; addObservable drains them into the next
     * observer added.
     */
    private var pendingGeofences: MutableList<com.lordedex.api.impl.responses.Geofence> = mutableListOf()

    /**
     * Appends to the existing per-service lists without clearing them. For example, a record with
     * services [3, 7] is added to both list 3 and list 7.
     */
    internal fun addGeofences() {
        geofences?.forEach { geofence ->
            geofence.radius?.takeIf { it > 0 }?.let { radius ->
                val latitude = geofence.location?.latitude ?: return@forEach
                val longitude = geofence.location?.longitude ?: return@forEach
                val services = geofence.location?.services ?: return@forEach

                // The request id is the record id as text, which getGeofence later parses back
                // with toLong.
                Geofence.Builder()
                    .setRequestId(geofence.id.toString())
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setCircularRegion(latitude, longitude, radius)
                    .build()
                    .also { geofence ->
                        services.forEach { serviceId ->
                            getListByService(serviceId).add(geofence)
                        }
                    }
            }
        }
    }

    /**
     * With INITIAL_TRIGGER_ENTER, a device already inside a region when it is registered gets an
     * enter transition straight away.
     */
    private fun buildGeofencingRequest(geofences: List<Geofence>): GeofencingRequest {
        return GeofencingRequest.Builder().apply {
            setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            addGeofences(geofences)

        }.build()
    }

    /**
     * A request id that is not numeric makes toLong throw NumberFormatException. The result is
     * null when records are not loaded or no record has this id.
     */
    private fun getGeofence(requestId: String): com.lordedex.api.impl.responses.Geofence? {
        val geofenceId = requestId.toLong()
        return geofences?.find { it.id == geofenceId }
    }

    /**
     * Creates and stores an empty list on first use, so later additions land in the stored list.
     */
    private fun getListByService(serviceId: Long): MutableList<Geofence> = serviceGeofences.get(serviceId)
        ?: mutableListOf<Geofence>().also { serviceGeofences.put(serviceId, it) }

    private fun fireGeofenceObservers(context: Context, geofence: com.lordedex.api.impl.responses.Geofence) {
        // The id is marked before delivery, so a queued record also counts as dispatched.
        setGeofenceEventDispatched(geofenceId = geofence.id)
        if (observers.isEmpty()) {
            pendingGeofences.add(geofence)
        } else {
            // Every observer gets every notification info. A null info list delivers nothing but
            // still leaves the id marked.
            observers.forEach { observer ->
                geofence.appNotificationInfos?.forEach { appNotifInfo ->
                    try {
                        observer.onGeofenceEnter(appNotifInfo)
                    } catch (e: IllegalStateException) {
                        Timber.d("illegalStateException ${e.localizedMessage}")
                        LogUtil.geofence(
                            context = context,
                            message = "onGeofenceTransition illegalStateException ${e.localizedMessage}"
                        )
                    }
                }
            }
        }
    }


    private fun hasDispatchedGeofenceEvent(geofenceId: Long): Boolean {
        return dispatchedGeofenceEventId.contains(geofenceId)
    }

    private fun setGeofenceEventDispatched(geofenceId: Long) {
        dispatchedGeofenceEventId.add(geofenceId)
    }

    @Synchronized
    internal fun startInternal(context: Context, services: Set<Service>) {
        if (!isGeofenceServiceInitialized.get()) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
            // FLAG_MUTABLE lets location services add the transition data.
            val geofencePendingIntent: PendingIntent = PendingIntent.getService(
                context,
                0,
                Intent(context, GeofenceTransitionsIntentService::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )

            val geofenceList = mutableListOf<Geofence>()
            services.forEach { service ->
                geofenceList.addAll(getListByService(service.id))
            }
            // Returns before touching the client when these services have no geofences, leaving
            // earlier registrations in place.
            if (geofenceList.size == 0) return
            // Without fine location permission, nothing is removed or registered, and no error is
            // reported.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                val geofencingClient = LocationServices.getGeofencingClient(context)
                // Adding runs in the removal callback so the old ids are unregistered first.
                // Because both steps are asynchronous, registration finishes after this method
                // returns.
                removeGeofences(context, geofencingClient) {
                    // A geofence shared by services 3 and 7 appears twice in geofenceList;
                    // distinctBy keeps only its first copy.
                    addGeofencesToClient(geofencingClient = geofencingClient, geofenceList = geofenceList.distinctBy { it.requestId }, geofencePendingIntent = geofencePendingIntent, context = context)
                }
            }
        }
    }

    private fun addGeofencesToClient(geofencingClient: GeofencingClient, geofenceList: List<Geofence>, geofencePendingIntent: PendingIntent, context: Context) {
        val geofencingRequest: GeofencingRequest = buildGeofencingRequest(geofenceList)
        // A failed add is only logged. The ids below are saved right away, without waiting for the
        // result.
        geofencingClient.addGeofences(geofencingRequest, geofencePendingIntent).addOnFailureListener {
            Timber.d(it.localizedMessage)
            LogUtil.geofence(context = context, message = "geofencingClient.addGeofences ${it.localizedMessage}")
        }

        geofenceList.map { it.requestId }.toSet().also { geofenceRequestIds ->
            val editor = MassivSharedPreferences(context = context).edit()
            editor.putStringSet(ACTIVE_GEOFENCES_PREFERENCE_KEY, geofenceRequestIds)
            editor.apply()
        }
    }

    private fun removeGeofences(context: Context, geofencingClient: GeofencingClient, completeCallback: () -> Unit) {
        // A missing or null stored set is treated as empty, so the callback runs at once.
        val activeGeofencesString = MassivSharedPreferences(context = context).getStringSet(ACTIVE_GEOFENCES_PREFERENCE_KEY, emptySet()) ?: emptySet()
        if (activeGeofencesString.isEmpty()) {
            completeCallback()
        } else {
            // The callback runs on success and on failure, so a failed removal never blocks the
            // new registration.
            geofencingClient.removeGeofences(activeGeofencesString.toList())
                .addOnSuccessListener {
                    completeCallback()
                }
                .addOnFailureListener {
                    Timber.d("removing active geofences ${it.localizedMessage}")
                    LogUtil.geofence(context = context, message = "removing active geofences ${it.localizedMessage}")
                    completeCallback()
                }
        }
    }

    /**
     * Pending records are replayed only to this new observer and then cleared, so observers added
     * later never see them.
     */
    override fun addObservable(`catch`: (Error) -> Unit, appNotificationInfo: (AppNotificationInfo) -> Unit): GeofenceEnteredObservable {
        val observer = GeofenceEnteredObservable(catch = `catch`, update = appNotificationInfo)
        observers.add(observer)
        if (pendingGeofences.isNotEmpty()) {
            pendingGeofences.forEach { geofence ->
                geofence.appNotificationInfos?.forEach { appNotefInfo ->
                    try {
                        observer.onGeofenceEnter(appNotefInfo)
                    } catch (e: IllegalStateException) {
                        // ignored while replaying pending geofences
                    }
                }
            }
            pendingGeofences.clear()
        }
        return observer
    }

    override fun clear() {
        // Resets only the dispatched ids so the same geofences can fire again; observers, the
        // queue and the cached geofences are kept.
        dispatchedGeofenceEventId.clear()
    }

    override fun handleGeofenceTransitionEnter(context: Context, requestId: String) {
        val geofence: com.lordedex.api.impl.responses.Geofence? = getGeofence(requestId = requestId)
        // Marks handling in progress so startInternal calls made meanwhile return without
        // registering.
        isGeofenceServiceInitialized = AtomicBoolean(true)

        var rental: Rental? = null
        // If reading the rental throws IllegalStateException, the exception is logged and rental
        // stays null, so the not-renting branch applies.
        try {
            rental = Lordedex.getInstance().rental
        } catch (e: IllegalStateException) {
            Timber.d("illegalStateException ${e.localizedMessage}")
            LogUtil.geofence(context = context, message = "onGeofenceTransition illegalStateException ${e.localizedMessage}")
        }

        // With no rental, a record fires only if showPreReservation is true. With a rental, it
        // fires if showPreReservation is true and the rental is neither reserved nor booked, or if
        // showInBooking is true and the rental is reserved or booked. Example: a booked rental
        // with showPreReservation true and showInBooking false fires nothing.
        if (rental == null) {
            if (geofence != null && !hasDispatchedGeofenceEvent(geofenceId = geofence.id) &&

                // show geofence when not renting and showPreReservation is true
                (geofence.showPreReservation != null && geofence.showPreReservation == true)
            ) {
                fireGeofenceObservers(context = context, geofence = geofence)
            }
        } else if (geofence != null && !hasDispatchedGeofenceEvent(geofence.id) &&

            /* show geofence while renting and showInBooking is true. */
            (
                    // show geofence for pre reservation (no rental status)
                    (geofence.showPreReservation != null && geofence.showPreReservation == true && !rental.isReserved && !rental.isBooked)

                            ||

                            /* when a rental exists then show geofence when
                               showInBooking is true and the rental is reserved or booked
                            */
                            (geofence.showInBooking != null && geofence.showInBooking == true && (rental.isReserved || rental.isBooked))
                    )
        ) {
            fireGeofenceObservers(context = context, geofence = geofence)
        }
        isGeofenceServiceInitialized = AtomicBoolean(false)
    }

    override fun removeObservable(enteredObservable: GeofenceEnteredObservable) {
        // Removing an observer that is not registered changes nothing.
        observers.remove(enteredObservable)
    }

    override fun resetGeofenceServiceInitialized() {
        isGeofenceServiceInitialized.set(false)
    }

    override fun startGeofenceServiceListener(
        context: Context,
        services: Set<Service>,
        lordedexImpl: Lordedex,
        `catch`: (Error) -> Unit
    ) {
        /*
         check if we already have the geofences then just start the geofence service
         otherwise we fetch geofences then start the geofence service
         */
        if (geofences == null) {
            // On success the fetched set is copied into a list, and a null set becomes an empty
            // list. Then the per-service lists are built and registration starts. On error,
            // geofences stays null, so the next call fetches again.
            lordedexImpl.getGeofences(onError = `catch`) { geofenceSet ->
                geofences = mutableListOf<com.lordedex.api.impl.responses.Geofence>().also { mutableList ->
                    mutableList.addAll(geofenceSet.orEmpty())
                }
                addGeofences()
                startInternal(context = context, services = services)
            }
        } else {
            // Records are already cached and filed by service, so this goes straight to
            // registration.
            startInternal(context = context, services = services)
        }
    }

}
