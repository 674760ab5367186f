package invers

import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Error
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

    private fun door() = synchronized(server.state) { (server.state.vehicle(104)["door"] as Map<*, *>)["door_status"] }

    @Test
    fun unlocksThenLocksTheReservedCarOverInvers() {
        val rental = synchronized(server.state) {
            server.state.vehicle(104)["carsharing_hardware_vendor"] = "invers"
            server.state.createRental(server.state.customers.values.first { it["email"] == "driver@gigcarshare.test" }, 104, false, null)
        }
        val (launcher, _) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        // signing in hands the reservation's key to the Invers provider, which opens the car's box with the session for it
        onMain { HardwareManager2.create(launcher).isVendorConnected(Vendor.INVERS_CLOUDBOXX).takeIf { it } }
        val vehicle: Vehicle = onMain { Lordedex.getInstance().rental?.vehicle }

        assertNull(run { e, done -> Carsharing.getInstance().unlockVehicle(vehicle, false, e, done) })
        assertEquals("unlocked", door())
        assertNotNull(rental["booked_at"])

        assertNull(run { e, done -> Carsharing.getInstance().lockVehicle(vehicle, e, done) })
        assertEquals("locked", door())
    }
}
