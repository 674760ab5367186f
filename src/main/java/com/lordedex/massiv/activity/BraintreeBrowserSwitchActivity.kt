/*
 * Runs a Braintree payment for the CreditCardInput passed in its extras, staying invisible behind
 * a loading dialog. It finishes with RESULT_OK or RESULT_CANCELED from the helper's callback.
 * Results from onActivityResult and each onResume are passed to the same BraintreePaymentHelper
 * created in onCreate.
 */
package com.lordedex.massiv.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gigcarshare.R
import com.lordedex.massiv.bean.CreditCardInput
import com.lordedex.massiv.util.BraintreePaymentHelper

/**
 * Small transparent activity that hands off a browser-switched Braintree payment request and reports its
 * result back to the activity that started it.
 */
class BraintreeBrowserSwitchActivity : BaseActivity() {
    private var paymentHelper: BraintreePaymentHelper? = null
    private var creditCardInput: CreditCardInput? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Make this a transparent activity
        window.setBackgroundDrawableResource(android.R.color.transparent)

        // Get payment input from intent
        intent?.extras?.getParcelable<CreditCardInput>(CC_INPUT_KEY)?.let {
            // If the extra is missing or null, no helper is created, so the helper calls in
            // onResume and onActivityResult are skipped and no result is set.
            creditCardInput = it

            paymentHelper = BraintreePaymentHelper()
            paymentHelper?.startPayment(
                this,
                this,
                it,
                object : BraintreePaymentHelper.Callback {
                    override fun onSuccess() {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onCancel() {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                }
            )
        }
    }

    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)

        // Replacing the stored intent makes getIntent return the newest launch intent for code
        // that runs later, such as the helper resume in onResume.
        intent = newIntent
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code of the payment request
        if (requestCode == 13487) {
            // Results for any other request code are ignored here.
            paymentHelper?.handleResult(
                this,
                resultCode,
                data
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // Show loading dialog (will get dismissed in #onPause)
        showLoadingDialog(R.string.progress_message_adding_card)

        // The dialog is shown on every resume and dismissed on every pause, so it covers the whole
        // time this screen is in front while the helper resumes.
        paymentHelper?.resume(this)
    }

    override fun onPause() {
        super.onPause()
        dismissLoading()
    }

    companion object {
        private const val CC_INPUT_KEY = "CREDIT_CARD_INPUT"

        @JvmStatic
        fun createIntent(context: Context,
                         creditCardInput: CreditCardInput?): Intent {
            val intent = Intent(context, BraintreeBrowserSwitchActivity::class.java)

            val extras = Bundle()
            // A null input is stored as-is, which leads onCreate to skip starting the payment.
            extras.putParcelable(CC_INPUT_KEY, creditCardInput)

            intent.putExtras(extras)

            return intent
        }
    }

}
