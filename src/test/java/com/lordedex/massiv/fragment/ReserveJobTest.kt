package com.lordedex.massiv.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.availability.AvailableVehicleManager
import app.util.PrefsStore
import com.gigcarshare.R
import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.bean.VehicleReservation
import com.lordedex.massiv.view.VehicleSelectionView
import events.VehicleSelectedEvent
import java.time.Duration
import java.time.Instant
import org.greenrobot.eventbus.EventBus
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
 * the stand-in holds it reserved and it leaves the app's free vehicles; cancelling frees it again.
 */
@RunWith(RobolectricTestRunner::class)
class ReserveJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = FindVehicle.close(server)

    /**
     * Starts in Oakland signed in, selects the nearest vehicle of the shown type and presses Reserve; the sheet hands the
     * reservation to CarsharingFragment's own handler (the one it gives the sheet it shows once the map is ready).
     */
    private fun reserveNearest(beforeReserve: () -> Unit = {}): Pair<CarsharingFragment, Long> {
        val main = FindVehicle.startSignedInAt(LatLng(37.8044, -122.2712))
        val car = onMain { main.supportFragmentManager.findFragmentByTag(CarsharingFragment.TAG) as CarsharingFragment? }
        val handler = CarsharingFragment::class.java.getDeclaredMethod("onReservationSelected", PrefsStore::class.java, VehicleReservation::class.java)
        handler.isAccessible = true
        val sheet = FindVehicle.showSelection(main, car) { handler.invoke(car, PrefsStore.getInstance(main), it); null }
        val list = onMain { sheet.view?.findViewById<RecyclerView>(R.id.recycler_vehicle_selector)?.takeIf { it.childCount == 2 } }
        val vehicle = (list.getChildAt(0) as VehicleSelectionView).vehicle!!
        EventBus.getDefault().post(VehicleSelectedEvent(VehicleSelectedEvent.Selection(vehicle, VehicleSelectedEvent.Selection.Source.MARKER)))
        val reserve = onMain { sheet.view?.findViewById<View>(R.id.btn_reserve)?.takeIf { it.isEnabled } }
        beforeReserve()
        reserve.performClick()
        return car to vehicle.id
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
        val cancel = CarsharingFragment::class.java.getDeclaredField("cancelRentalAction").apply { isAccessible = true }.get(car) as () -> Unit
        onMain { cancel(); true }
        onMain { server.state.rentals[rental["id"]]?.get("cancelled_at") }
        assertEquals("available", server.state.vehicles[id]!!["reservation_status"])
        onMain { AvailableVehicleManager.getAvailableVehicles().firstOrNull { it.id == id } }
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
