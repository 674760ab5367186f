package com.lordedex.massiv.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.availability.AvailableVehicleManager
import app.util.PrefsStore
import com.gigcarshare.R
import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.interfaces.Lordedex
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
    fun stop() {
        server.stop()
        LocationUtil.resetStateForTesting()
    }

    /** CarsharingFragment's own handler of the sheet's reservations (the one it gives the sheet it shows once the map is ready). */
    private fun reservationHandler(car: CarsharingFragment): (VehicleReservation) -> Void? {
        val handler = CarsharingFragment::class.java.getDeclaredMethod("onReservationSelected", PrefsStore::class.java, VehicleReservation::class.java)
        handler.isAccessible = true
        return { handler.invoke(car, PrefsStore.getInstance(car.requireContext()), it); null }
    }

    @Test
    fun driverReservesTheSelectedVehicleAndCancelsIt() {
        val main = FindVehicle.startSignedInAt(LatLng(37.8044, -122.2712))
        val car = onMain { main.supportFragmentManager.findFragmentByTag(CarsharingFragment.TAG) as CarsharingFragment? }
        val sheet = FindVehicle.showSelection(main, car, reservationHandler(car))
        val list = onMain { sheet.view?.findViewById<RecyclerView>(R.id.recycler_vehicle_selector)?.takeIf { it.childCount == 2 } }
        val vehicle = (list.getChildAt(0) as VehicleSelectionView).vehicle!!
        EventBus.getDefault().post(VehicleSelectedEvent(VehicleSelectedEvent.Selection(vehicle, VehicleSelectedEvent.Selection.Source.MARKER)))
        onMain { sheet.view?.findViewById<View>(R.id.btn_reserve)?.takeIf { it.isEnabled } }.performClick()

        val rental = onMain { server.state.rentals.values.firstOrNull { it["vehicle_id"] == vehicle.id && it["in_progress"] == true } }
        assertEquals(null, rental["booked_at"])
        assertEquals("reserved", server.state.vehicles[vehicle.id]!!["reservation_status"])
        val validFor = Duration.between(Instant.now(), Instant.parse(rental["valid_until"] as String)).seconds
        assertTrue(validFor in BackendState.RESERVE_SECONDS - 60..BackendState.RESERVE_SECONDS)
        onMain { AvailableVehicleManager.getAvailableVehicles().takeIf { list -> list.none { it.id == vehicle.id } } }
        val reserved = onMain { Lordedex.getInstance().rental?.takeIf { it.isReserved } }
        assertEquals(vehicle.id, reserved.vehicle?.id)
        println("rental=" + reserved.validUntil)

        // cancel, as the reservation sheet's confirmed cancel does
        val cancel = CarsharingFragment::class.java.getDeclaredField("cancelRentalAction").apply { isAccessible = true }.get(car) as () -> Unit
        onMain { cancel(); true }
        onMain { server.state.rentals[rental["id"]]?.get("cancelled_at") }
        assertEquals("available", server.state.vehicles[vehicle.id]!!["reservation_status"])
        onMain { AvailableVehicleManager.getAvailableVehicles().firstOrNull { it.id == vehicle.id } }
    }
}
