package com.lordedex.massiv

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.gigcarshare.R
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.fragment.CarsharingFragment
import com.lordedex.massiv.fragment.ConfirmationDialog
import com.lordedex.massiv.fragment.FindVehicle
import com.lordedex.massiv.fragment.RentalExtensionFragment
import com.lordedex.massiv.fragment.ReservationFragment
import com.lordedex.massiv.fragment.UpcomingTripDetailFragment
import com.lordedex.massiv.fragment.UpcomingTripsFragment
import com.malinskiy.superrecyclerview.SuperRecyclerView
import java.time.Duration
import java.time.Instant
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn
import stubs.backend.Json

/**
 * The signed-in driver's upcoming station rentals, from the upcoming trips screen: one is extended by a preset up to the
 * vehicle's next booking (priced first), one is cancelled with the fee of a cancellation within a day of its start. A
 * booking whose pickup time has come is the reservation on the map, extended and unlocked there.
 */
@RunWith(RobolectricTestRunner::class)
class UpcomingRentalJobTest {
    private val server = BackendStandIn.start(8080)
    private var started: ActivityController<MainActivity>? = null

    @After
    fun stop() {
        // the screen goes: its rental listener would take the next test's rental
        started?.pause()?.stop()?.destroy()
        server.stop()
        LocationUtil.resetStateForTesting()
    }

    private fun at(hours: Long): Instant = Instant.now().truncatedTo(ChronoUnit.HOURS).plus(Duration.ofHours(hours))

    /** Opens the upcoming trips (again, when a later screen of the start replaced them) and the detail of trip [index]. */
    private fun detail(main: MainActivity, trips: Int, index: Int): View {
        main.openUpcomingTrips()
        val list = onMain {
            (main.currentFragment as? UpcomingTripsFragment ?: null.also { main.openUpcomingTrips() })?.view
                ?.findViewById<SuperRecyclerView>(R.id.recycler_trips)?.recyclerView?.takeIf { it.adapter?.itemCount == trips }
        }
        onMain { list.findViewHolderForAdapterPosition(index) }.itemView.performClick()
        return onMain { (main.currentFragment as? UpcomingTripDetailFragment)?.view }
    }

    /** Starts the app with the driver signed in, on the map screen. */
    private fun signedIn(): MainActivity {
        val (launcher, next) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().also { started = it }.get()
        onMain { main.currentFragment as? CarsharingFragment }
        return main
    }

    /**
     * The driver's booking of [type] at [station] until [end], whose pickup time has come; signed in, the map shows it as
     * the reservation: the booking and the reservation's sheet, once it names the station.
     */
    private fun heldBooking(station: String, type: String, end: Instant = at(4)): Pair<Json, View> {
        val s = server.scheduled
        val booking = s.book(StartedApp.driver(server.state), s.stations[station]!!, type, at(2), end)
        // its pickup time comes
        synchronized(server.state) { booking["start"] = Instant.now().toString() }
        val main = signedIn()
        val car = onMain { (main.currentFragment as? CarsharingFragment)?.childFragmentManager?.findFragmentByTag(ReservationFragment.TAG)?.view }
        onMain { car.findViewById<TextView>(R.id.whereValue)?.takeIf { it.isShown && it.text == s.stations[station]!!["name"] } }
        return booking to car
    }

    /** Opens the extension sheet of upcoming trip [index] from its detail. */
    private fun extensionSheet(main: MainActivity, trips: Int, index: Int): View {
        val detail = detail(main, trips, index)
        onMain { detail.findViewById<View>(R.id.extend_tv).takeIf { it.isShown } }.performClick()
        return onMain { (main.supportFragmentManager.findFragmentByTag(RentalExtensionFragment::class.java.simpleName) as? RentalExtensionFragment)?.view }
    }

