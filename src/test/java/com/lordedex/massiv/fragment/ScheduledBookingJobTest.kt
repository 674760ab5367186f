package com.lordedex.massiv.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel2.StationsViewModelFactory
import com.gigcarshare.R
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.CostCenterSearchActivity
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.adapter.StationVehicleTypeAdapter
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.fragment.FindVehicle.texts
import com.lordedex.massiv.model.Station
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn
import stubs.backend.BackendState
import viewmodel.StationsViewModel

/**
 * In the scheduled market Berkeley the driver books a vehicle type at a station for a time range and sees the receipt (also
 * after switching from the Oakland map to station booking); zoomed into the market, the map hides the market's pin;
 * the last vehicle of a type at a station is not offered again for an overlapping range.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduledBookingJobTest {
    private val server = BackendStandIn.start(8080)
    private val berkeley = LatLng(BackendState.BERKELEY.first, BackendState.BERKELEY.second)

    @After
    fun stop() = FindVehicle.close(server)

    /** The station screen, once its map is there (the map-ready callback sets the screen's map, market and sheet up). */
    private fun stationScreen(main: MainActivity): ScheduledRentalFragment {
        val screen = onMain { main.currentFragment as? ScheduledRentalFragment }
        FindVehicle.map(main)
        return screen
    }

    /** The rows of [list] as its screen lays them out (a row the list did not lay out cannot be reached). */
    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    /**
     * Taps [tap] until [shown] gives a view. The screen's live data keeps only the last state posted before the main
     * thread runs, and this host runs it between the test's steps: when another state took the awaited one's place, the
     * tap is made again.
     */
    private fun <T> tapUntil(tap: () -> Unit, shown: () -> T?): T {
        var waited = 0
        tap()
        return onMain { shown() ?: null.also { if (++waited % 20 == 0) tap() } }
    }

    /** Takes the free range the pickers offer ([times] may change it), shows the vehicles, picks [station] under [type] and reserves. */
    private fun reserve(screen: ScheduledRentalFragment, station: String, type: String, times: (View) -> Unit = {}) {
        val v = screen.requireView()
        onMain { v.findViewById<TextView>(R.id.et_end_time).text.takeIf { it.isNotEmpty() } }
        // the realtime database stand-in reads every five seconds: its first reads for the screen's listeners (and a linked
        // business) reach the screen before the booking, whose states they would otherwise replace (see tapUntil)
        repeat(300) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        times(v)
        val show = onMain { v.findViewById<View>(R.id.button_show_available_vehicles).takeIf { it.isEnabled && it.alpha == 1f } }
        val list = v.findViewById<RecyclerView>(R.id.station_list)
        // the list holds each type's stations under the type's name; a first tap shows the station's price, the next selects it
        fun row() = rows(list).dropWhile { texts(it) != listOf(type) }.firstOrNull { texts(it).any { t -> t.startsWith(station) } }
        tapUntil({ show.performClick() }) { row() }
        tapUntil({ row()?.performClick() }) { row()?.takeIf { texts(it).any { t -> t.contains("$") } } }.performClick()
        onMain { v.findViewById<View>(R.id.button_reserve_vehicle).takeIf { it.isEnabled } }.performClick()
    }

    private fun receipt(screen: ScheduledRentalFragment) =
        onMain { screen.childFragmentManager.findFragmentByTag("SRRentalReceiptFragment")?.view }

    @Test
    fun driverBooksAVehicleTypeAtAStationAndSeesTheReceipt() {
        val screen = stationScreen(FindVehicle.startSignedInAt(berkeley))
        reserve(screen, "North Berkeley", "Chevrolet Bolt")
        val shown = texts(receipt(screen))
        assertTrue(shown.toString(), shown.containsAll(listOf("Chevrolet Bolt", "Pick up: North Berkeley, Berkeley, CA", "Estimate: $12.00")))
        val booking = server.scheduled.bookings.values.single()
        assertEquals(listOf("north", "bolt", "upcoming"), listOf(booking["station_id"], booking["vehicle_type_id"], booking["status"]))
    }

    @Test
    fun zoomedIntoTheMarketTheMapHidesTheMarketsPin() {
        val main = FindVehicle.startSignedInAt(berkeley)
        stationScreen(main)
        val view = FindVehicle.map(main)
        fun pin() = view.map.markers.firstOrNull { (it.zzk()?.let { t -> ObjectWrapper.unwrap<Any>(t) } as? Market)?.displayName == "Berkeley" }
        onMain { GoogleMap(view.map.map).moveCamera(CameraUpdateFactory.zoomTo(12f)); true }
        onMain { pin()?.takeIf { !it.isVisible } }
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the texts' real sizes, which the list's room on the screen depends on
    fun driverBooksAtTheSecondPickupAndReturnTimesOffered() {
        // the first pickup time offered is the next half hour's
        val first = Instant.ofEpochSecond((Instant.now().epochSecond / 1800 + 1) * 1800)
        val main = FindVehicle.startSignedInAt(berkeley)
        val screen = stationScreen(main)
        reserve(screen, "North Berkeley", "Chevrolet Bolt") { v ->
            // the Pickup field opens the pickup wheels; the time wheel moved on by one (late in the day, when today offers
            // one time, the date wheel moved on to the next day) and confirmed; then the return wheels, moved on likewise
            v.findViewById<View>(R.id.et_start_time).performClick()
            fun move(id: Int, to: Int) = v.findViewById<NumberPicker>(id).let { it.value = to; shadowOf(it).onValueChangeListener.onValueChange(it, 0, to) }
            fun second(date: Int, time: Int) = if (v.findViewById<NumberPicker>(time).maxValue >= 1) move(time, 1) else { move(date, 1); move(time, 0) }
            second(R.id.picker_start_date, R.id.picker_start_time)
            val confirm = v.findViewById<View>(R.id.button_select_scheduled_rental)
            confirm.performClick()
            val end = main.getString(R.string.scheduled_rental_create_set_scheduled_rental_endtime_clicked)
            onMain { confirm.takeIf { it.visibility == View.VISIBLE && it.tag?.toString() == end } }
            second(R.id.picker_end_date, R.id.picker_end_time)
            // turning a wheel takes longer than the button's pause after a tap
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            confirm.performClick()
        }
        receipt(screen)
        val booking = server.scheduled.bookings.values.single()
        val start = Instant.parse(booking["start"].toString())
        assertTrue("$start", start > first)
        // the returns offered are an hour after the pickup, then every half hour
        assertEquals(Duration.ofMinutes(90), Duration.between(start, Instant.parse(booking["end"].toString())))
    }

    @Test
    fun driverTurnsOnlyTheReturnDateWheelAndBooksThatDaysFirstReturn() {
        val main = FindVehicle.startSignedInAt(berkeley)
        val screen = stationScreen(main)
        reserve(screen, "North Berkeley", "Chevrolet Bolt") { v ->
            // the pickup wheels confirmed as they stand; of the return wheels the date wheel alone moved on a day
            v.findViewById<View>(R.id.et_start_time).performClick()
            val confirm = v.findViewById<View>(R.id.button_select_scheduled_rental)
            confirm.performClick()
            val end = main.getString(R.string.scheduled_rental_create_set_scheduled_rental_endtime_clicked)
            onMain { confirm.takeIf { it.visibility == View.VISIBLE && it.tag?.toString() == end } }
            v.findViewById<NumberPicker>(R.id.picker_end_date).let { it.value = 1; shadowOf(it).onValueChangeListener.onValueChange(it, 0, 1) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            confirm.performClick()
        }
        receipt(screen)
        val loading = main.getString(R.string.loading_message)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && loading in texts(it.window!!.decorView) })
        val booking = server.scheduled.bookings.values.single()
        // the returns offered begin an hour after the pickup; the next day's first is its midnight
        val zone = ZoneId.systemDefault()
        val firstReturn = Instant.parse(booking["start"].toString()).plus(Duration.ofHours(1))
        assertEquals(firstReturn.atZone(zone).toLocalDate().plusDays(1).atStartOfDay(zone).toInstant(), Instant.parse(booking["end"].toString()))
    }

    @Test
    fun driverOnTheOaklandMapSwitchesToStationBookingAndBooks() {
        val main = FindVehicle.startSignedInAt(LatLng(BackendState.CENTRE.first, BackendState.CENTRE.second))
        fun switch() = (main.currentFragment as? CarsharingFragment)?.view?.findViewById<View>(R.id.layout_switch_drive_schedule)?.performClick()
        // the map's late start may put the map back over the station screen; the driver switches again
        onMain { main.currentFragment as? ScheduledRentalFragment ?: null.also { switch() } }
        reserve(stationScreen(main), "North Berkeley", "Chevrolet Bolt")
        val booking = onMain { server.scheduled.bookings.values.singleOrNull() }
        assertEquals(listOf("north", "bolt"), listOf(booking["station_id"], booking["vehicle_type_id"]))
    }

    @Test
    fun businessDriverBillsTheBookingToTheCostCentrePicked() {
        synchronized(server.state) { server.state.settings["business_to_business_flow"] = true }
        val main = FindVehicle.startSignedInAt(berkeley)
        // the driver links the business with its code, as the profile does, and books in business mode
        assertNull(StartedApp.inBusinessMode(main))
        val screen = stationScreen(main)
        reserve(screen, "Downtown Berkeley", "Toyota Prius")

        val dialog = onMain { screen.childFragmentManager.findFragmentByTag("RentalReasonDialogFragment")?.view }
        dialog.findViewById<EditText>(R.id.edit_text_rental_reason).setText("Client visit")
        dialog.findViewById<View>(R.id.text_input_edit_text_cost_center).performClick()
        val asked = shadowOf(main).nextStartedActivityForResult.intent
        val opened = Robolectric.buildActivity(CostCenterSearchActivity::class.java, asked).setup()
        val picker = opened.get()
        val list = picker.findViewById<RecyclerView>(R.id.recycler_view_cost_center_list)
        onMain { rows(list).firstOrNull { texts(it) == listOf("Sales") } }.performClick()
        shadowOf(main).receiveResult(asked, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        opened.pause().stop().destroy()
        onMain { dialog.findViewById<View>(R.id.rental_reason_submit_button).takeIf { it.isEnabled } }.performClick()
        receipt(screen)
        assertEquals("Sales", server.scheduled.bookings.values.single()["cost_center"])
    }

    @Test
    fun lastVehicleOfATypeAtAStationIsNotOfferedForAnOverlappingRange() {
        // North Berkeley's one Bolt is booked by someone else
        val s = server.scheduled
        val from = Instant.now().truncatedTo(ChronoUnit.HOURS).plus(Duration.ofHours(5))
        s.book(server.state.customers.values.first { it["email"] != "driver@gigcarshare.test" }, s.stations["north"]!!, "bolt", from, from.plus(Duration.ofHours(2)))
        LocationUtil.setLocation(berkeley)
        val (launcher, _) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        fun boltStations(hours: Long): List<String?> {
            val model = ViewModelProvider(ViewModelStore(), StationsViewModelFactory(RuntimeEnvironment.getApplication()))[StationsViewModel::class.java]
            val states = mutableListOf<StationsViewModel.ViewState>()
            onMain { model.stateLiveData.observeForever { states += it }; model.loadNearestMarket(berkeley); true }
            val bolt = onMain { states.filterIsInstance<StationsViewModel.ViewState.VehicleTypesLoaded>().firstOrNull()?.vehicleTypeList?.first { it.vehicleDisplayName == "Chevrolet Bolt" } }
            val start = from.plus(Duration.ofHours(hours))
            onMain { model.loadStationsNearLocation(berkeley, java.util.Date.from(start), java.util.Date.from(start.plus(Duration.ofHours(2))), null, bolt, false); true }
            return onMain { states.filterIsInstance<StationsViewModel.ViewState.SearchCriteriaLoaded>().firstOrNull() }.SrSearchCriteriaList.map { (it as Station).id }
        }
        assertEquals(listOf("downtown"), boltStations(1))
        assertEquals(listOf("downtown", "north"), boltStations(2))
    }
}
