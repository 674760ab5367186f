package com.lordedex.massiv

import android.Manifest
import android.os.Looper
import android.view.View
import com.gigcarshare.R
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.AppflowActivity
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.fragment.CarsharingFragment
import com.lordedex.massiv.fragment.SettingsFragment
import com.lordedex.massiv.view.SettingsEditUserInfoCardView
import com.lordedex.massiv.view.ValidatingEditText
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Ignore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn
import stubs.backend.BackendState

/**
 * A signed-in customer opens the profile (the router's call the drawer's profile entry makes), changes the phone
 * number and saves: the stand-in holds the new number.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileJobTest {
    /** MainActivity with the carsharing screen's damage listener, which the live-rental job brings to MainActivity. */
    class Main : MainActivity(), CarsharingFragment.DamageButtonClickListener {
        override fun onDamageButtonClick(unlockCallback: Function1<View, Void>) {}
    }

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

    private fun driver() = server.state.customers.values.first { it["email"] == "driver@gigcarshare.test" }

    @Ignore("the phone field's CountryCodePicker finds no libphonenumber metadata (PhoneNumberMetadataProto_IN) on the test classpath")
    @Test
    fun changedPhoneNumberIsSavedToTheServer() {
        val app = RuntimeEnvironment.getApplication()
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "5a1e5d0c0ffee000")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
        val launcher = Robolectric.buildActivity(AppflowActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(Main::class.java, onMain { shadowOf(launcher).nextStartedActivity }).setup().get()
        onMain { if (main.findViewById<View>(R.id.logged_out_banner).visibility == View.VISIBLE) true else null }

        @Suppress("OPT_IN_USAGE")
        val login = GlobalScope.async(Dispatchers.Main) { Lordedex.getInstance().login(main, "driver@gigcarshare.test", BackendState.PASSWORD) }
        onMain { if (login.isCompleted) true else null }
        assertTrue(Lordedex.getInstance().isCustomerLoggedIn())

        main.router.openProfileIfNeeded(main)
        val profile = onMain { main.currentFragment as? SettingsFragment }
        val card = onMain { profile.view?.findViewById<SettingsEditUserInfoCardView>(R.id.settings_edit_user_info) }
        val phone = card.findViewById<ValidatingEditText>(R.id.phone)
        onMain { phone.text.takeIf { it.isNotEmpty() } }

        phone.editText.setText("5105550123")
        onMain { profile.view?.findViewById<View>(R.id.settings_save_changes_button)?.takeIf { it.visibility == View.VISIBLE } }.performClick()
        onMain { if (driver()["phone_number"] == "+15105550123") true else null }
        assertEquals("+15105550123", driver()["phone_number"])
    }
}
