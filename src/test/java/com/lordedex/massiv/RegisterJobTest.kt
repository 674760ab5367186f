package com.lordedex.massiv

import android.Manifest
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.gigcarshare.R
import com.hbb20.CountryCodePicker
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.activity.RegistrationMembershipAgreementActivity
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.fragment.CarsharingFragment
import com.lordedex.massiv.fragment.RegistrationAccountVerificationFragment
import com.lordedex.massiv.fragment.RegistrationFlowFragment
import com.lordedex.massiv.ui.registration.identityverification.manual.ManualIdentityVerificationActivity
import com.lordedex.massiv.view.ValidatingCheckbox
import com.lordedex.massiv.view.ValidatingEditText
import java.util.concurrent.TimeUnit
import org.junit.After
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn
import stubs.backend.BackendState

/**
 * A new customer opens the registration from the landing screen (sign-in screen → "sign up instead"): the flow shows
 * the user info step, whose form takes the sign-up only while every required field is filled and the password keeps
 * the server's rules; then the steps the server returns: phone verification, the driver's licence (manual identity
 * verification) and then the payment card.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterJobTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server on port 8080,
     * which stop shuts down after the test before the next one binds the same port.
     */
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    /**
     * Yields null for a missing or hidden view, so an onMain wait on it holds until the view is
     * both present and shown.
     */
    private fun MainActivity.view(id: Int): View? = findViewById<View>(id)?.takeIf { it.isShown }

    /**
     * Types into the EditText inside the ValidatingEditText, not the wrapper; findViewById returns
     * a platform type here, so a missing id throws on the editText access instead of being
     * skipped.
     */
    private fun MainActivity.type(id: Int, text: String) = findViewById<ValidatingEditText>(id).editText.setText(text)

    /** From the guest's landing, or with [signOutFirst] after the seeded driver has signed in and out. */
    private fun openFilledUserInfoStep(signOutFirst: Boolean = false): Pair<MainActivity, View> {
        StartedApp.inOakland()
        val main = StartedApp.start()
        // the guest's screen is the market's map under the logged-out banner
        val banner = main.findViewById<View>(R.id.logged_out_banner)
        // Kept as a lambda so the same guest check can be waited on at the start and again after a
        // sign-out; it holds only when the banner is visible and the map fragment is current.
        val guest = { if (banner.visibility == View.VISIBLE && main.currentFragment is CarsharingFragment) true else null }
        onMain(guest)
        if (signOutFirst) {
            banner.performClick()
            onMain { main.view(R.id.et_email) }
            // The seeded driver's email with BackendState.PASSWORD, so the server accepts the
            // sign-in.
            main.type(R.id.et_email, "driver@gigcarshare.test")
            main.type(R.id.et_password, BackendState.PASSWORD)
            main.findViewById<View>(R.id.registration_sign_in_button).performClick()
            val logout = main.findViewById<View>(R.id.menu_logout)
            // Waits for both the logout entry and the map before pressing logout, so the sign-out
            // starts from a signed-in map.
            onMain { if (logout.visibility == View.VISIBLE && main.currentFragment is CarsharingFragment) true else null }
            logout.performClick()
            onMain(guest)
        }
        banner.performClick()
        // the sign-out's late routing may put the map back over the sign-in screen; the guest opens it again
        onMain { main.view(R.id.registration_sign_up_instead_button) ?: null.also { if (main.currentFragment is CarsharingFragment) banner.performClick() } }.performClick()
        onMain { main.currentFragment as? RegistrationFlowFragment }
        // Captured before the fields are filled so callers can check its enabled state after each
        // later edit.
        val signUp = onMain { main.view(R.id.registration_sign_up_button) }
        main.type(R.id.first_name, "Robin")
        main.type(R.id.last_name, "Newman")
        main.type(R.id.email, "robin.newman@gigcarshare.test")
        // With the US picker, the ten digits form a US number, which the server stores as
        // +15105550123 (checked in the email-in-use test).
        main.findViewById<CountryCodePicker>(R.id.country_code_picker).setCountryForNameCode("US")
        main.type(R.id.phone, "5105550123")
        // Passes the password rules; the form-refusal test shows the same password with a
        // lowercase first letter is refused.
        main.type(R.id.password, "Robin2024!x")
        // the tenant's policies come with the form, and are agreed to
        onMain { main.view(R.id.accept_member_agreement) as? ValidatingCheckbox }.isChecked = true
        // The button only enables once every field and the agreement are valid, so this wait
        // confirms the form is complete before returning.
        onMain { if (signUp.isEnabled) true else null }
        return main to signUp
    }

    @Test
    fun newCustomerSignsUpVerifiesThePhoneAndIsSentToTheLicenceCapture() {
        val (main, signUp) = openFilledUserInfoStep()
        signUp.performClick()
        // the consent options come next; the customer continues with "News and offers" left off
        onMain { main.view(R.id.registration_policy_continue_button) }.performClick()
        // The verification step sits in a child fragment manager of a top-level fragment, so the
        // search flattens each fragment's children.
        onMain { main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.firstOrNull { it is RegistrationAccountVerificationFragment } }
        // single fails if the sign-up stored no customer named Robin or more than one.
        val customer = server.state.customers.values.single { it["first_name"] == "Robin" }
        assertTrue(Lordedex.getInstance().isCustomerLoggedIn())
        // Document ids and versions are compared as Double values: document 1 at version 3 and
        // document 2 at version 2.
        assertEquals(listOf(1.0 to 3.0, 2.0 to 2.0), (customer["policy_document_agreements"] as List<*>).map { (it as Map<*, *>)["policy_document"] to it["document_version"] })
        // Option 1 is recorded as false because the customer continued with it left off.
        assertEquals(mapOf(1L to false), server.state.consentDecisions[customer["id"]])

        main.type(R.id.verification_code, "000000")
        main.findViewById<View>(R.id.submit_code).performClick()
        // Only a showing dialog with a standard message view satisfies the wait, so a dialog
        // without a message does not end it early.
        val dialog = onMain { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(android.R.id.message) != null } }
        assertEquals("The verification code is not correct.", dialog.findViewById<TextView>(android.R.id.message).text.toString())
        dialog.dismiss()
        // The wrong code leaves the server's customer unverified.
        assertFalse(customer["verified"] == true)

        // the submit button ignores a press within its debounce delay of the last one
        ShadowLooper.idleMainLooper(main.resources.getInteger(R.integer.debounce_button_delay).toLong(), TimeUnit.MILLISECONDS)
        main.type(R.id.verification_code, BackendState.CODE)
        main.findViewById<View>(R.id.submit_code).performClick()
        // Waits on the server's record, not the screen, until the correct code has marked the
        // customer verified.
        onMain { if (customer["verified"] == true) true else null }

        // the licence: the server names the manual identity verification, which photographs both sides of the licence
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        onMain { main.view(R.id.button_scan_license) }.performClick()
        // (the sign-in restarted MainActivity before)
        onMain { shadowOf(main).nextStartedActivityForResult?.takeIf { it.intent.component?.className == ManualIdentityVerificationActivity::class.java.name } }
        // The customer stays signed in after leaving for the licence capture.
        assertTrue(Lordedex.getInstance().isCustomerLoggedIn())
    }

    @Test
    fun aGuestAfterASignOutSignsUpFromTheUserInfoStep() {
        val (main, signUp) = openFilledUserInfoStep(signOutFirst = true)
        // Even after a sign-out, the flow opens at the user info step rather than a later one.
        assertEquals(main.getString(R.string.registration_header_user_info), main.findViewById<TextView>(R.id.registration_header_description).text.toString())
        signUp.performClick()
        onMain { main.view(R.id.registration_policy_continue_button) }.performClick()
        onMain { main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.firstOrNull { it is RegistrationAccountVerificationFragment } }
        // The signed-in customer is the new one, not the seeded driver who signed out earlier.
        assertEquals("robin.newman@gigcarshare.test", Lordedex.getInstance().loggedInCustomer?.email)
    }

    @Test
    fun anEmailInUseIsRefusedAndBackReturnsToTheFormToCorrectIt() {
        val (main, signUp) = openFilledUserInfoStep()
        // The seeded driver's email is already taken, so the server refuses this sign-up.
        main.type(R.id.email, "driver@gigcarshare.test")
        signUp.performClick()
        onMain { main.view(R.id.registration_policy_continue_button) }.performClick()
        // The refusal appears only as a toast; the wait holds until a toast with that text has
        // been shown.
        onMain { if (ShadowToast.showedToast("A customer with this email already exists.")) true else null }
        main.onBackPressed()
        val signUpAgain = onMain { main.view(R.id.registration_sign_up_button) }
        // Back keeps the rejected email in the form and leaves nobody signed in.
        assertEquals("driver@gigcarshare.test", main.findViewById<ValidatingEditText>(R.id.email).editText.text.toString())
        assertFalse(Lordedex.getInstance().isCustomerLoggedIn())
        assertEquals(main.getString(R.string.registration_header_user_info), main.findViewById<TextView>(R.id.registration_header_description).text.toString())

        // the form is as the customer left it (the US number, the agreement): the corrected email signs up
        main.type(R.id.email, "robin.newman@gigcarshare.test")
        // No wait is needed: the other fields and the agreement stayed valid through Back, so the
        // corrected email enables the button at once.
        assertTrue(signUpAgain.isEnabled)
        signUpAgain.performClick()
        onMain { main.view(R.id.registration_policy_continue_button) }.performClick()
        onMain { main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.firstOrNull { it is RegistrationAccountVerificationFragment } }
        val customer = server.state.customers.values.single { it["email"] == "robin.newman@gigcarshare.test" }
        // Stored with +1 from the US picker, which also survived Back.
        assertEquals("+15105550123", customer["phone_number"])
        assertTrue(Lordedex.getInstance().isCustomerLoggedIn())
    }

    @Test
    fun userInfoFormRefusesAnEmptyNameAndAPasswordBreakingTheRules() {
        val (main, signUp) = openFilledUserInfoStep()

        // Each edit is checked right after it, because the enabled state follows the form
        // synchronously.
        main.type(R.id.last_name, "")
        assertFalse(signUp.isEnabled)
        main.type(R.id.last_name, "Newman")
        assertTrue(signUp.isEnabled)
        // Differs from the valid password only in the case of its first letter, so the refusal
        // rests on that alone.
        main.type(R.id.password, "robin2024!x")
        assertFalse(signUp.isEnabled)
        main.type(R.id.password, "Robin2024!x")
        main.findViewById<ValidatingCheckbox>(R.id.accept_member_agreement).isChecked = false
        assertFalse(signUp.isEnabled)
        // None of the refused states sent a sign-up to the server.
        assertTrue(server.state.customers.values.none { it["first_name"] == "Robin" })
    }

    @Test
    fun aPolicyLinkOfTheFormOpensItsDocument() {
        val (main, _) = openFilledUserInfoStep()
        // the phone opens only the screens the manifest declares
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val link = main.findViewById<TextView>(R.id.text_membership_agreement_link)
        (link.text as Spanned).getSpans(0, link.text.length, ClickableSpan::class.java).first().onClick(link)
        // generateSequence ends at the first null, so first throws if no matching start was
        // recorded; any other starts before it are skipped.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == RegistrationMembershipAgreementActivity::class.java.name }
        // The document screen is built from the captured intent, so it gets the extras the app
        // sent.
        val document = Robolectric.buildActivity(RegistrationMembershipAgreementActivity::class.java, started).setup().get()
        assertEquals("Terms of Use", document.supportActionBar!!.title)
        assertEquals("${server.baseUrl}/documents/terms-of-use.html", shadowOf(document.findViewById<WebView>(R.id.membership_web_view)).lastLoadedUrl)
    }
}
