package com.lordedex.massiv.activity

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ScrollView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.gigcarshare.R
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.lordedex.massiv.activity.StartedApp.find
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.fragment.CarsharingFragment
import com.lordedex.massiv.fragment.FindVehicle
import com.lordedex.massiv.fragment.ScheduledRentalFragment
import com.lordedex.massiv.view.ValidatingEditText
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn
import stubs.backend.BackendState

/**
 * On a phone of 360 by 740 dp, the app is walked from its launcher by touch: the tenant picker, the guest's landing screen and
 * its sign-in, then the driver's map, each entry of the drawer, the scheduled booking and a reservation with its cancel sheet.
 * Each touch lands at a control's centre, and on each screen so reached every shown control has a size, lies in the window
 * (or in a list that scrolls) and is the view that a touch at its centre reaches; so does each on the screen of a driver who
 * opens the app during a trip.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class ScreenWalkTest {
    private val server = BackendStandIn.start(8080)
    private var walked: ActivityController<MainActivity>? = null

    @After
    fun stop() {
        // the walk's screen goes, as FindVehicle closes the trip's: its rental listener would take the next test's rental
        walked?.pause()?.stop()?.destroy()
        FindVehicle.close(server)
    }

    private fun View.at() = IntArray(2).also { getLocationInWindow(it) }

    private fun View.scrolls(): Boolean = generateSequence(parent as? View) { it.parent as? View }
        .any { it is ScrollView || it is NestedScrollView || it is HorizontalScrollView || it is RecyclerView || it is ViewPager || it is AbsListView }

    /** The view that a touch at ([x], [y]) reaches in [v]'s tree: the last drawn clickable one there. */
    private fun reached(v: View, x: Int, y: Int): View? {
        val (left, top) = v.at().let { it[0] to it[1] }
        if (!v.isShown || x < left || y < top || x >= left + v.width || y >= top + v.height) return null
        (v as? ViewGroup)?.let { g -> (g.childCount - 1 downTo 0).firstNotNullOfOrNull { reached(g.getChildAt(it), x, y) } }?.let { return it }
        return v.takeIf { it.isClickable || it.isLongClickable }
    }

    private fun View.line(v: View) = generateSequence(v) { it.parent as? View }.any { it === this }

    /** Why [v] cannot be used by touch, if it cannot. */
    private fun fault(v: View): String? {
        val (x, y) = v.at().let { it[0] to it[1] }
        val window = v.rootView
        val name = (if (v.id != View.NO_ID) v.resources.getResourceEntryName(v.id) else v.javaClass.simpleName) + " " + "${v.width}x${v.height}@$x,$y"
        return when {
            v.width == 0 || v.height == 0 -> "$name has no size"
            (x < 0 || y < 0 || x + v.width > window.width || y + v.height > window.height) && !v.scrolls() -> "$name is off the screen"
            x + v.width / 2 >= window.width || y + v.height / 2 >= window.height || x + v.width / 2 < 0 || y + v.height / 2 < 0 -> null
            else -> reached(window, x + v.width / 2, y + v.height / 2).let { if (it == null || v.line(it) || it.line(v)) null else "$name is under ${it.javaClass.simpleName}" }
        }
    }

    /** Every shown, enabled control under [root] can be used by touch. */
    private fun usable(root: View) {
        fun controls(v: View): List<View> = if (!v.isShown) emptyList() else
            listOfNotNull(v.takeIf { it.isClickable && it.isEnabled }) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { controls(g.getChildAt(it)) } } ?: emptyList())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(emptyList<String>(), controls(root).mapNotNull(::fault))
    }

    /** A finger's tap at the centre of [v], which must be usable. */
    private fun touch(v: View) {
        assertEquals(null, fault(v))
        val (x, y) = v.at().let { it[0] + v.width / 2f to it[1] + v.height / 2f }
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { v.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, it, x, y, 0)) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun MainActivity.settled() = onMain {
        (findViewById<RecyclerView>(R.id.recycler_vehicle_selector)?.takeIf { it.childCount > 0 && ShadowDialog.getShownDialogs().none { d -> d.isShowing } })
    }

    @Test
    fun theScreensNearTheStartAreUsableByTouch() {
        StartedApp.inOakland()
        val next = StartedApp.launch(picker = {
            val picker = Robolectric.buildActivity(AgencySelectorActivity::class.java).setup().get()
            usable(picker.window.decorView)
            picker.findViewById<TextInputLayout>(R.id.textInputAgencyCode).editText!!.setText("gig")
            touch(picker.findViewById(R.id.btnSubmit))
            Robolectric.buildActivity(AppflowActivity::class.java, onMain { shadowOf(picker).nextStartedActivity }).setup().get()
        }).second
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().also { walked = it }.get()
        val screen = main.window.decorView
        main.settled()
        usable(screen)

        touch(main.findViewById(R.id.logged_out_banner))
        onMain { main.findViewById<ValidatingEditText>(R.id.et_email) }.editText.setText("driver@gigcarshare.test")
        main.findViewById<ValidatingEditText>(R.id.et_password).editText.setText(BackendState.PASSWORD)
        usable(screen)
        touch(main.findViewById(R.id.registration_sign_in_button))
        onMain { (main.currentFragment as? CarsharingFragment)?.takeIf { main.findViewById<View>(R.id.menu_logout).visibility == View.VISIBLE } }
        main.settled()
        usable(screen)

        // each entry of the drawer, from the toolbar's control (this host draws no frames, whose drawing slides the drawer and
        // then clears its scrim, which would take the next touch)
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        val entries = main.findViewById<NavigationView>(R.id.navigation_main)
        fun drawerOpen(open: Boolean) = onMain { drawer.also { it.computeScroll() }.takeIf { it.isDrawerVisible(GravityCompat.START) == open } }.computeScroll()
        listOf(R.id.nav_profile, R.id.nav_payment, R.id.nav_past_trips, R.id.nav_upcoming_trips, R.id.nav_rfid_card, R.id.nav_refer_a_friend).forEach { entry ->
            val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
            touch((0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton })
            drawerOpen(true)
            usable(entries)
            touch(entries.find(entries.menu.findItem(entry).title.toString())!!)
            drawerOpen(false)
            // once the screen has loaded
            onMain { main.currentFragment?.takeIf { it !is CarsharingFragment && it.isResumed && ShadowDialog.getShownDialogs().none { d -> d.isShowing } } }
            usable(screen)
            main.onBackPressed()
            main.settled()
        }

        // the switch to scheduled booking, and back to the cars at hand
        touch(main.findViewById(R.id.layout_switch_drive_schedule))
        onMain { (main.currentFragment as? ScheduledRentalFragment)?.takeIf { it.isResumed } }
        usable(screen)
        touch(main.findViewById(R.id.image_schedule))
        main.settled()

        touch(onMain { main.findViewById<View>(R.id.btn_reserve)?.takeIf { it.isEnabled } })
        val cancel = onMain { main.findViewById<View>(R.id.layout_cancel)?.takeIf { it.isShown && ShadowDialog.getShownDialogs().none { d -> d.isShowing } } }
        usable(screen)
        touch(cancel)
        usable(onMain { StartedApp.inDialog(main.getString(R.string.cancel_reservation_confirmation_keep)) }.rootView)
    }

    @Test
    fun aDriverOnATripOpensTheAppOnTheMapAboveTheLiveSheet() {
        StartedApp.driversRental(server.state, true)
        val main = FindVehicle.startSignedInAt(LatLng(BackendState.CENTRE.first, BackendState.CENTRE.second))
        onMain { main.findViewById<View>(R.id.l_live_rental_end_drive)?.takeIf { it.isShown && ShadowDialog.getShownDialogs().none { d -> d.isShowing } } }
        usable(main.window.decorView)
    }
}
