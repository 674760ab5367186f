package com.lordedex.massiv

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gigcarshare.R
import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.fragment.CarsharingFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn
import stubs.backend.BackendState

/** During the trip: a driver with a started rental opens the app on its live rental sheet and ends the trip there. */
@RunWith(RobolectricTestRunner::class)
class LiveRentalJobTest {
    private val server = BackendStandIn.start(8080)
    private val state = server.state
    private val rental = synchronized(state) {
        val driver = state.customers.values.first { it["email"] == "driver@gigcarshare.test" }
        state.createRental(driver, state.vehicles.values.first { it["is_available"] == true }["id"] as Long, true, null)
    }

    @After
    fun stop() {
        server.stop()
        LocationUtil.resetStateForTesting()
    }

    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text && isShown -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    /** Starts the app with the driver signed in, the phone at this place, and ends the trip from the live rental sheet. */
    private fun endTripAt(lat: Double, lng: Double): MainActivity {
        val (launcher, next) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        // the phone's position (the fused location provider delivers none here); the end of the trip sends it
        LocationUtil.setLocation(LatLng(lat, lng))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()

        // the live rental sheet's end button calls the carsharing screen's endDrive; the sheet opens once the map is ready,
        // which needs Google Play services' map, absent on this host
        val carsharing = onMain { (main.currentFragment as? CarsharingFragment)?.takeIf { it.isResumed && Lordedex.getInstance().rental?.isBooked == true } }
        carsharing.endDrive()
        onMain { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.window?.decorView?.find(main.getString(R.string.end_rental)) }
            .performClick()
        return main
    }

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
        val message = onMain {
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.findViewById<TextView?>(android.R.id.message)?.text?.toString()
                ?.takeIf { it.contains("outside") }
        }
        assertEquals("The vehicle is outside the service region. Park it inside the region to end your trip.", message)
        assertEquals(true, synchronized(state) { rental["in_progress"] })
    }
}
