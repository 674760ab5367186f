package com.lordedex.massiv

import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.standin.StandInVehicles
import com.gigcarshare.R
import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.impl.networking.PureBleWorker
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.backend.BackendStandIn
import stubs.backend.BackendState
import java.time.Duration
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

/** During the trip: a driver with a started rental opens the app on its live rental sheet and ends the trip there. */
@RunWith(RobolectricTestRunner::class)
class LiveRentalJobTest {
    private val server = BackendStandIn.start(8080)
    private val state = server.state
    private val rental = StartedApp.driversRental(state, true)

    private var started: ActivityController<MainActivity>? = null

    @After
    fun stop() {
        started?.pause()?.stop()?.destroy()
        server.stop()
        LocationUtil.resetStateForTesting()
        NetworkAdapter.isConnected = null
    }

    /** Starts the app with the driver signed in, the phone at this place, and ends the trip from the live rental sheet. */
    private fun endTripAt(lat: Double, lng: Double, beforeTheEnd: () -> Unit = {}): MainActivity {
        val (launcher, next) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        // the phone's position (the fused location provider delivers none here); the end of the trip sends it
        LocationUtil.setLocation(LatLng(lat, lng))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().also { started = it }.get()

        // the live rental sheet, which the carsharing screen shows once the map is ready
        onMain { main.findViewById<View>(R.id.l_live_rental_end_drive)?.takeIf { it.isShown && Lordedex.getInstance().rental?.isBooked == true } }
        // the phone is online: a connectivity check that an earlier test's threads finished late does not count
        NetworkAdapter.isConnected = null
        beforeTheEnd()
        endTrip(main)
        return main
    }

    /** End trip on the live rental sheet, then End trip on the end sheet. */
    private fun endTrip(main: MainActivity) {
        main.findViewById<View>(R.id.l_live_rental_end_drive).performClick()
        // the end sheet, over or under the loading dialog of the vehicles' refresh, which the screen may start after it
        onMain { StartedApp.inDialog(main.getString(R.string.end_rental)) }
            .performClick()
    }

    /** The server's record of the rental's car's doors. */
    private fun doorStatus() = synchronized(state) { (state.vehicles[rental["vehicle_id"]]!!["door"] as Map<*, *>?)?.get("door_status") }

    @Test
    fun endingInsideTheRegionClosesTheRentalAndFreesTheVehicle() {
        val (lat, lng) = BackendState.CENTRE
        endTripAt(lat, lng)
        onMain { synchronized(state) { if (rental["in_progress"] == false) true else null } }
        assertNotNull(rental["end_datetime"])
        assertEquals(true, synchronized(state) { state.vehicles[rental["vehicle_id"]]!!["is_available"] })
    }

    @Test
    fun endingOutsideTheRegionShowsTheServersRefusal() {
        endTripAt(37.9, -122.27)
        assertRefusedOutsideTheRegion()
    }

    @Test
    fun aGeotabTripEndedOutsideTheRegionIsRefusedAndGoesOnThenEndsLockedInsideIt() {
        // a Geotab unit: the app checks the car out over Bluetooth first, which the unit reports from where the car is
        synchronized(state) { state.vehicles[rental["vehicle_id"]]!!["carsharing_hardware_vendor"] = "geotab" }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val main = endTripAt(37.8044, -122.335)
        val refusal = assertRefusedOutsideTheRegion()
        assertEquals(null, synchronized(state) { rental["end_location"] })

        // the driver opens the car, drives into the region and ends again: the unit locks and checks the trip out
        val unit = StandInVehicles.forKey(rental["ble_event_id"] as String)!!
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        onMain { main.findViewById<View>(R.id.l_live_rental_lock_unlock)?.takeIf { it.isShown } }.performClick()
        onMain { if (!unit.locked) true else null }
        LocationUtil.setLocation(LatLng(37.8085, -122.2560))
        endTrip(main)
        onMain { synchronized(state) { if (rental["in_progress"] == false) true else null } }
        assertEquals(true, unit.locked)
        assertEquals("locked", doorStatus())
    }

    /** The refusal's dialog, once it shows; the trip goes on. */
    private fun assertRefusedOutsideTheRegion(): AlertDialog {
        val dialog = onMain {
            ShadowDialog.getShownDialogs().filter { it.isShowing }
                .firstOrNull { it.findViewById<TextView?>(android.R.id.message)?.text?.contains("outside") == true }
        }
        assertEquals("The vehicle is outside the service region. Park it inside the region to end your trip.",
            dialog.findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(true, synchronized(state) { rental["in_progress"] })
        return dialog as AlertDialog
    }

    @Test
    fun anEndThatOutlastsItsTimeoutIsAbortedAtTheServer() {
        val (lat, lng) = BackendState.CENTRE
        val held = CountDownLatch(1)
        val release = CountDownLatch(1)
        // the server takes its time: it answers nothing until released
        val main = endTripAt(lat, lng) {
            thread(isDaemon = true) { synchronized(state) { held.countDown(); release.await() } }
            held.await()
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(main.resources.getInteger(R.integer.end_rental_dialog_timeout_milliseconds) + 1L))
        release.countDown()
        onMain { synchronized(state) { rental["end_aborted_at"] } }
    }

    @Test
    fun endingWithoutNetworkIsQueuedAndCompletedWhenTheNetworkIsBack() {
        // a car with a Mensa unit, which the tenant's settings let end without mobile network, left unlocked
        synchronized(state) {
            state.vehicles[rental["vehicle_id"]]!!["carsharing_hardware_vendor"] = "mensa"
            state.doorStatus(StartedApp.driver(state), rental["vehicle_id"] as Long, "unlocked")
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val app = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val (lat, lng) = BackendState.CENTRE
        // the network goes away before the end: the server cannot be reached and the phone reports the network lost
        val main = endTripAt(lat, lng) {
            // the live rental sheet has loaded the rental's service by then; the end without network reads it from the cache
            var service: Service? = null
            Lordedex.getInstance().getCarsharingService(Lordedex.getInstance().rental!!.serviceId!!, {}) { service = it }
            onMain { service }
            server.stop(); connectivity.setDefaultNetworkActive(false)
        }

        val work = WorkManager.getInstance(app)
        val queued = onMain { work.getWorkInfosByTag(PureBleWorker::class.java.name).get().singleOrNull() }
        assertEquals(WorkInfo.State.ENQUEUED, queued.state)
        assertEquals(true, synchronized(state) { rental["in_progress"] })

        // the network is back (validated, as WorkManager's network constraint asks)
        server.start()
        connectivity.setDefaultNetworkActive(true)
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetwork!!
        connectivity.setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        assertEquals(WorkInfo.State.SUCCEEDED, onMain { work.getWorkInfoById(queued.id).get().state.takeIf { it.isFinished } })
        assertNotNull(synchronized(state) { rental["end_datetime"] })
        assertEquals(false, synchronized(state) { rental["in_progress"] })
        // the lock's synthesis, kept while offline, reached the server before the end
        assertEquals("locked", doorStatus())
        // and the app, whose rental listener outlived the lost network, sees the trip over: the live rental sheet goes
        onMain { true.takeIf { Lordedex.getInstance().rental?.isBooked != true && main.findViewById<View>(R.id.l_live_rental_end_drive)?.isShown != true } }
    }
}
