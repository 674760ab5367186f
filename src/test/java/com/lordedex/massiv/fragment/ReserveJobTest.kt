package com.lordedex.massiv.fragment

import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.availability.AvailableVehicleManager
import app.map.VehicleMarkerTag
import com.gigcarshare.R
import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.adapter.VehicleAdapter
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.view.VehicleSelectionView
import java.time.Duration
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn
import stubs.backend.BackendState

/**
 * From the vehicle selection the signed-in driver reserves the selected vehicle (POST /api/v2/rentals?expand=vehicle):
 * the stand-in holds it reserved and it leaves the app's free vehicles; cancelling frees it again. Beside the car,
 * "Unlock now" starts the trip at once (an instant rental); from afar it is refused.
 */
@RunWith(RobolectricTestRunner::class)
class ReserveJobTest {
    private val server = BackendStandIn.start(8080)
    private lateinit var main: MainActivity

    @After
    fun stop() = FindVehicle.close(server)

    /**
     * Starts in Oakland signed in, taps the nearest vehicle's pin and presses [button] (Reserve unless told) in the
     * vehicle selection.
     */
    private fun reserveNearest(button: Int = R.id.btn_reserve, signedIn: (Context) -> Unit = {}, beforeReserve: (Vehicle) -> Unit = {}): Pair<CarsharingFragment, Long> {
        main = FindVehicle.startSignedInAt(LatLng(37.8044, -122.2712), signedIn)
        val sheet = FindVehicle.selection(main)
        val list = onMain { sheet.view?.findViewById<RecyclerView>(R.id.recycler_vehicle_selector)?.takeIf { it.childCount > 0 } }
        val vehicle = (list.getChildAt(0) as VehicleSelectionView).vehicle!!
        onMain { FindVehicle.map(main).tap { (it as? VehicleMarkerTag)?.vehicle?.id == vehicle.id }.takeIf { it } }
        // the driver reserves once the vehicle's price is shown
        onMain { (sheet.view?.findViewById<RecyclerView>(R.id.recycler_vehicle_selector)?.getChildAt(0) as VehicleSelectionView?)?.pricingId }
        val reserve = onMain { sheet.view?.findViewById<View>(button)?.takeIf { it.isEnabled && FindVehicle.inWindow(it) } }
        beforeReserve(vehicle)
        reserve.performClick()
        return main.supportFragmentManager.findFragmentByTag(CarsharingFragment.TAG) as CarsharingFragment to vehicle.id
    }

    @Test
    fun driverReservesTheSelectedVehicleAndCancelsIt() {
        val (car, id) = reserveNearest()
        val rental = onMain { server.state.rentals.values.firstOrNull { it["vehicle_id"] == id && it["in_progress"] == true } }
        assertEquals(null, rental["booked_at"])
        assertEquals("reserved", server.state.vehicles[id]!!["reservation_status"])
        val validFor = Duration.between(Instant.now(), Instant.parse(rental["valid_until"] as String)).seconds
        assertTrue(validFor in BackendState.RESERVE_SECONDS - 60..BackendState.RESERVE_SECONDS)
        onMain { AvailableVehicleManager.getAvailableVehicles().takeIf { free -> free.none { it.id == id } } }
        assertEquals(id, onMain { Lordedex.getInstance().rental?.takeIf { it.isReserved } }.vehicle?.id)

        // the reservation sheet's cancel, once confirmed
        onMain { car.view?.findViewById<View>(R.id.layout_cancel)?.takeIf { it.isShown } }.performClick()
        onMain { StartedApp.inDialog("Cancel reservation") }.performClick()
        onMain { server.state.rentals[rental["id"]]?.get("cancelled_at") }
        assertEquals("available", server.state.vehicles[id]!!["reservation_status"])
        onMain { AvailableVehicleManager.getAvailableVehicles().firstOrNull { it.id == id } }

        // back to finding a vehicle, in the sheet's view made anew after the cancel: it lists its vehicles again, and a tap on
        // the last one's pin brings that vehicle's card on screen
        val last = onMain { (FindVehicle.selection(main).view?.findViewById<RecyclerView>(R.id.recycler_vehicle_selector)?.adapter as VehicleAdapter?)?.items?.takeIf { it.size > 1 }?.last()?.id }
        onMain { (FindVehicle.map(main).tap { (it as? VehicleMarkerTag)?.vehicle?.id == last } && FindVehicle.card(FindVehicle.selection(main), last) != null).takeIf { it } }
        onMain { FindVehicle.card(FindVehicle.selection(main), last)?.takeIf { FindVehicle.inWindow(it) } }
    }

