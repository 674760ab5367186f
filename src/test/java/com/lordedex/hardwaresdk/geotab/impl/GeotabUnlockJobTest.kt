package com.lordedex.hardwaresdk.geotab.impl

import app.keyless.KeylessPreferences
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import org.junit.After
import org.junit.Assert.assertEquals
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

    @Test
    fun unlocksThenLocksTheReservedCarOverGeotab() = StartedApp.unlockThenLock(server, 102, "geotab") { launcher, rental ->
        // signing in hands the reservation's key to the Geotab provider as its keyless token
        assertEquals(rental["ble_event_id"], onMain { KeylessPreferences(launcher).keylessToken })
    }
}
