package com.lordedex.massiv

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RatingBar
import com.gigcarshare.R
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.fragment.FindVehicle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn

/** Rating a trip: a driver whose trip has ended opens the app on the rating screen and rates the trip. */
@RunWith(RobolectricTestRunner::class)
class RatingJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    @Test
    fun anEndedTripIsRatedWithAReasonAndTheServerHoldsTheRating() {
        StartedApp.inOakland()
        val state = server.state
        val rental = StartedApp.driversRental(state, true).also { synchronized(state) { state.endRental(it, null, null) } }
        val (launcher, next) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()

        // the ended trip is to be rated; without stars it cannot be sent
        val submit = onMain { main.findViewById<View>(R.id.rating_submit_button)?.takeIf { it.isShown } }
        assertFalse(submit.isEnabled)

        // two stars (from the keys, as a user sets them) ask for a reason
        val bar = main.findViewById<RatingBar>(R.id.rating_bar)
        while (bar.rating < 2f) bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        val reasons = main.findViewById<ViewGroup>(R.id.rate_rental_checkbox_group)
        onMain { (0 until reasons.childCount).map { reasons.getChildAt(it) as CheckBox }.firstOrNull { it.text == "Dirty" && it.isShown } }
            .performClick()
        submit.performClick()

        @Suppress("UNCHECKED_CAST")
        val rating = onMain { synchronized(state) { rental["rating"] as Map<String, Any?>? } }
        assertEquals(2.0, (rating["score"] as Number).toDouble(), 0.0)
        assertEquals(listOf("1"), rating["reasons"])
        // the map follows with the market's vehicles, and no dialog is left over it
        FindVehicle.selection(main)
        onMain { if (ShadowDialog.getShownDialogs().none { it.isShowing }) true else null }
    }
}
