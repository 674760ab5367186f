package com.lordedex.massiv

import android.view.View
import com.gigcarshare.R
import com.lordedex.api.data.database.LordedexDatabase
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.DamagePhotoCaptureActivity
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.find
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.fragment.DamageReportFragment
import com.lordedex.massiv.fragment.DamageSizeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.backend.BackendStandIn

/**
 * Damage: during a trip the driver reports a scratch with a photo, which waits in Room until the report is sent; then the
 * live rental sheet is back and ends the trip.
 */
@RunWith(RobolectricTestRunner::class)
class DamageJobTest {
    private val server = BackendStandIn.start(8080)
    private val state = server.state
    private val rental = StartedApp.driversRental(state, true)
    private var started: ActivityController<MainActivity>? = null

    @After
    fun stop() {
        // the screen goes: its rental listener would take the next test's rental
        started?.pause()?.stop()?.destroy()
        server.stop()
        LocationUtil.resetStateForTesting()
    }

    private fun cachedPhotos(main: MainActivity) =
        LordedexDatabase.getInstance(main).openHelper.readableDatabase.query("SELECT image_path FROM DamagePhotosEntity").use { it.count }

    /** Starts the app with the driver signed in at the centre, on the live rental. */
    private fun started(): ActivityController<MainActivity> {
        val (launcher, next) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        StartedApp.inOakland()
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().also { started = it }
    }

    /** The live rental sheet's damage button: the sides of the vehicle, each with its parts. */
    private fun openReport(main: MainActivity): View {
        onMain { main.findViewById<View>(R.id.l_live_rental_damage)?.takeIf { it.isShown && Lordedex.getInstance().rental?.isBooked == true } }.performClick()
        return onMain { main.supportFragmentManager.fragments.filterIsInstance<DamageReportFragment>().firstOrNull()?.view }
    }

    @Test
    fun aScratchWithAPhotoIsCachedUntilSentAndThenHeldByTheServer() {
        val main = started().get()
        val report = openReport(main)
        onMain { report.find("Bumper") }.performClick()

        // the part's damage: a small scratch, with its photo steps (a close-up, then an optional overview, skipped)
        val size = onMain { main.supportFragmentManager.fragments.filterIsInstance<DamageSizeFragment>().firstOrNull()?.view }
        onMain { size.find("Scratch") }.performClick()
        onMain { size.find("small") }.performClick()
        size.findViewById<View>(R.id.btn_start_taking_photos).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(DamagePhotoCaptureActivity::class.java.name, request.intent.component?.className)
        val capture = Robolectric.buildActivity(DamagePhotoCaptureActivity::class.java, request.intent).setup().get()
        capture.findViewById<View>(R.id.image_capture_button).performClick()
        capture.findViewById<View>(R.id.btn_next).performClick()
        onMain { capture.findViewById<View>(R.id.btn_skip).takeIf { it.isShown } }.performClick()
        onMain { if (capture.isFinishing) true else null }
        shadowOf(main).receiveResult(request.intent, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
        onMain { size.findViewById<View>(R.id.btn_save).takeIf { it.isEnabled } }.performClick()

        // the photo waits in Room; sending the report uploads it, and the server holds the scratch with its photo
        onMain { if (cachedPhotos(main) == 1) true else null }
        report.findViewById<View>(R.id.btn_damage_submit).performClick()
        @Suppress("UNCHECKED_CAST")
        val condition = onMain {
            synchronized(state) { (state.vehicles[rental["vehicle_id"]]!!["vehicle_conditions"] as List<Map<String, Any?>>?)?.firstOrNull() }
                ?.takeIf { (it["images"] as List<*>).isNotEmpty() }
        }
        assertEquals("type-scratch", (condition["vehicle_condition_type"] as Map<*, *>)["id"])
        assertEquals("size-small", (condition["vehicle_condition_size"] as Map<*, *>)["id"])
        assertEquals("sub-front-bumper", (condition["vehicle_condition_sublocation"] as Map<*, *>)["id"])
        assertEquals(1, ((condition["images"] as List<*>).single() as Map<*, *>)["vehicle_condition_image_type_id"])
        onMain { if (cachedPhotos(main) == 0) true else null }

        // the damage sheet closes onto the live rental sheet, whose End trip ends the trip
        onMain { if (main.supportFragmentManager.fragments.none { it is DamageReportFragment }) true else null }
        onMain { main.findViewById<View>(R.id.l_live_rental_end_drive)?.takeIf { it.isShown } }.performClick()
        onMain { StartedApp.inDialog(main.getString(R.string.end_rental)) }.performClick()
        onMain { synchronized(state) { if (rental["in_progress"] == false) true else null } }
    }

    @Test
    fun theDamageSheetMadeAgainAfterARotationClosesAndOpensAgainFromTheLiveSheet() {
        val started = started()
        openReport(started.get())
        // the activity is made again: the sheet, without the live sheet's unlock, does not stay, and the driver opens it again
        val turned = started.recreate().get()
        onMain { if (turned.supportFragmentManager.fragments.none { it is DamageReportFragment }) true else null }
        openReport(turned)
    }
}
