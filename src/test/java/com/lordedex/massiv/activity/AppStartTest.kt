package com.lordedex.massiv.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.gigcarshare.R
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.StartedApp.onMain
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendStandIn

/**
 * The app started from its launcher reaches MainActivity, which shows the landing screen to nobody signed in, with the
 * settings the stand-in served. The screen is written to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    @Test
    fun launcherReachesTheLandingScreen() {
        val main = StartedApp.start()
        val banner = main.findViewById<View>(R.id.logged_out_banner)
        onMain { if (banner.visibility == View.VISIBLE) true else null }
        assertEquals("+15105550199", Lordedex.getInstance().settings?.dispatchPhoneNumber)

        val decor = main.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) }
    }
}
