package com.lordedex.massiv

import android.view.View
import android.widget.TextView
import com.gigcarshare.R
import com.google.android.material.navigation.NavigationView
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.fragment.RfidCardOrderFragment
import com.lordedex.massiv.fragment.RfidOrderedBottomSheet
import com.lordedex.massiv.view.ValidatingEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendStandIn

/** A signed-in customer orders an RFID card to a mailing address; one who has not driven yet is sent to support. */
@RunWith(RobolectricTestRunner::class)
class RfidCardJobTest {
    private val server = BackendStandIn.start(8080)
    /**
     * The seeded driver's record in the server state, read and changed directly; fields set before
     * rfidScreen are in place when the app first asks for the customer.
     */
    private val driver = StartedApp.driver(server.state)

    @After
    fun stop() = server.stop()

    private fun rfidScreen(): Pair<MainActivity, View> {
        val (launcher, next) = StartedApp.launch()
        // signIn's result is asserted null for a sign-in that succeeds.
        assertNull(StartedApp.signIn(launcher))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // the router opens it once it holds the customer's registration steps, which it asks for on the first try
        val view = onMain {
            (main.supportFragmentManager.findFragmentById(R.id.content_frame) as? RfidCardOrderFragment)?.view
                ?: null.also { main.router.openRfidCardIfNeeded(main) }
        }
        return main to view
    }

    @Test
    fun aDriverWithATripOrdersTheCardToTheAddressEntered() {
        // Set before the app starts, so the server reports the driver as having finished a rental.
        driver["completed_first_rental"] = true
        val (main, screen) = rfidScreen()
        // With a finished rental the details container is hidden; the next test shows it visible
        // without one.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.container_rfid_order_details).visibility)
        mapOf(R.id.et_rfid_card_address_street to "1 Broadway", R.id.et_rfid_card_address_city to "Oakland",
            R.id.et_rfid_card_address_state to "CA", R.id.et_rfid_card_addresss_zip to "94607").forEach { (id, text) ->
            screen.findViewById<ValidatingEditText>(id).editText.setText(text)
        }
        screen.findViewById<View>(R.id.button_rfid_card_address_submit).performClick()

        // The sheet is found by the tag its class's simple name gives it.
        val sheet = onMain { main.supportFragmentManager.findFragmentByTag(RfidOrderedBottomSheet::class.java.simpleName)?.view }
        assertEquals(main.getString(R.string.rfid_card_ordered_bottom_sheet_headline), sheet.findViewById<TextView>(R.id.text_view_header).text)
        assertEquals(true, driver["rfid_card_ordered"])
        // The display joins all four parts with commas, including one between state and zip.
        assertEquals("1 Broadway, Oakland, CA, 94607", driver["mailing_address_display"])

        // once ordered, the drawer's entry shows the card's status instead of the form
        sheet.findViewById<View>(R.id.button_close).performClick()
        // Waits until the ordered sheet is gone, so the next lookup by the same tag finds the new
        // status sheet and not the closing one.
        onMain { if (main.supportFragmentManager.findFragmentByTag(RfidOrderedBottomSheet::class.java.simpleName) == null) true else null }
        main.findViewById<NavigationView>(R.id.navigation_main).menu.performIdentifierAction(R.id.nav_rfid_card, 0)
        val status = onMain { main.supportFragmentManager.findFragmentByTag(RfidOrderedBottomSheet::class.java.simpleName)?.view }
        // Both sheets use the same header view; only its text tells the status sheet from the
        // ordered one.
        assertEquals(main.getString(R.string.rfid_card_bottom_sheet_header), status.findViewById<TextView>(R.id.text_view_header).text)
    }

    @Test
    fun aDriverWithoutATripIsPointedAtSupportInsteadOfTheForm() {
        val (_, screen) = rfidScreen()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.container_rfid_order_details).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rfid_card_address_view).visibility)
        // Nothing was submitted, so the record keeps its unordered flag.
        assertEquals(false, driver["rfid_card_ordered"])
    }
}
