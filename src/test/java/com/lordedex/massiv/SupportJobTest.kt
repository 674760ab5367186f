package com.lordedex.massiv

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gigcarshare.R
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.AppflowActivity
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.fragment.ContactSupportBottomSheet
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn
import stubs.backend.BackendState

/** A signed-in customer asks for support and is offered a call to the support number the backend serves. */
@RunWith(RobolectricTestRunner::class)
class SupportJobTest {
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

    /** Starts the app from its launcher with the driver signed in (the sign-in job's screen signs in the same way). */
    private fun signedIn(): MainActivity {
        // Robolectric keeps static state across the tests of one sandbox, where a device makes the SDK once per process
        Class.forName("com.lordedex.api.interfaces.Lordedex\$Companion").getDeclaredField("internalInstance").apply { isAccessible = true }.set(null, null)
        val app = RuntimeEnvironment.getApplication()
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "5a1e5d0c0ffee000")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
        val launcher = Robolectric.buildActivity(AppflowActivity::class.java).setup().get()
        val next = onMain { shadowOf(launcher).nextStartedActivity }
        @Suppress("OPT_IN_USAGE")
        val login = GlobalScope.async(Dispatchers.Main) { Lordedex.getInstance().login(launcher, "driver@gigcarshare.test", BackendState.PASSWORD) }
        onMain { if (login.isCompleted) true else null }
        assertNull(login.getCompletionExceptionOrNull())
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val logout = main.findViewById<View>(R.id.menu_logout)
        onMain { if (logout.visibility == View.VISIBLE) true else null }
        return main
    }

    @Test
    fun supportOffersACallToTheServedNumber() {
        val main = signedIn()
        main.router.openSupport(main, true)
        val sheet = onMain { main.supportFragmentManager.findFragmentByTag("CONTACT_SUPPORT") as ContactSupportBottomSheet? }
        val list = onMain { sheet.view?.findViewById<RecyclerView>(R.id.rv_contact_support_list)?.takeIf { it.childCount == 2 } }
        val options = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_contact_support_type).text.toString() }
        assertEquals(listOf("15105550199", ""), options.map { it.filter(Char::isDigit) })
        assertEquals(main.getString(R.string.cancel), options[1])
    }
}
