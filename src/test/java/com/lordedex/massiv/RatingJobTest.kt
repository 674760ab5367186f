package com.lordedex.massiv

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RatingBar
import com.gigcarshare.R
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.fragment.FindVehicle
import com.lordedex.massiv.fragment.TripRatingFragment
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

/** Rating a trip: a driver ends the trip on the live rental sheet, then rates it on the rating screen. */
@RunWith(RobolectricTestRunner::class)
class RatingJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    @Test
    fun anEndedTripIsRatedWithAReasonAndTheServerHoldsTheRating() {
        StartedApp.inOakland()
        val state = server.state
        val rental = StartedApp.driversRental(state, true)
        val (launcher, next) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()

        // the trip ends on the live rental sheet, once confirmed
        onMain { main.findViewById<View>(R.id.l_live_rental_end_drive)?.takeIf { it.isShown && Lordedex.getInstance().rental?.isBooked == true } }
            .performClick()
        onMain { StartedApp.inDialog(main.getString(R.string.end_rental)) }.performClick()
        // the notice that the trip has ended, acknowledged
        onMain { StartedApp.inDialog(main.getString(R.string.rental_ended))?.rootView?.let { with(StartedApp) { it.find(main.getString(R.string.ok)) } } }
            .performClick()

        // the ended trip is to be rated; without stars it cannot be sent
        val screen = onMain { (main.currentFragment as? TripRatingFragment)?.view?.takeIf { it.findViewById<View>(R.id.rating_submit_button)?.isShown == true } }
        val submit = screen.findViewById<View>(R.id.rating_submit_button)
        assertFalse(submit.isEnabled)

        // two stars (from the keys, as a user sets them, once the screen has loaded its reasons) ask for a reason
        val reasons = onMain { screen.findViewById<ViewGroup>(R.id.rate_rental_checkbox_group).takeIf { it.childCount > 0 } }
        val bar = screen.findViewById<RatingBar>(R.id.rating_bar)
        while (bar.rating < 2f) bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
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
