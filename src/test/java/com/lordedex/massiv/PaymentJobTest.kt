package com.lordedex.massiv

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gigcarshare.R
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.fragment.CarsharingFragment
import com.lordedex.massiv.fragment.PaymentPromoFragment
import com.lordedex.massiv.view.ValidatingEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn

/** A signed-in driver opens payments and promos (the drawer's entry calls the router so): cards, promo codes, balance. */
@RunWith(RobolectricTestRunner::class)
class PaymentJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun openPayment(): Pair<MainActivity, View> {
        val (launcher, next) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        onMain { main.currentFragment as? CarsharingFragment }
        main.router.openPaymentIfNeeded(main)
        // the map's late start may replace the screen once; the driver opens it again
        val payment = onMain { (main.currentFragment as? PaymentPromoFragment)?.view ?: null.also { if (main.currentFragment is CarsharingFragment) main.router.openPaymentIfNeeded(main) } }
        return main to payment
    }

    /** Types [code] into the promo field, applies it and returns the texts of the message it shows. */
    private fun applyPromo(payment: View, code: String): List<String> {
        payment.findViewById<ValidatingEditText>(R.id.promo_code_entry).editText.setText(code)
        onMain { payment.findViewById<View>(R.id.apply_promo_code_button).takeIf { it.isEnabled } }.performClick()
        val done = payment.context.getString(R.string.promo_success_done)
        val message = onMain { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && done in texts(it.window!!.decorView) } }
        return texts(message.window!!.decorView).also { message.dismiss() }
    }

    @Test
    fun driverSeesTheCardAndActivatesAPromoCode() {
        val (_, payment) = openPayment()
        val driver = server.state.customers.values.first { it["email"] == "driver@gigcarshare.test" }
        val card = server.state.cards.getValue(driver["id"] as Long).single()
        val cards = onMain { payment.findViewById<RecyclerView>(R.id.cardList).takeIf { it.childCount == 1 } }
        assertEquals(card["last_four_digits"], cards.getChildAt(0).findViewById<TextView>(R.id.payment_card_last_four).text.toString())

        payment.findViewById<ValidatingEditText>(R.id.promo_code_entry).editText.setText("gigwelcome")
        onMain { payment.findViewById<View>(R.id.apply_promo_code_button).takeIf { it.isEnabled } }.performClick()
        val balance = payment.findViewById<TextView>(R.id.promo_current_balance)
        onMain { if (balance.text.toString() == "$10.00") true else null }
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
