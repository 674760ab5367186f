package com.lordedex.massiv.fragment

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.availability.AvailableVehicleManager
import app.map.VehicleMarkerTag
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.internal.MapStandIn
import com.gigcarshare.R
import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.adapter.VehicleAdapter
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.fragment.FindVehicle.texts
import com.lordedex.massiv.view.VehicleSelectionView
import kotlin.math.abs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import stubs.backend.BackendStandIn

/**
 * A signed-in driver finds a vehicle: in Oakland the market's vehicles come from the realtime stand-in into the list that
 * feeds the map's pins and the vehicle selection, and selecting one shows its details; outside every market none come.
 */
@RunWith(RobolectricTestRunner::class)
class FindVehicleJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = FindVehicle.close(server)

    @Test
    fun driverInOaklandSeesTheMarketsVehiclesAndSelectsOne() {
        val main = FindVehicle.startSignedInAt(LatLng(37.8044, -122.2712))
        assertEquals("oakland", Lordedex.getInstance().currentMarketIfAvailable?.name)
        val sheet = FindVehicle.selection(main)

        // the sheet's view is made anew when the map screen refreshes it, so each step reads the one it shows
        fun <T : View> current(id: Int): T? = sheet.view?.findViewById(id)

        val types = onMain { current<RecyclerView>(R.id.recycler_vehicle_type_scroller)?.takeIf { it.childCount >= 5 } }
        val names = (0 until types.childCount).flatMap { texts(types.getChildAt(it)) }
        assertEquals(listOf("All cars", "Toyota Prius", "Chevrolet Bolt"), names.drop(names.indexOf("All cars")).take(3))
        // the slider opens on "All cars", drawn selected, with every vehicle's card and pin, nearest first
        val nearestFirst = mapOf("All cars" to listOf(101L, 102L, 103L, 104L, 105L), "Toyota Prius" to listOf(101L, 102L, 105L), "Chevrolet Bolt" to listOf(103L, 104L))
        fun shown(type: String) = FindVehicle.cardsUnder(sheet, type)?.takeIf { it == nearestFirst.getValue(type) && FindVehicle.pins(main) == it.sorted() }
        val all = onMain { shown("All cars") }

        // one tap on the pin four cards along shows its card
        assertTrue(onMain { FindVehicle.map(main).tap { (it as? VehicleMarkerTag)?.vehicle?.id == all[4] } })
        onMain { FindVehicle.card(sheet, all[4])?.takeIf { FindVehicle.inWindow(it) } }

        // the driver taps the tab next to "All cars"; it is selected, and only its type's cards and pins show
        fun nextTab() = FindVehicle.slider(sheet)?.let { t -> t.getChildAt(t.indexOfChild(FindVehicle.centred(t)) + 1)?.takeIf { FindVehicle.inWindow(it) }?.let { t to it } }
        val next = onMain { nextTab() }.second
        next.performClick()
        onMain { shown(texts(next).single()) }
        // a swipe on by one tab settles on the tab after it, likewise
        val (slider, after) = onMain { nextTab() }
        slider.smoothScrollBy(FindVehicle.centred(slider).let { (after.left + after.right - it.left - it.right) / 2 }, 0)
        val ids = onMain { shown(texts(after).single()) }

        // a tap on the nearest vehicle's pin brings it into the selection; then its details: type, plate, range and price
        assertTrue(onMain { FindVehicle.map(main).tap { (it as? VehicleMarkerTag)?.vehicle?.id == ids[0] } })
        onMain { FindVehicle.card(sheet, ids[0])?.findViewById<View>(R.id.layout_details)?.takeIf { it.visibility == View.VISIBLE && FindVehicle.inWindow(it) } }.performClick()
        val details = texts(onMain { sheet.childFragmentManager.findFragmentByTag(PricingDetailsFragment::class.java.simpleName)?.view })
        assertTrue(details.toString(), details.containsAll(listOf(server.state.vehicles[ids[0]]!!["vehicle_make"], "8GIG${ids[0]}",
            mapOf(101L to "186 mi range", 103L to "150 mi charge range").getValue(ids[0]), "$0.45", "$1.00")))
    }

    @Test
    fun driverOutsideEveryMarketGetsNoMarket() {
        val main = FindVehicle.startSignedInAt(LatLng(40.7128, -74.0060))
        onMain { main.supportFragmentManager.findFragmentByTag(CarsharingFragment.TAG) as CarsharingFragment? }
        assertNull(Lordedex.getInstance().currentMarketIfAvailable)
        onMain { true }
        assertFalse(AvailableVehicleManager.isRunning())
        assertTrue(AvailableVehicleManager.getAvailableVehicles().isEmpty())
    }
}