    @Test
    fun driverExtendsOneUpcomingRentalAndCancelsAnother() {
        val s = server.scheduled
        val driver = StartedApp.driver(server.state)
        val other = server.state.customers.values.first { it["email"] != driver["email"] }
        val north = s.stations["north"]!!
        // North Berkeley has one Bolt: the driver's rental ends two hours before someone else's starts
        val later = s.book(driver, north, "bolt", at(72), at(74))
        s.book(other, north, "bolt", at(76), at(78))
        val soon = s.book(driver, s.stations["downtown"]!!, "prius", at(6), at(8))

        val main = signedIn()

        // extend the later one by the hour preset, priced first
        val sheet = extensionSheet(main, 2, 1)
        val presets = sheet.findViewById<RecyclerView>(R.id.preset_time_buttons_layout)
        val cost = sheet.findViewById<TextView>(R.id.extension_cost_amount)
        // the presets are +30, +60 and +120 min
        onMain { presets.getChildAt(1) }.performClick()
        onMain { if (cost.text.toString() == "$12.00") true else null }
        sheet.findViewById<View>(R.id.confirm_button).performClick()
        // the server extends it to the hour after, and the sheet closes
        onMain { if (OffsetDateTime.parse(later["end"].toString()).toInstant() == at(75)) true else null }
        onMain { if (main.supportFragmentManager.findFragmentByTag(RentalExtensionFragment::class.java.simpleName) == null) true else null }

        // cancel the one within a day: its fee is shown first
        val soonDetail = detail(main, 2, 0)
        onMain { soonDetail.findViewById<View>(R.id.cancel_tv).takeIf { it.isShown } }.performClick()
        val confirm = onMain {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.contains("$10.00") == true }
        }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        onMain { if (soon["status"] == "cancelled") true else null }
        assertEquals("upcoming", later["status"])
        // the screen goes back to the upcoming trips, where only the later one is left
        onMain { (main.currentFragment as? UpcomingTripsFragment)?.view?.findViewById<SuperRecyclerView>(R.id.recycler_trips)?.recyclerView?.takeIf { it.adapter?.itemCount == 1 } }
    }

    @Test
    fun aBookingWhosePickupTimeHasComeIsTheReservationOnTheMapExtendedAndUnlockedThere() {
        val end = at(4)
        val (booking, car) = heldBooking("downtown", "prius", end)
        val main = started!!.get()
        // Extend by +30 min from the reservation sheet
        onMain { car.findViewById<View>(R.id.extend_button)?.takeIf { it.isShown && it.height >= 48 } }.performClick()
        val sheet = onMain { (main.supportFragmentManager.findFragmentByTag(RentalExtensionFragment::class.java.simpleName) as? RentalExtensionFragment)?.view }
        onMain { sheet.findViewById<RecyclerView>(R.id.preset_time_buttons_layout).getChildAt(0) }.performClick()
        onMain { sheet.findViewById<View>(R.id.confirm_button).takeIf { it.isEnabled } }.performClick()
        val rental = synchronized(server.state) { server.state.rentals[booking["rental_id"]]!! }
        onMain { synchronized(server.state) { if (Instant.parse(rental["valid_until"].toString()) == end.plus(Duration.ofMinutes(30))) true else null } }
        assertEquals(end.plus(Duration.ofMinutes(30)), OffsetDateTime.parse(booking["end"].toString()).toInstant())
        // at the car, Unlock, then its confirmation, starts the trip
        LocationUtil.setLocation(onMain { Lordedex.getInstance().rental?.vehicle }.latlng)
        onMain { car.findViewById<View>(R.id.layout_unlock)?.takeIf { it.isShown } }.performClick()
        onMain { StartedApp.inDialog(main.getString(R.string.reservation_unlock_begin)) }.performClick()
        onMain { synchronized(server.state) { rental["booked_at"] } }
        // the trip's sheet returns the car by the extended end, at half past
        onMain { main.findViewById<TextView>(R.id.tv_rental_vehicle_description)?.takeIf { it.isShown && it.text.contains(":30") } }
    }

    @Test
    fun aHeldBookingCancelledFromTheMapIsCancelledWithItsFee() {
        val (booking, car) = heldBooking("north", "bolt")
        // Cancel is on screen at the default size; its confirmation names the booking's fee
        onMain { car.findViewById<View>(R.id.layout_cancel)?.takeIf { FindVehicle.inWindow(it) && it.height >= 48 } }.performClick()
        val confirm = onMain {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.contains("$10.00") == true }
        }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        onMain { synchronized(server.state) { if (booking["status"] == "cancelled") true else null } }
        assertEquals(10.0, synchronized(server.state) { booking["cancellation_fee"] })
        assertEquals("byCustomer", synchronized(server.state) { server.state.rentals[booking["rental_id"]]!!["cancellation_reason"] })
    }

    @Test
    fun aCancelConfirmationMadeAgainAfterARotationClosesAndTheBookingStays() {
        val (booking, car) = heldBooking("north", "bolt")
        onMain { car.findViewById<View>(R.id.layout_cancel)?.takeIf { FindVehicle.inWindow(it) } }.performClick()
        val main = started!!.get()
        onMain { main.supportFragmentManager.findFragmentByTag(ConfirmationDialog::class.java.simpleName)?.takeIf { it.isAdded } }
        // the activity is made again: the confirmation, without the sheet that asked, does not stay
        val turned = started!!.recreate().get()
        onMain { if (turned.supportFragmentManager.findFragmentByTag(ConfirmationDialog::class.java.simpleName) == null) true else null }
        assertEquals("active", synchronized(server.state) { booking["status"] })
    }

    @Test
    fun presetsPastTheVehiclesNextBookingAreNotOffered() {
        val s = server.scheduled
        val driver = StartedApp.driver(server.state)
        val other = server.state.customers.values.first { it["email"] != driver["email"] }
        // someone else has North Berkeley's one Bolt an hour after the driver's rental ends
        s.book(driver, s.stations["north"]!!, "bolt", at(72), at(74))
        s.book(other, s.stations["north"]!!, "bolt", at(75), at(77))

        val presets = extensionSheet(signedIn(), 1, 0).findViewById<RecyclerView>(R.id.preset_time_buttons_layout)
        // +30 and +60 min end by then, +120 min does not
        onMain { if ((0..2).map { presets.getChildAt(it)?.isEnabled } == listOf(true, true, false)) true else null }
    }

    @Test
    fun extensionIntoTheVehiclesNewBookingShowsTheServersRefusal() {
        val s = server.scheduled
        val driver = StartedApp.driver(server.state)
        val other = server.state.customers.values.first { it["email"] != driver["email"] }
        val later = s.book(driver, s.stations["north"]!!, "bolt", at(72), at(74))

        val sheet = extensionSheet(signedIn(), 1, 0)
        val cost = sheet.findViewById<TextView>(R.id.extension_cost_amount)
        onMain { sheet.findViewById<RecyclerView>(R.id.preset_time_buttons_layout).getChildAt(1) }.performClick()
        onMain { if (cost.text.toString() == "$12.00") true else null }
        // meanwhile someone else books the Bolt for the half hour after the driver's end
        s.book(other, s.stations["north"]!!, "bolt", at(74).plus(Duration.ofMinutes(30)), at(76))
        sheet.findViewById<View>(R.id.confirm_button).performClick()
        val refusal = "The vehicle is booked by someone else then."
        onMain { ShadowToast.getTextOfLatestToast()?.takeIf { it == refusal } }
        assertEquals(at(74), OffsetDateTime.parse(later["end"].toString()).toInstant())
    }
}
