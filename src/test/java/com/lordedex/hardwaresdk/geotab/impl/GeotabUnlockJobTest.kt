package com.lordedex.hardwaresdk.geotab.impl

import app.keyless.KeylessPreferences
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.activity.StartedApp.run
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendStandIn

/**
 * The driver has reserved a car whose Bluetooth unit is a Geotab one, in an environment that enables Geotab; the rental
 * screen unlocks (check-in) and locks it through the keyless client, and the backend records the doors from the feedback.
 */
@RunWith(RobolectricTestRunner::class)
class GeotabUnlockJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    private fun door() = synchronized(server.state) { (server.state.vehicle(102)["door"] as Map<*, *>)["door_status"] }

    @Test
    fun unlocksThenLocksTheReservedCarOverGeotab() {
        val rental = synchronized(server.state) {
            server.state.vehicle(102)["carsharing_hardware_vendor"] = "geotab"
            server.state.createRental(server.state.customers.values.first { it["email"] == "driver@gigcarshare.test" }, 102, false, null)
        }
        val (launcher, _) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        // signing in hands the reservation's key to the Geotab provider as its keyless token
        assertEquals(rental["ble_event_id"], onMain { KeylessPreferences(launcher).keylessToken })
        val vehicle: Vehicle = onMain { Lordedex.getInstance().rental?.vehicle }

        assertNull(run { e, done -> Carsharing.getInstance().unlockVehicle(vehicle, false, e, done) })
        assertEquals("unlocked", door())
        assertNotNull(rental["booked_at"])

        assertNull(run { e, done -> Carsharing.getInstance().lockVehicle(vehicle, e, done) })
        assertEquals("locked", door())
    }
}
