package carkey

import com.continental.kaas.library.KAAS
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
 * The driver has reserved a car whose unit is a Continental ACCM one, in an environment that enables Continental; signing
 * in opens a car-key session that holds the reservation's virtual key, the rental screen unlocks and locks the car with it,
 * and the unit reports its doors to the backend.
 */
@RunWith(RobolectricTestRunner::class)
class ContinentalUnlockJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    private fun door() = synchronized(server.state) { (server.state.vehicle(103)["door"] as Map<*, *>)["door_status"] }

    @Test
    fun unlocksThenLocksTheReservedCarOverContinental() {
        val rental = synchronized(server.state) {
            server.state.vehicle(103)["carsharing_hardware_vendor"] = "continental"
            server.state.createRental(server.state.customers.values.first { it["email"] == "driver@gigcarshare.test" }, 103, false, null)
        }
        val (launcher, _) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        // the session's virtual key is selected and the phone is connected to the car
        assertEquals(rental["ble_event_id"], onMain { KAAS.shared.selectedVirtualKey.reactivex().map { it.id }.onErrorReturnItem("").blockingGet().ifEmpty { null } })
        onMain { KAAS.shared.isConnected().reactivex().blockingGet().takeIf { it } }
        val vehicle: Vehicle = onMain { Lordedex.getInstance().rental?.vehicle }

        assertNull(run { e, done -> Carsharing.getInstance().unlockVehicle(vehicle, false, e, done) })
        assertEquals("unlocked", door())
        assertNotNull(rental["booked_at"])

        assertNull(run { e, done -> Carsharing.getInstance().lockVehicle(vehicle, e, done) })
        assertEquals("locked", door())
    }
}
