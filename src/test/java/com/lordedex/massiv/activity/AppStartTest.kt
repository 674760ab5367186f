package com.lordedex.massiv.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import app.util.AppConfig
import com.gigcarshare.R
import com.google.android.material.textfield.TextInputLayout
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.fragment.CarsharingFragment
import com.lordedex.massiv.fragment.FindVehicle
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn

/**
 * The app started from its launcher, the tenant picker, refuses an unknown agency code and takes the stand-in's `gig`,
 * whose app name it lays over the environment's; it reaches MainActivity, which shows the landing screen to nobody
 * signed in, with the settings the stand-in served, and the sheet's cards under "All cars". The screen is written to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    @Test
    fun launcherAsksForTheAgencyAndReachesTheLandingScreen() {
        StartedApp.inOakland()
        val started = Robolectric.buildActivity(MainActivity::class.java, StartedApp.launch(picker = {
            val app = RuntimeEnvironment.getApplication()
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            assertEquals(AgencySelectorActivity::class.java.name, launch.component?.className)
            val picker = Robolectric.buildActivity(AgencySelectorActivity::class.java, launch).setup().get()
            val code = picker.findViewById<TextInputLayout>(R.id.textInputAgencyCode)
            fun enter(text: String) {
                code.editText!!.setText(text)
                picker.findViewById<View>(R.id.btnSubmit).performClick()
            }
            enter("nowhere")
            assertEquals("No agency has this code.", onMain { code.error }.toString())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            enter(" Gi G ")
            val next = onMain { shadowOf(picker).nextStartedActivity }
            assertEquals(AppflowActivity::class.java.name, next.component?.className)
            Robolectric.buildActivity(AppflowActivity::class.java, next).setup().get()
        }).second).setup()
        val main = started.get()
        assertEquals("GIG", AppConfig.appName)
        // the landing screen, once settled: the map under the banner, with no dialog over it
        val banner = main.findViewById<View>(R.id.logged_out_banner)
        fun landed() = onMain { if (banner.isShown && (main.currentFragment as? CarsharingFragment)?.isResumed == true
            && ShadowDialog.getShownDialogs().none { it.isShowing }) true else null }
        landed()
        assertEquals("+15105550199", Lordedex.getInstance().settings?.dispatchPhoneNumber)
        // and the sheet under it, on "All cars" with every vehicle's card and pin
        fun allCars() = FindVehicle.selection(main).let { sheet -> onMain { FindVehicle.cardsUnder(sheet, "All cars")?.takeIf { it.size == 5 && FindVehicle.pins(main) == it.sorted() } } }
        allCars()

        val decor = main.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) }

        // a guest who leaves the app and comes back keeps it
        started.pause().stop().restart().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        landed()
        allCars()
    }
}
