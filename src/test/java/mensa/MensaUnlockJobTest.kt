package mensa

import android.bluetooth.BluetoothAdapter
import com.fortin.connectlinkble_sdk.ble.publicApi.BleSdkPublicApi
import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.impl.utils.LocationUtil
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
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn

/**
 * The driver has reserved a car whose Bluetooth unit is a Mensa (Fortin) one, in an environment that enables Mensa;
 * the rental screen unlocks and locks it with the SDK calls it makes, and the backend records the doors; the trip's end locks it.
 */
@RunWith(RobolectricTestRunner::class)
class MensaUnlockJobTest {
    private val server = BackendStandIn.start(8080)
    private lateinit var rental: Map<String, Any?>

    @After
    fun stop() = server.stop()

    private fun door() = synchronized(server.state) { (server.state.vehicle(101)["door"] as Map<*, *>)["door_status"] }

    /** Reserves car 101 (a Mensa unit) for the driver, starts the app and signs in; returns the rental's car. */
    private fun reservedMensaCar(bluetoothOn: Boolean): Vehicle {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn)
        rental = synchronized(server.state) { server.state.createRental(StartedApp.driver(server.state), 101, false, null) }
        val (launcher, _) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        // signing in hands the reservation's key to the Mensa provider
        assertEquals(rental["ble_event_id"], onMain { BleSdkPublicApi().getReservationUUID() })
        return onMain { Lordedex.getInstance().rental?.vehicle }
    }

    @Test
    fun unlocksThenLocksTheReservedCarOverMensa() {
        val vehicle = reservedMensaCar(bluetoothOn = true)

        assertNull(run { e, done -> Carsharing.getInstance().unlockVehicle(vehicle, false, e, done) })
        assertEquals("unlocked", door())
        assertNotNull(rental["booked_at"])

        assertNull(run { e, done -> Carsharing.getInstance().lockVehicle(vehicle, e, done) })
        assertEquals("locked", onMain { door().takeIf { it == "locked" } })

        // ended with the car unlocked, the trip's closing lock locks it
        assertNull(run { e, done -> Carsharing.getInstance().unlockVehicle(vehicle, false, e, done) })
        StartedApp.endHere(server.state, 101)
        assertEquals(false, rental["in_progress"])
        assertEquals("locked", onMain { door().takeIf { it == "locked" } })
    }

    @Test
    fun withBluetoothOffTheServerUnlocksAndLocksTheCarThroughItsUnit() {
        val vehicle = reservedMensaCar(bluetoothOn = false)
        // at the car, the app asks the server, which commands the car's unit
        LocationUtil.setLocation(vehicle.latlng)

        assertNull(run { e, done -> Carsharing.getInstance().unlockVehicle(vehicle, false, e, done) })
        assertEquals("unlocked", door())
        assertNotNull(rental["booked_at"])
        assertNull(run { e, done -> Carsharing.getInstance().lockVehicle(vehicle, e, done) })
        assertEquals("locked", door())

        // ended with the car unlocked, the server takes the trip's closing lock too
        assertNull(run { e, done -> Carsharing.getInstance().unlockVehicle(vehicle, false, e, done) })
        StartedApp.endHere(server.state, 101)
        assertEquals("locked", onMain { door().takeIf { it == "locked" } })
    }

    @Test
    fun withBluetoothOffTheUnlockFailsAwayFromTheCarAndTheTripDoesNotStart() {
        val vehicle = reservedMensaCar(bluetoothOn = false)
        // the phone is far from the car (an earlier test may have left it there)
        LocationUtil.setLocation(LatLng(0.0, 0.0))

        assertNotNull(run { e, done -> Carsharing.getInstance().unlockVehicle(vehicle, false, e, done) })
        assertEquals("locked", door())
        assertNull(rental["booked_at"])
    }
}
