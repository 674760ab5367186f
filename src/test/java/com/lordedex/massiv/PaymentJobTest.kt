package com.lordedex.massiv

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.braintreepayments.api.ThreeDSecureActivity
import com.braintreepayments.api.ThreeDSecureResult
import com.gigcarshare.R
import com.lordedex.massiv.activity.BraintreeBrowserSwitchActivity
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.fragment.CarsharingFragment
import com.lordedex.massiv.fragment.PaymentPromoFragment
import com.lordedex.massiv.view.ValidatingEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn

/** A signed-in driver opens payments and promos (the drawer's entry calls the router so): cards, promo codes, balance. */
@RunWith(RobolectricTestRunner::class)
class PaymentJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    /**
     * Collects text depth-first, in child order; buttons are TextViews too, so a dialog's button
     * labels appear alongside its message, and views that are neither TextView nor ViewGroup add
     * nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first TextView, in depth-first order, whose text equals the label exactly, or
     * null when none matches; dialog buttons are found by their label this way.
     */
    private fun button(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { button(v.getChildAt(it), text) }
        else -> null
    }

    private fun openPayment(): Pair<MainActivity, View> {
        // StartedApp.signIn yields null when signing in succeeds, so each assertNull on it stops
        // the test at a failed sign-in.
        val (launcher, next) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Waits for the carsharing screen before asking the router for payments, so the request is
        // not lost to the screen's own start.
        onMain { main.currentFragment as? CarsharingFragment }
        main.router.openPaymentIfNeeded(main)
        // the map's late start may replace the screen once; the driver opens it again
        val payment = onMain { (main.currentFragment as? PaymentPromoFragment)?.view ?: null.also { if (main.currentFragment is CarsharingFragment) main.router.openPaymentIfNeeded(main) } }
        return main to payment
    }

    /** Types [code] into the promo field, applies it and returns the texts of the message it shows. */
    private fun applyPromo(payment: View, code: String): List<String> {
        payment.findViewById<ValidatingEditText>(R.id.promo_code_entry).editText.setText(code)
        // The apply button is polled until enabled, since the typed code reaches it only after the
        // field's validation.
        onMain { payment.findViewById<View>(R.id.apply_promo_code_button).takeIf { it.isEnabled } }.performClick()
        val done = payment.context.getString(R.string.promo_success_done)
        // Success and refusal dialogs both carry the promo_success_done label, so this waits for
        // either; unknownPromoCodeIsRefused depends on that.
        val message = onMain { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && done in texts(it.window!!.decorView) } }
        // Dismissing the dialog keeps a later getLatestDialog lookup from finding it again.
        return texts(message.window!!.decorView).also { message.dismiss() }
    }

    @Test
    fun driverSeesTheCardAndActivatesAPromoCode() {
        val (_, payment) = openPayment()
        val driver = StartedApp.driver(server.state)
        val card = server.state.cards.getValue(driver["id"] as Long).single()
        val cards = onMain { payment.findViewById<RecyclerView>(R.id.cardList).takeIf { it.childCount == 1 } }
        assertEquals(card["last_four_digits"], cards.getChildAt(0).findViewById<TextView>(R.id.payment_card_last_four).text.toString())

        payment.findViewById<ValidatingEditText>(R.id.promo_code_entry).editText.setText("gigwelcome")
        onMain { payment.findViewById<View>(R.id.apply_promo_code_button).takeIf { it.isEnabled } }.performClick()
        val balance = payment.findViewById<TextView>(R.id.promo_current_balance)
        onMain { if (balance.text.toString() == "$10.00") true else null }
    }

    /** Fills the add-card form of the payment screen with [number] (the name and phone come from the profile). */
    private fun fillCard(payment: View, number: String, cvv: String) {
        payment.findViewById<View>(R.id.add_card_button).performClick()
        // The expiry is always 08/31; driverAddsACardSeesItInUseAndDeletesIt checks it reaches the
        // server as month 8, year 2031.
        mapOf(R.id.et_card_number to number, R.id.et_card_expiration to "08/31", R.id.et_card_cvv to cvv).forEach { (id, text) ->
            payment.findViewById<ValidatingEditText>(id).editText.setText(text)
        }
    }

    @Test
    fun driverAddsACardSeesItInUseAndDeletesIt() {
        val (main, payment) = openPayment()
        val cards = payment.findViewById<RecyclerView>(R.id.cardList)
        onMain { cards.takeIf { it.childCount == 1 } }
        fillCard(payment, "4111 1111 1111 1111", "123")
        // Marking the new card as default is what makes its in-use marker visible once it is
        // listed.
        payment.findViewById<SwitchCompat>(R.id.card_default_switch).isChecked = true
        onMain { payment.findViewById<View>(R.id.button_billing_submit).takeIf { it.isEnabled } }.performClick()
        // the screen hands the card to the Braintree activity, which tokenizes it and adds it through the backend
        val started = shadowOf(main).nextStartedActivityForResult
        val switch = Robolectric.buildActivity(BraintreeBrowserSwitchActivity::class.java, started.intent).setup().get()
        onMain { switch.takeIf { it.isFinishing } }
        // The result goes back with no data intent; the list is expected to reload from the
        // backend rather than from the result.
        shadowOf(main).receiveResult(started.intent, shadowOf(switch).resultCode, null)
        val added = onMain { cards.takeIf { it.childCount == 2 }?.getChildAt(1) }
        assertEquals("1111", added.findViewById<TextView>(R.id.payment_card_last_four).text.toString())
        assertEquals(View.VISIBLE, added.findViewById<View>(R.id.payment_card_default).visibility)

        // the card in use cannot go: the driver puts the first card back in use, then removes the new one
        cards.getChildAt(0).performClick()
        // Switching the first card to default is required first, because the card in use cannot be
        // removed.
        payment.findViewById<SwitchCompat>(R.id.payment_card_edit_default_switch).isChecked = true
        val driver = StartedApp.driver(server.state)
        // the card keeps the expiry it was typed with
        assertEquals(listOf(8, 2031), server.state.cards.getValue(driver["id"] as Long)[1].let { listOf(it["expiry_month"], it["expiry_year"]) })
        // Waits for the server to record card 0 as in use before leaving the edit view.
        onMain { server.state.cards.getValue(driver["id"] as Long).takeIf { it[0]["in_use"] == true } }
        // The back key closes the edit view; the list row of the new card is then polled until its
        // in-use marker is GONE, showing the change reached the list.
        payment.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        onMain { cards.getChildAt(1)?.takeIf { it.findViewById<View>(R.id.payment_card_default).visibility == View.GONE } }.performClick()
        payment.findViewById<View>(R.id.payment_card_edit_remove).performClick()
        val remove = main.getString(R.string.remove_card)
        // The confirmation dialog's button is found by its label, since its id is not used here.
        onMain { ShadowDialog.getLatestDialog()?.window?.decorView?.let { button(it, remove) } }.performClick()
        onMain { cards.takeIf { it.childCount == 1 } }
        assertEquals(listOf("4242"), server.state.cards.getValue(driver["id"] as Long).map { it["last_four_digits"] })
    }

    @Test
    fun aCardAdditionTheIssuerChallengesIsHandedToTheChallengeScreenAndNotAdded() {
        synchronized(server.state) { server.state.settings["braintree_enforce_card_addition_challenge"] = true }
        val (main, payment) = openPayment()
        fillCard(payment, "4111 1111 1111 1111", "123")
        onMain { payment.findViewById<View>(R.id.button_billing_submit).takeIf { it.isEnabled } }.performClick()
        val switch = Robolectric.buildActivity(BraintreeBrowserSwitchActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        // the step-up's lookup answers with the issuer's challenge: the app hands it to the 3-D Secure runtime's screen
        val challenge = onMain {
            // Draws started intents off the switch activity until one targets
            // ThreeDSecureActivity; the ones before it are consumed, and when none is left the
            // block yields null and is retried.
            generateSequence { shadowOf(switch).nextStartedActivityForResult }.firstOrNull { it.intent.component?.className == ThreeDSecureActivity::class.java.name }
        }
        val lookup = challenge.intent.getParcelableExtra<ThreeDSecureResult>("com.braintreepayments.api.ThreeDSecureActivity.EXTRA_THREE_D_SECURE_RESULT")
        // The lookup carries the tokenized card, so its last four digits match the typed number.
        assertEquals("1111", lookup!!.tokenizedCard!!.lastFour)
        val driver = StartedApp.driver(server.state)
        // The challenged card is never added: the driver still has only the 4242 card.
        assertEquals(listOf("4242"), server.state.cards.getValue(driver["id"] as Long).map { it["last_four_digits"] })
    }

    @Test
    fun cardNumberFailingTheFormsCheckIsRefusedBeforeAnyCall() {
        val (main, payment) = openPayment()
        // an American Express number asks for a four-digit security code: with three the form holds the card back
        fillCard(payment, "378282246310005", "123")
        val submit = payment.findViewById<View>(R.id.button_billing_submit)
        assertFalse(submit.isEnabled)
        // Drains every started activity; the list is printed as the failure message if the
        // Braintree screen appears in it.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }.toList()
        assertFalse(started.toString(), BraintreeBrowserSwitchActivity::class.java.name in started)
        payment.findViewById<ValidatingEditText>(R.id.et_card_cvv).editText.setText("1234")
        // A four-digit code is enough to enable submit, showing the number itself was accepted.
        assertTrue(submit.isEnabled)
    }

    @Test
    fun cardNumberFailingTheChecksumIsRefusedByTheGatewayAndTheRefusalShown() {
        val (main, payment) = openPayment()
        // Differs from the valid test number only in its last digit, which breaks the Luhn
        // checksum; the form lets it through, so the refusal comes from the gateway.
        fillCard(payment, "4111 1111 1111 1112", "123")
        onMain { payment.findViewById<View>(R.id.button_billing_submit).takeIf { it.isEnabled } }.performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        val switch = Robolectric.buildActivity(BraintreeBrowserSwitchActivity::class.java, started.intent).setup().get()
        // The toast is read only after the switch activity finishes, when the refusal has been
        // handled.
        onMain { switch.takeIf { it.isFinishing } }
        // the gateway refuses the card; the app says so
        assertEquals(main.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast())
        val driver = StartedApp.driver(server.state)
        assertEquals(listOf("4242"), server.state.cards.getValue(driver["id"] as Long).map { it["last_four_digits"] })
    }

    @Test
    fun unknownPromoCodeIsRefused() {
        val (_, payment) = openPayment()
        val message = applyPromo(payment, "NOSUCHCODE")
        // the app shows its own refusal for the server's 400
        assertTrue(message.toString(), payment.context.getString(R.string.promo_invalid) in message)
        assertTrue(server.state.credits.values.all { it.isEmpty() })
    }
}
