package invers

import com.lordedex.hardwaresdk.core.enums.Vendor
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import mensa.hardware.api.HardwareManager2
import org.junit.After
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

    @Test
    fun unlocksThenLocksTheReservedCarOverInvers() = StartedApp.unlockThenLock(server, 104, "invers") { launcher, _ ->
        // signing in trades the reservation's key for the box's session and opens the box
        onMain { HardwareManager2.create(launcher).isVendorConnected(Vendor.INVERS_CLOUDBOXX).takeIf { it } }
    }
}
