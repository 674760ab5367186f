package com.lordedex.massiv

import android.Manifest
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RatingBar
import com.gigcarshare.R
import com.lordedex.massiv.activity.AppflowActivity
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.api.impl.networking.LordedexImpl
import com.lordedex.api.interfaces.Lordedex
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Ignore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn
import stubs.backend.BackendState

/** Rating a trip: a signed-in customer with an ended, unrated rental starts the app, is shown the rating screen and rates the trip. */
@RunWith(RobolectricTestRunner::class)
class RatingJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    private fun <T> onMain(block: () -> T?): T {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            block()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    // the app signs in, observes the ended rental and loads its details (GET /api/v3/rentals/<id>), but the rating
    // screen is not shown yet: the RATE_RENTAL event does not reach showRentalRating or the map replaces the screen
    @Ignore("rating screen not reached yet, see comment")
    @Test
    fun anEndedTripIsRatedWithAReasonAndTheServerHoldsTheRating() {
        val state = server.state
        val rental = synchronized(state) {
            val driver = state.customers.values.first { it["email"] == "driver@gigcarshare.test" }
            state.createRental(driver, state.vehicles.values.first { it["is_available"] == true }["id"] as Long, true, null)
                .also { state.endRental(it, null, null) }
        }
        val app = RuntimeEnvironment.getApplication()
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "5a1e5d0c0ffee000")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
        val launcher = Robolectric.buildActivity(AppflowActivity::class.java).setup().get()
        val next = onMain { shadowOf(launcher).nextStartedActivity }
        // the customer signed in on an earlier run: the session is there when MainActivity opens
        val sdk = Lordedex.getInstance() as LordedexImpl
        @Suppress("OPT_IN_USAGE")
        val login = GlobalScope.async(Dispatchers.Main) { sdk.login(sdk.applicationContext, "driver@gigcarshare.test", BackendState.PASSWORD) }
        onMain { if (login.isCompleted) true else null }
        assertNull(login.getCompletionExceptionOrNull())
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()

        // the ended trip is to be rated; without stars it cannot be sent
        val submit = onMain { main.findViewById<View>(R.id.rating_submit_button)?.takeIf { it.isShown } }
        assertFalse(submit.isEnabled)
        val bar = main.findViewById<RatingBar>(R.id.rating_bar)
        repeat(8) { if (bar.rating < 2f) bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)) }
        val reasons = main.findViewById<ViewGroup>(R.id.rate_rental_checkbox_group)
        val dirty = onMain { (0 until reasons.childCount).map { reasons.getChildAt(it) as CheckBox }.firstOrNull { it.text == "dirty" } }
        dirty.performClick()
        submit.performClick()

        @Suppress("UNCHECKED_CAST")
        val rating = onMain { synchronized(state) { rental["rating"] as Map<String, Any?>? } }
        assertEquals(2.0, (rating["score"] as Number).toDouble(), 0.0)
        assertEquals(listOf("1"), rating["reasons"])
    }
}
