package com.lordedex.massiv

import android.view.View
import android.webkit.WebView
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
import dialog.TermsDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn
import stubs.backend.Json

/**
 * Trip history: a driver with 26 ended trips opens past trips from the drawer; the list pages in 25 at a time, a trip's
 * detail shows where it began and what it cost, and asking for the receipt has the server send it (or shows its refusal);
 * an add-on's terms open from the detail.
 */
@RunWith(RobolectricTestRunner::class)
class TripHistoryJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    private lateinit var started: ActivityController<MainActivity>

    /** The driver with [count] ended trips (each given [trip]) signs in and opens past trips; returns the screen and the trips. */
    private fun pastTrips(count: Int, trip: (Json) -> Unit = {}): Triple<MainActivity, RecyclerView, List<Json>> {
        val state = server.state
        val ended = synchronized(state) {
            val driver = StartedApp.driver(state)
            val vehicle = state.vehicles.values.first { it["is_available"] == true }["id"] as Long
            // each one rated, so that the app does not open on the rating screen
            List(count) { state.createRental(driver, vehicle, true, null).also { state.endRental(it, null, null); it["rating"] = mapOf("score" to 5); trip(it) } }
        }
        val (launcher, next) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().also { started = it }.get()
        onMain { main.currentFragment as? CarsharingFragment }
        main.openPastTrips()

        // the map's late start may replace the screen, as may the landing screen before the registration steps come; the
        // driver opens the trips again
        val list = onMain { (main.currentFragment as? PastTripsFragment ?: null.also { main.openPastTrips() })?.view?.findViewById<SuperRecyclerView>(R.id.recycler_trips)?.recyclerView?.takeIf { it.adapter?.itemCount == minOf(count, 25) } }
        return Triple(main, list, ended)
    }

    /** Opens the newest trip's detail, once its price is shown. */
    private fun newestDetail(main: MainActivity, list: RecyclerView, ended: List<Json>): View {
        list.scrollToPosition(0)
        onMain { list.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        val detail = onMain { (main.currentFragment as? TripDetailFragment)?.view }
        val price = detail.findViewById<TextView>(R.id.tv_total_price)
        onMain { if (price.text.toString() == ended.last()["total_to_charge_display"]) true else null }
        return detail
    }

    @Test
    fun pastTripsPageInAndATripsReceiptIsSent() {
        val state = server.state
        val (main, list, ended) = pastTrips(26)
        list.scrollToPosition(24)
        onMain { if (list.adapter?.itemCount == 26) true else null }

        // the newest first: its detail, with its price, and the receipt
        val detail = newestDetail(main, list, ended)
        // picked up where the car stood
        assertEquals("Pick up: 37.80840, -122.26820", detail.findViewById<TextView>(R.id.tv_past_trips_detail_start_location).text.toString())
        detail.findViewById<View>(R.id.layout_past_trips_detail_email).performClick()
        onMain { synchronized(state) { state.outbox.lastOrNull { it["text"] == "Receipt for rental ${ended.last()["id"]}: ${ended.last()["total_to_charge_display"]}" } } }
    }

    @Test
    fun aPersonalTripBelowABusinessTripIsTitledAReservation() {
        synchronized(server.state) { StartedApp.driver(server.state)["business_entity"] = mapOf("id" to 2001L, "legal_name" to "Acme Logistics") }
        var older = true
        val (_, list, _) = pastTrips(2) { it["is_business"] = older; older = false }
        // the newest, personal, first
        fun title(position: Int) = onMain { list.findViewHolderForAdapterPosition(position) }.itemView.findViewById<TextView>(R.id.TripDetailsListTitle).text.toString()
        assertEquals(listOf("Reservation", "Acme Logistics reservation"), listOf(title(0), title(1)))
    }

    @Test
    fun aReceiptTheServerRefusesIsShownAsAnErrorAndTheLoadingCloses() {
        val (main, list, ended) = pastTrips(1)
        val detail = newestDetail(main, list, ended)
        // the server no longer holds the trip
        synchronized(server.state) { server.state.rentals.remove(ended.last()["id"]) }
        ShadowToast.reset()
        detail.findViewById<View>(R.id.layout_past_trips_detail_email).performClick()
        assertEquals("No rental ${ended.last()["id"]}.", onMain { ShadowToast.getTextOfLatestToast() })
        assertFalse(main.isLoading)
    }

    @Test
    fun withAnAddOnsTermsOpenThePhoneTurns() {
        synchronized(server.state) { server.state.settings["enable_addons"] = true }
        val terms = "${server.baseUrl}/terms"
        val (main, list, ended) = pastTrips(1) { it["addons"] = listOf(mapOf("id" to 1, "display_name" to "Collision cover", "terms_condition_url" to terms)) }
        val detail = newestDetail(main, list, ended)
        onMain { detail.findViewById<TextView>(R.id.tvAddonTnCs).takeIf { it.isShown && it.text.isNotEmpty() } }.performClick()
        assertEquals(terms, onMain {
            (main.currentFragment as? TripDetailFragment)?.childFragmentManager?.findFragmentByTag(TermsDialog::class.java.simpleName)?.view
                ?.findViewById<WebView>(R.id.dialogWebview)?.let { shadowOf(it).lastLoadedUrl }
        })
        // the activity is made again: its fragment manager restores the terms, then the app opens on its map
        val turned = started.recreate().get()
        onMain { turned.currentFragment as? CarsharingFragment }
    }
}
