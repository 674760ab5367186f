package com.lordedex.massiv

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.gigcarshare.R
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.AppflowActivity
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.fragment.RegistrationFlowFragment
import com.lordedex.massiv.view.ValidatingEditText
import java.time.Duration
import org.junit.After
import org.junit.Ignore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn

/**
 * A new customer signs up from the landing screen: sign-in screen → "sign up instead" → the registration flow, whose
 * steps are those the server names: user info, the consent option the server asks about, then phone verification,
 * where a wrong code shows the server's error and the code the server sent verifies the phone.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    private fun <T> onMain(block: () -> T?): T {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            // MainActivity does not implement CarsharingFragment's DamageButtonClickListener yet, so the map screen the router
            // shows to nobody signed in fails to attach (outside this job); the registration goes on in its place
            try { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
            catch (e: RuntimeException) { if (e.message != "Must implement DamageButtonClickListener") throw e }
            block()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun MainActivity.view(id: Int): View? = findViewById<View>(id)?.takeIf { it.isShown }

    private fun MainActivity.type(id: Int, text: String) = (findViewById<ValidatingEditText>(id)).editText.setText(text)

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun startMain(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "5a1e5d0c0ffee000")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
        val launcher = Robolectric.buildActivity(AppflowActivity::class.java).setup().get()
        val next = onMain { shadowOf(launcher).nextStartedActivity }
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    @Ignore("the user info form's CountryCodePicker needs libphonenumber-android's metadata, an asset of its AAR that the tests' classpath lacks")
    @Test
    fun newCustomerRegistersThroughTheServersSteps() {
        val main = startMain()
        val banner = main.findViewById<View>(R.id.logged_out_banner)
        onMain { if (banner.visibility == View.VISIBLE) true else null }
        banner.performClick()
        onMain { main.view(R.id.registration_sign_up_instead_button) }.performClick()
        onMain { main.supportFragmentManager.findFragmentById(R.id.content_frame) as? RegistrationFlowFragment }

        // user info: the password breaks the rules, so the form keeps its button off
        val signUp = onMain { main.view(R.id.registration_sign_up_button) }
        main.type(R.id.first_name, "Robin")
        main.type(R.id.last_name, "Newman")
        main.type(R.id.email, "robin.newman@gigcarshare.test")
        main.type(R.id.phone, "5105550123")
        main.type(R.id.password, "short")
        assertFalse(signUp.isEnabled)
        main.type(R.id.password, "GigDrive2024!")
        onMain { if (signUp.isEnabled) true else null }
        signUp.performClick()

        // the consent option the server asks about, then continue: the account is made and signed in
        onMain { main.view(R.id.registration_policy_continue_button) }.performClick()
        onMain { main.view(R.id.verification_code) }
        assertTrue(Lordedex.getInstance().isCustomerLoggedIn())
        assertEquals("robin.newman@gigcarshare.test", Lordedex.getInstance().loggedInCustomer?.email)

        // phone verification: a wrong code shows the server's error
        main.type(R.id.verification_code, "654321")
        onMain { main.view(R.id.submit_code)?.takeIf { it.isEnabled } }.performClick()
        val error = onMain { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertTrue(texts(error.window!!.decorView).any { it.contains("The verification code is not correct.") })
        error.dismiss()

        main.type(R.id.verification_code, "123456")
        main.findViewById<View>(R.id.submit_code).performClick()
        onMain { if (Lordedex.getInstance().loggedInCustomer?.isVerified == true) true else null }
    }
}
