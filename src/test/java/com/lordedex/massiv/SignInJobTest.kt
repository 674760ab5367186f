package com.lordedex.massiv

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.map.VehicleMarkerTag
import com.gigcarshare.R
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.massiv.adapter.VehicleAdapter
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.find
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.fragment.CarsharingFragment
import com.lordedex.massiv.fragment.FindVehicle
import com.lordedex.massiv.fragment.LoginFragment
import com.lordedex.massiv.fragment.RegistrationFlowFragment
import com.lordedex.massiv.fragment.RegistrationPaymentFragment
import com.lordedex.massiv.fragment.SignInFragment
import com.lordedex.massiv.fragment.VehicleSelectionFragment
import com.lordedex.massiv.view.ValidatingEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn
import stubs.backend.BackendState

/**
 * A guest opens the sign-in screen from the landing screen and signs in with email and password, then signs out and is a
 * guest again; a customer whose registration is not complete is taken to it.
 */
@RunWith(RobolectricTestRunner::class)
class SignInJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() {
        server.stop()
        LocationUtil.resetStateForTesting()
    }

    /** Starts the app, opens the guest's sign-in entry and presses sign in with these fields. */
    private fun signIn(email: String, password: String): MainActivity {
        val main = StartedApp.start()
        onMain { (main.currentFragment as? CarsharingFragment)?.takeIf { it.lifecycle.currentState == Lifecycle.State.RESUMED } }
        main.openAuthScreen(true)
        onMain { main.findViewById<ValidatingEditText>(R.id.et_email) }.editText.setText(email)
        main.findViewById<ValidatingEditText>(R.id.et_password).editText.setText(password)
        main.findViewById<View>(R.id.registration_sign_in_button).performClick()
        return main
    }

    /** Logs out from the drawer: the guest's map under the logged-out banner again. */
    private fun logOut(main: MainActivity) {
        main.findViewById<View>(R.id.menu_logout).performClick()
        val banner = main.findViewById<View>(R.id.logged_out_banner)
        onMain { if (banner.visibility == View.VISIBLE && main.currentFragment is CarsharingFragment) true else null }
    }

    /** A vehicle's price before a price is known, in the market's currency. */
    private fun unknownPrice(main: MainActivity) = "$" + main.getString(R.string.default_vehicle_pricing_string)

    /** The guest's vehicle selection, once it shows a car at the unknown price in the window. */
    private fun guestsCars(main: MainActivity): VehicleSelectionFragment {
        val sheet = FindVehicle.selection(main)
        onMain { sheet.view?.find(unknownPrice(main))?.takeIf { FindVehicle.inWindow(it) } }
        return sheet
    }

    @Test
    fun theDriverSignsInAndOut() {
        StartedApp.inOakland()
        // online: a connectivity check that an earlier test's threads finished late does not count
        NetworkAdapter.isConnected = null
        val main = signIn("driver@gigcarshare.test", BackendState.PASSWORD)
        val logout = main.findViewById<View>(R.id.menu_logout)
        onMain { if (logout.visibility == View.VISIBLE && main.currentFragment !is SignInFragment) true else null }
        assertTrue(Lordedex.getInstance().isCustomerLoggedIn())
        // the driver's card in the vehicle selection
        val card = main.getString(R.string.payment_card_ending, "4242")
        onMain { main.window.decorView.find(card) }

        // the guest's screen again: the map under the logged-out banner
        logOut(main)
        assertFalse(Lordedex.getInstance().isCustomerLoggedIn())
        assertEquals(View.GONE, logout.visibility)

        // as at a guest's start: no card, and the vehicles at an unknown price in the market's currency, whose pin brings the vehicle's card on screen
        onMain { if (main.window.decorView.find(card) == null) true else null }
        val sheet = guestsCars(main)
        val id = onMain { (sheet.view?.findViewById<RecyclerView>(R.id.recycler_vehicle_selector)?.adapter as VehicleAdapter?)?.items?.lastOrNull()?.id }
        assertTrue(onMain { FindVehicle.map(main).tap { (it as? VehicleMarkerTag)?.vehicle?.id == id } })
        onMain { FindVehicle.card(sheet, id)?.find(unknownPrice(main))?.takeIf { FindVehicle.inWindow(it) } }
    }

    @Test
    fun backFromTheGuestsSignInShowsTheMapUnderItsBanner() {
        StartedApp.inOakland()
        val main = StartedApp.start()
        val banner = main.findViewById<View>(R.id.logged_out_banner)
        onMain { if (banner.visibility == View.VISIBLE && main.currentFragment is CarsharingFragment) true else null }
        banner.performClick()
        onMain { if (main.currentFragment is SignInFragment && banner.visibility == View.GONE) true else null }
        main.onBackPressed()
        onMain { if (main.currentFragment is CarsharingFragment) true else null }
        assertEquals(View.VISIBLE, banner.visibility)
    }

    @Test
    fun aDriverWithoutACardSignsInToTheCardStep() {
        StartedApp.removeDriversCard(server.state)
        val main = signIn("driver@gigcarshare.test", BackendState.PASSWORD)
        // as after a restart: the registration, at its card step
        onMain { (main.currentFragment as? RegistrationFlowFragment)?.childFragmentManager?.findFragmentById(R.id.registration_frame) as? RegistrationPaymentFragment }
        assertTrue(Lordedex.getInstance().isCustomerLoggedIn())
    }

    @Test
    fun anAccountWithASecondFactorSignsInWithItsCodeAndOut() {
        StartedApp.inOakland()
        val main = signIn("mfa.driver@gigcarshare.test", BackendState.PASSWORD)
        onMain { main.findViewById<EditText>(R.id.code_edit_text)?.takeIf { main.currentFragment is LoginFragment } }
        // Back from the code screen shows the sign-in form, whose sign-in asks for the code again
        main.onBackPressed()
        onMain { main.findViewById<View>(R.id.registration_sign_in_button)?.takeIf { it.isShown && main.currentFragment is SignInFragment } }.performClick()
        onMain { main.findViewById<EditText>(R.id.code_edit_text)?.takeIf { main.currentFragment is LoginFragment } }.setText(BackendState.CODE)
        main.findViewById<View>(R.id.submit_button).performClick()
        // the code signs the account in; its registration is not complete, so the router shows it the registration's licence step
        onMain { main.findViewById<View>(R.id.button_scan_license)?.takeIf { it.isShown } }
        assertEquals("mfa.driver@gigcarshare.test", Lordedex.getInstance().loggedInCustomer?.email)

        // the sign-out shows the guest's map with its cars under the banner
        logOut(main)
        guestsCars(main)
        var waits = 0
        onMain { if (++waits == 4) true else null }
        assertTrue(main.currentFragment is CarsharingFragment)
    }

    @Test
    fun aWrongPasswordShowsTheServersErrorAndStays() {
        val main = signIn("driver@gigcarshare.test", "wrong")
        val dialog = onMain { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(android.R.id.message) != null } }
        assertEquals("Unable to log in with provided credentials.", dialog.findViewById<TextView>(android.R.id.message).text.toString())
        assertTrue(main.currentFragment is SignInFragment)
        assertFalse(Lordedex.getInstance().isCustomerLoggedIn())
    }

    @Test
    fun backAfterARefusedSignInShowsTheGuestsCarsAgain() {
        StartedApp.inOakland()
        val main = signIn("driver@gigcarshare.test", "wrong")
        val dialog = onMain { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it.findViewById<TextView>(android.R.id.message) != null } }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        main.onBackPressed()
        // the sign-in signed out before it was refused; the guest's map has its cars again, at an unknown price
        guestsCars(main)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.logged_out_banner).visibility)
    }

    @Test
    fun anEmptyEmailIsRefusedBeforeAnyCall() {
        val main = signIn("", BackendState.PASSWORD)
        val error = onMain { main.findViewById<ValidatingEditText>(R.id.et_email).editTextInputLayout.error }
        assertEquals(main.getString(R.string.registration_error_required), error.toString())
        // a call would have been answered with the server's error dialog
        var waits = 0
        onMain { if (++waits == 4) true else null }
        assertNull(ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it.findViewById<TextView?>(android.R.id.message) != null })
        assertTrue(main.currentFragment is SignInFragment)
    }
}
