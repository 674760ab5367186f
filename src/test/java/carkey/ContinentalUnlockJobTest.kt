package carkey

import com.continental.kaas.library.KAAS
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import org.junit.After
import org.junit.Assert.assertEquals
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

    @Test
    fun unlocksThenLocksTheReservedCarOverContinental() = StartedApp.unlockThenLock(server, 103, "continental") { launcher, rental ->
        // the session's virtual key is selected and the phone is connected to the car
        assertEquals(rental["ble_event_id"], onMain { KAAS.shared.selectedVirtualKey.reactivex().map { it.id }.onErrorReturnItem("").blockingGet().ifEmpty { null } })
        onMain { KAAS.shared.isConnected().reactivex().blockingGet().takeIf { it } }
    }
}
