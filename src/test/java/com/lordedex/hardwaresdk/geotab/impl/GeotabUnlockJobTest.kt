package com.lordedex.hardwaresdk.geotab.impl

import android.bluetooth.BluetoothAdapter
import app.keyless.KeylessPreferences
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.hardwaresdk.core.enums.Vendor
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.activity.StartedApp.run
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import registry.ProviderRegistry
import stubs.backend.BackendStandIn

/**
 * The driver has reserved a car whose Bluetooth unit is a Geotab one, in an environment that enables Geotab; the rental
 * screen unlocks (check-in) and locks it through the keyless client, and the backend records the doors from the feedback;
 * without network the trip ends with the unit's check-out, which the unit reports itself.
 */
@RunWith(RobolectricTestRunner::class)
class GeotabUnlockJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    @Test
    fun unlocksThenLocksTheReservedCarOverGeotab() = StartedApp.unlockThenLock(server, 102, "geotab") { launcher, rental ->
        // signing in hands the reservation's key to the Geotab provider as its keyless token
        assertEquals(rental["ble_event_id"], onMain { KeylessPreferences(launcher).keylessToken })
    }

    @Test
    fun withBluetoothOffTheUnlockGoesThroughTheServerWithoutWaitingForTheLink() {
        synchronized(server.state) { server.state.createRental(StartedApp.driver(server.state), 102, false, null) }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        assertNull(StartedApp.signIn(StartedApp.launch().first))
        val vehicle: Vehicle = onMain { Lordedex.getInstance().rental?.vehicle }
        LocationUtil.setLocation(vehicle.latlng)
        val started = System.nanoTime()
        assertNull(run { e, done -> Carsharing.getInstance().unlockVehicle(vehicle, false, e, done) })
        // the failed link ends the wait: well within the keyless client's 30 s connect timeout
        assertTrue(System.nanoTime() - started < 10_000_000_000L)
        assertEquals("unlocked", synchronized(server.state) { (server.state.vehicle(102)["door"] as Map<*, *>)["door_status"] })
    }

    @Test
    fun withoutNetworkTheUnitsCheckOutEndsTheTrip() {
        val rental = synchronized(server.state) { server.state.createRental(StartedApp.driver(server.state), 102, false, null) }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val (launcher, _) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        // the provider has the reservation's key and its link to the unit
        onMain { ProviderRegistry.getProvider(Vendor.GEOTAB)?.isBleConnected()?.takeIf { it } }
        val vehicle: Vehicle = onMain { Lordedex.getInstance().rental?.vehicle }
        LocationUtil.setLocation(vehicle.latlng)
        assertNull(run { e, done -> Carsharing.getInstance().unlockVehicle(vehicle, false, e, done) })

        // the phone has no network: the app checks the car out over Bluetooth and leaves the end to the unit
        server.stop()
        assertNotNull(run { e, done -> Carsharing.getInstance().endRental(Lordedex.getInstance().rental!!, e, done) })
        assertEquals(false, synchronized(server.state) { rental["in_progress"] })
        assertEquals("locked", synchronized(server.state) { (server.state.vehicle(102)["door"] as Map<*, *>)["door_status"] })
    }
}
