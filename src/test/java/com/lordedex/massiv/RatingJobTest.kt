package com.lordedex.massiv

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RatingBar
import app.util.PrefsStore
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn
import stubs.backend.Json

/** Rating a trip: a driver ends the trip on the live rental sheet, then rates it on the rating screen. */
@RunWith(RobolectricTestRunner::class)
class RatingJobTest {
    private val server = BackendStandIn.start(8080)

    private var started: ActivityController<MainActivity>? = null

    /** The screen is closed after each test, so its rental listener takes no later test's rental. */
    @After
    fun stop() {
        started?.pause()?.stop()?.destroy()
        server.stop()
        // the app keeps the last rated trip's id in a process-wide store, and the next test's trip has the same id
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).remove("lastKnownRatedRentalID")
    }

    private val state = server.state
    private lateinit var rental: Json

    /** Ends the driver's trip on the live rental sheet; returns its activity and the rating screen, its reasons loaded. */
    private fun endedTrip(): Pair<ActivityController<MainActivity>, View> {
        StartedApp.inOakland()
        rental = StartedApp.driversRental(state, true)
        val (launcher, next) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        val controller = Robolectric.buildActivity(MainActivity::class.java, next).setup().also { started = it }
        val main = controller.get()

        // the trip ends on the live rental sheet, once confirmed
        onMain { main.findViewById<View>(R.id.l_live_rental_end_drive)?.takeIf { it.isShown && Lordedex.getInstance().rental?.isBooked == true } }
            .performClick()
        onMain { StartedApp.inDialog(main.getString(R.string.end_rental)) }.performClick()
        // the notice that the trip has ended, acknowledged
        onMain { StartedApp.inDialog(main.getString(R.string.rental_ended))?.rootView?.let { with(StartedApp) { it.find(main.getString(R.string.ok)) } } }
            .performClick()

        // the ended trip is to be rated, once the screen has loaded its reasons
        val screen = onMain { (main.currentFragment as? TripRatingFragment)?.view?.takeIf { it.findViewById<View>(R.id.rating_submit_button)?.isShown == true } }
        onMain { screen.findViewById<ViewGroup>(R.id.rate_rental_checkbox_group).takeIf { it.childCount > 0 } }
        return controller to screen
    }

    /** Sets two stars from the keys, as a user does. */
    private fun twoStars(screen: View) {
        val bar = screen.findViewById<RatingBar>(R.id.rating_bar)
        while (bar.rating < 2f) bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
    }

    /** The reason's box, shown and not ticked. */
    private fun reason(screen: View, text: String): CheckBox = onMain {
        val reasons = screen.findViewById<ViewGroup>(R.id.rate_rental_checkbox_group)
        (0 until reasons.childCount).map { reasons.getChildAt(it) as CheckBox }.firstOrNull { it.text == text && it.isShown && !it.isChecked }
    }

    /** The rating the server holds for the trip, once sent. */
    @Suppress("UNCHECKED_CAST")
    private fun rating() = onMain { synchronized(state) { rental["rating"] as Map<String, Any?>? } }

    @Test
    fun anEndedTripIsRatedWithAReasonAndTheServerHoldsTheRating() {
        val (controller, screen) = endedTrip()
        val main = controller.get()
        // without stars it cannot be sent; two stars ask for a reason
        val submit = screen.findViewById<View>(R.id.rating_submit_button)
        assertFalse(submit.isEnabled)
        twoStars(screen)
        reason(screen, "Dirty").performClick()
        submit.performClick()

        assertEquals(2.0, (rating()["score"] as Number).toDouble(), 0.0)
        assertEquals(listOf("1"), rating()["reasons"])
        // the map follows with the market's vehicles, and no dialog is left over it
        FindVehicle.selection(main)
        onMain { if (ShadowDialog.getShownDialogs().none { it.isShowing }) true else null }
    }

    @Test
    fun aReasonTickedBeforeTheDriverLeftTheAppIsNotSentWhenTheScreenComesBackWithoutIt() {
        val (controller, screen) = endedTrip()
        twoStars(screen)
        reason(screen, "Dirty").performClick()
        // the driver leaves the app and comes back: the screen loads its reasons again, none ticked, and another is ticked
        controller.pause().stop().start().resume()
        reason(screen, "Dirty")
        reason(screen, "Damaged").performClick()
        screen.findViewById<View>(R.id.rating_submit_button).performClick()

        assertEquals(listOf("2"), rating()["reasons"])
    }
}
