/*
 * Types an agency code into the picker, submits it and waits until the picker starts the app flow.
 * A second picker then starts the app flow with no input at all, which shows that the first code
 * was remembered. The app name in AppConfig is checked afterwards.
 */
package app.viewmodel

import android.os.Looper
import android.view.View
import app.util.AppConfig
import com.gigcarshare.R
import com.google.android.material.textfield.TextInputLayout
import com.lordedex.massiv.activity.AgencySelectorActivity
import com.lordedex.massiv.activity.AppflowActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn

/** The agency picker remembers the code it took: opened again (AppStartTest takes the first code), it goes straight on. */
@RunWith(RobolectricTestRunner::class)
class TenantSelectorTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    /**
     * Idles the main looper and checks the picker's next started activity, polling every 20 ms for
     * up to 20 seconds. A single idle is not enough because the picker moves on only after the
     * server answers.
     */
    private fun handsOn(picker: AgencySelectorActivity): String {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(picker).nextStartedActivity?.let { return it.component!!.className }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun aTakenCodeIsAppliedAgainWithoutAsking() {
        val first = Robolectric.buildActivity(AgencySelectorActivity::class.java).setup().get()
        first.findViewById<TextInputLayout>(R.id.textInputAgencyCode).editText!!.setText("gig")
        first.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals(AppflowActivity::class.java.name, handsOn(first))

        // Nothing is typed here, so reaching the app flow can only come from the code that the
        // first picker stored.
        val again = Robolectric.buildActivity(AgencySelectorActivity::class.java).setup().get()
        assertEquals(AppflowActivity::class.java.name, handsOn(again))
        assertEquals("GIG", AppConfig.appName)
    }
}
