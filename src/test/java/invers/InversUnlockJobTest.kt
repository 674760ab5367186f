package invers

import android.bluetooth.BluetoothAdapter
import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.hardwaresdk.core.enums.Vendor
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.activity.StartedApp.run
import mensa.hardware.api.HardwareManager2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn

/**
 * The driver has reserved a car whose Bluetooth unit is an Invers CloudBoxx, in an environment that enables Invers; signing
 * in trades the reservation's key for the box's session and opens the box, the rental screen unlocks and locks the car
 * through it, and the backend records the doors from the box's telematics.
 */
@RunWith(RobolectricTestRunner::class)
class InversUnlockJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    @Test
    fun unlocksThenLocksTheReservedCarOverInvers() = StartedApp.unlockThenLock(server, 104, "invers") { launcher, _ ->
        // signing in trades the reservation's key for the box's session and opens the box
        onMain { HardwareManager2.create(launcher).isVendorConnected(Vendor.INVERS_CLOUDBOXX).takeIf { it } }
    }

    @Test
    fun withBluetoothOffTheUnlockGoesThroughTheServerAtTheCarOnly() {
        val rental = synchronized(server.state) { server.state.createRental(StartedApp.driver(server.state), 104, false, null) }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        assertNull(StartedApp.signIn(StartedApp.launch().first))
        val vehicle: Vehicle = onMain { Lordedex.getInstance().rental?.vehicle }
        // 443 m from the car: the box is out of reach, and so is the server's lock
        LocationUtil.setLocation(LatLng(vehicle.latlng.latitude + 0.004, vehicle.latlng.longitude))
        assertNotNull(run { e, done -> Carsharing.getInstance().unlockVehicle(vehicle, false, e, done) })
        assertNull(rental["booked_at"])
        // at the car the server unlocks it through the box's own link
        LocationUtil.setLocation(vehicle.latlng)
        assertNull(run { e, done -> Carsharing.getInstance().unlockVehicle(vehicle, false, e, done) })
        assertEquals("unlocked", synchronized(server.state) { (server.state.vehicle(104)["door"] as Map<*, *>)["door_status"] })
        assertNotNull(rental["booked_at"])
    }
}