    @Test
    fun aBusinessMemberInBusinessModeReservesForTheBusinessWithItsReason() {
        synchronized(server.state) { server.state.settings["business_to_business_flow"] = true }
        // the driver has linked the business with its code, as the profile does, and uses the app in business mode
        val (_, id) = reserveNearest(signedIn = { StartedApp.inBusinessMode(it) })
        // Reserve asks for the trip's business reason first
        val dialog = onMain { FindVehicle.selection(main).childFragmentManager.findFragmentByTag("RentalReasonDialogFragment")?.view }
        dialog.findViewById<EditText>(R.id.edit_text_rental_reason).setText("Client visit")
        onMain { dialog.findViewById<View>(R.id.rental_reason_submit_button).takeIf { it.isEnabled } }.performClick()
        val rental = onMain { server.state.rentals.values.firstOrNull { it["vehicle_id"] == id && it["in_progress"] == true } }
        assertEquals(listOf(true, "business", "Client visit"), listOf(rental["is_business"], rental["rental_mode"], rental["rental_reason"]))
        assertEquals(id, onMain { Lordedex.getInstance().rental?.takeIf { it.isReserved } }.vehicle?.id)
    }

    @Test
    fun nearTheCarUnlockNowStartsTheTrip() {
        // the driver has walked up to the car
        val (_, id) = reserveNearest(R.id.secondary_vehicle_selection_button) { LocationUtil.setLocation(it.latlng) }
        val rental = onMain { server.state.rentals.values.firstOrNull { it["vehicle_id"] == id && it["in_progress"] == true } }
        assertTrue(rental["booked_at"] != null)
        assertEquals("booked", server.state.vehicles[id]!!["reservation_status"])
        assertEquals(id, onMain { Lordedex.getInstance().rental?.takeIf { it.id == rental["id"] && it.isBooked } }.vehicle?.id)
    }

    @Test
    fun fromAfarUnlockNowIsRefusedWithTheDistanceToComeWithin() {
        val (_, id) = reserveNearest(button = R.id.secondary_vehicle_selection_button)
        val text = "Move closer to the car (164 feet or less) to start driving."
        onMain { StartedApp.inDialog(text) }
        assertTrue(server.state.rentals.values.none { it["vehicle_id"] == id })
    }

    @Test
    fun aVehicleTakenMeanwhileIsRefusedWithTheServersError() {
        val (_, id) = reserveNearest { server.state.vehicles.values.forEach { it["is_available"] = false } }
        assertEquals("This vehicle is not available.", onMain { ShadowToast.getTextOfLatestToast() })
        assertTrue(server.state.rentals.values.none { it["vehicle_id"] == id })
    }

    @Test
    fun aReservationTheServerRefusesShowsItsMessage() {
        // the card is removed elsewhere after the app has taken the driver's registration as complete
        reserveNearest { StartedApp.removeDriversCard(server.state) }
        assertEquals("Complete your registration (phone, licence, payment card) before renting.", onMain { ShadowToast.getTextOfLatestToast() })
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun aDriverWithoutAPaymentCardIsSentToTheCardStepInsteadOfTheVehicles() {
        // the driver's card is gone: the registration's card step is open again, so the app offers no vehicle to reserve
        StartedApp.removeDriversCard(server.state)
        val main = FindVehicle.startSignedInAt(LatLng(37.8044, -122.2712))
        onMain { (main.currentFragment as? RegistrationFlowFragment)?.childFragmentManager?.findFragmentById(R.id.registration_frame) as? RegistrationPaymentFragment }
        assertTrue(Lordedex.getInstance().isCustomerLoggedIn())
        // signed in, with sign-out at hand
        assertEquals(View.GONE, main.findViewById<View>(R.id.logged_out_banner).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.menu_logout).visibility)
    }
}