/** The map job's start, shared by the reservation job's tests. */
object FindVehicle {
    private var started: ActivityController<MainActivity>? = null

    /** The texts a view shows, in layout order. */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Starts the app signed in at [position] (the device's last location; Play services' location is not on this host);
     * [signedIn] runs once the driver has signed in, before the main screen starts.
     */
    fun startSignedInAt(position: LatLng, signedIn: (Context) -> Unit = {}): MainActivity {
        LocationUtil.setLocation(position)
        val (launcher, next) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        signedIn(launcher)
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().also { started = it }.get()
    }

    /** Closes the app (its screens stop observing vehicles and rentals), then the server; the next test starts anew. */
    fun close(server: BackendStandIn) {
        started?.pause()?.stop()?.destroy()
        started = null
        server.stop()
        LocationUtil.resetStateForTesting()
    }

    /** Whether [v] shows inside the window, where a finger reaches it (a view left off screen does not). */
    fun inWindow(v: View): Boolean {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        return v.isShown && at[0] >= 0 && at[1] >= 0 && at[0] + v.width <= v.rootView.width && at[1] + v.height <= v.rootView.height
    }

    /** The card of vehicle [id] among those that [sheet]'s current view lays out in its carousel. */
    fun card(sheet: VehicleSelectionFragment, id: Long?): VehicleSelectionView? = sheet.view?.findViewById<RecyclerView>(R.id.recycler_vehicle_selector)
        ?.let { list -> (0 until list.childCount).map { list.getChildAt(it) as VehicleSelectionView }.firstOrNull { it.vehicle?.id == id } }

    /** The type slider of [sheet]'s current view, once it has settled in the window. */
    fun slider(sheet: VehicleSelectionFragment): RecyclerView? = sheet.view?.findViewById<RecyclerView>(R.id.recycler_vehicle_type_scroller)
        ?.takeIf { it.scrollState == RecyclerView.SCROLL_STATE_IDLE && it.childCount > 0 && inWindow(it) }

    /** The tab in the middle of [slider]. */
    fun centred(slider: RecyclerView): View = (0 until slider.childCount).map { slider.getChildAt(it) }.minBy { abs(it.left + it.right - slider.width) }

    /** The vehicles whose cards [sheet] shows, nearest first, once its slider has settled on [type], drawn selected. */
    fun cardsUnder(sheet: VehicleSelectionFragment, type: String): List<Long>? = slider(sheet)?.let { centred(it) }
        ?.takeIf { texts(it).single() == type && it.findViewById<TextView>(R.id.tv_vehicle_type_name)?.typeface?.style == Typeface.BOLD_ITALIC }
        ?.let { (sheet.view?.findViewById<RecyclerView>(R.id.recycler_vehicle_selector)?.adapter as VehicleAdapter?)?.items?.map { it.id } }

    /** The vehicles whose pins the map shows, by id. */
    fun pins(main: MainActivity): List<Long> = map(main).map.markers.filter { it.isVisible }
        .mapNotNull { (ObjectWrapper.unwrap<Any>(it.zzk()) as? VehicleMarkerTag)?.vehicle?.id }.sorted()

    /** The map's view (Play services' map stand-in), which takes taps on its pins. */
    fun map(main: MainActivity): MapStandIn.View = onMain { main.window.decorView.all().filterIsInstance<MapStandIn.View>().firstOrNull() }

    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /** The vehicle selection that the carsharing screen shows once the map is ready and the market's vehicles have come. */
    fun selection(main: MainActivity): VehicleSelectionFragment {
        onMain { AvailableVehicleManager.getAvailableVehicles().takeIf { it.size == 5 } }
        val car = onMain { main.supportFragmentManager.findFragmentByTag(CarsharingFragment.TAG) as CarsharingFragment? }
        return onMain { car.childFragmentManager.findFragmentByTag(VehicleSelectionFragment.TAG) as VehicleSelectionFragment? }
    }
}
