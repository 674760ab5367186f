package com.lordedex.massiv

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gigcarshare.R
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.fragment.CarsharingFragment
import com.lordedex.massiv.fragment.PastTripsFragment
import com.lordedex.massiv.fragment.TripDetailFragment
import com.malinskiy.superrecyclerview.SuperRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendStandIn

/**
 * Trip history: a driver with 26 ended trips opens past trips from the drawer; the list pages in 25 at a time, a trip's
 * detail shows where it began and what it cost, and asking for the receipt has the server send it.
 */
@RunWith(RobolectricTestRunner::class)
class TripHistoryJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    @Test
    fun pastTripsPageInAndATripsReceiptIsSent() {
        val state = server.state
        val ended = synchronized(state) {
            val driver = StartedApp.driver(state)
            val vehicle = state.vehicles.values.first { it["is_available"] == true }["id"] as Long
            // each one rated, so that the app does not open on the rating screen
            List(26) { state.createRental(driver, vehicle, true, null).also { state.endRental(it, null, null); it["rating"] = mapOf("score" to 5) } }
        }
        val (launcher, next) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        onMain { main.currentFragment as? CarsharingFragment }
        main.openPastTrips()

        // the map's late start may replace the screen, as may the landing screen before the registration steps come; the
        // driver opens the trips again
        val list = onMain { (main.currentFragment as? PastTripsFragment ?: null.also { main.openPastTrips() })?.view?.findViewById<SuperRecyclerView>(R.id.recycler_trips)?.recyclerView?.takeIf { it.adapter?.itemCount == 25 } }
        list.scrollToPosition(24)
        onMain { if (list.adapter?.itemCount == 26) true else null }

        // the newest first: its detail, with its price, and the receipt
        list.scrollToPosition(0)
        onMain { list.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        val detail = onMain { (main.currentFragment as? TripDetailFragment)?.view }
        val price = detail.findViewById<TextView>(R.id.tv_total_price)
        onMain { if (price.text.toString() == ended.last()["total_to_charge_display"]) true else null }
        // picked up where the car stood
        assertEquals("Pick up: 37.80840, -122.26820", detail.findViewById<TextView>(R.id.tv_past_trips_detail_start_location).text.toString())
        detail.findViewById<View>(R.id.layout_past_trips_detail_email).performClick()
        onMain { synchronized(state) { state.outbox.lastOrNull { it["text"] == "Receipt for rental ${ended.last()["id"]}: ${ended.last()["total_to_charge_display"]}" } } }
    }
}
