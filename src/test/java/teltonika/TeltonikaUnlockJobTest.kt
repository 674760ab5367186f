package teltonika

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
 * The driver has reserved a car whose unit is a Teltonika FM, in an environment that enables Teltonika: HardwareManagerImpl
 * registers its provider, signing in hands it the reservation's key, the rental screen's calls unlock and lock the car, and
 * the backend records the doors that the unit reports.
 */
@RunWith(RobolectricTestRunner::class)
class TeltonikaUnlockJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    @Test
    fun unlocksThenLocksTheReservedCarOverTeltonika() = StartedApp.unlockThenLock(server, 105, "teltonika") { launcher, _ ->
        onMain { HardwareManager2.create(launcher).isVendorConnected(Vendor.TELTONIKA_FM).takeIf { it } }
    }
}
