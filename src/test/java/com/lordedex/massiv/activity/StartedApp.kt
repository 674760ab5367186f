package com.lordedex.massiv.activity

import android.Manifest
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as Android starts it: the launcher loads the environment (R.raw.switcher points it at the backend
 * stand-in on port 8080), creates the SDK and passes the permission walls, whose permissions are granted; then
 * MainActivity starts from the launcher's intent.
 */
object StartedApp {
    fun <T> onMain(block: () -> T?): T {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            // the launcher waits up to ten seconds for a location that Robolectric never delivers
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            block()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Robolectric keeps static state across the tests of one sandbox, where a device makes the SDK once per process. */
    fun dropSdk() {
        val instance = Class.forName("com.lordedex.api.interfaces.Lordedex\$Companion").getDeclaredField("internalInstance")
        instance.isAccessible = true
        instance.set(null, null)
    }

    fun start(): MainActivity {
        dropSdk()
        val app = RuntimeEnvironment.getApplication()
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "5a1e5d0c0ffee000")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
        val launcher = Robolectric.buildActivity(AppflowActivity::class.java).setup().get()
        val next = onMain { shadowOf(launcher).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component?.className)
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }
}
