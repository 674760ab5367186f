/*
 * Drives the payment step of registration by loading registration fees for a product and
 * submitting a credit card, reporting each stage to observers as PaymentState values through
 * state. Fee loading posts a ProgressMessage and ends with ErrorMessage or FeesLoaded. Card
 * submission depends on the configured payment provider: it either hands the card back to the UI
 * as CardSelected or adds it through BraintreePaymentHelper. handleActivityResult passes activity
 * results to that same helper.
 */
package app.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gigcarshare.R
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.RegistrationFees
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.Settings
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.LoadingCapableActivity
import com.lordedex.massiv.bean.CreditCardInput
import com.lordedex.massiv.util.BraintreePaymentHelper

class RegistrationPaymentViewModel(
    application: Application,
    private val lordedex: Lordedex,
    private val asyncRequestHelper: LoadingCapableActivity,
    private val creditCardUtil: BraintreePaymentHelper
) : BaseViewModel(application) {

    private val mutableState: MutableLiveData<PaymentState> = MutableLiveData()
    val state: LiveData<PaymentState>
        get() = mutableState

    /**
     * Throws if lordedex.settings is null; supportsMultiplePaymentCards and submitPayment also
     * throw in that case.
     */
    fun getCountryCode2(): String? = lordedex.settings!!.countryCode

    val loggedInCustomer: Customer?
        get() = lordedex.loggedInCustomer

    fun loadRegistrationFees(
        product: Service.Product
    ) {
        mutableState.postValue(
            PaymentState.ProgressMessage(R.string.progress_message_retrieving_registration_fee_details)
        )
        lordedex.getRegistrationFees(product,
            {
                // Idle is set synchronously before the outcome is posted, so observers first leave
                // the progress message and then receive the error or the fees.
                mutableState.value = PaymentState.Idle
                mutableState.postValue(
                    PaymentState.ErrorMessage(R.string.registration_failed_to_load_registration_information)
                )
            },
            { result ->
                mutableState.value = PaymentState.Idle
                mutableState.postValue(PaymentState.FeesLoaded(result))
            }
        )
    }

    fun supportsMultiplePaymentCards(): Boolean {
        return lordedex.settings!!.supportForMultiplePaymentCards
    }

    fun isCustomerLoggedIn(): Boolean {
        return lordedex.isCustomerLoggedIn()
    }

    fun handleActivityResult(
        activity: FragmentActivity,
        requestCode: Int,
        data: Intent?
    ) {
        creditCardUtil.onActivityResult(activity, requestCode, data)
    }

    fun submitPayment(
        creditCardInput: CreditCardInput,
        activity: Activity
    ) {
        val paymentProvider = lordedex.settings!!.paymentProvider
        when (paymentProvider) {
            // For Braintree the card is not added here; CardSelected passes the input back to the
            // observer.
            Settings.PaymentProvider.BRAINTREE -> {
                mutableState.value = PaymentState.Idle
                mutableState.postValue(PaymentState.CardSelected(creditCardInput))
            }
            else -> {
                // Every other provider adds the card through the helper, which reports back
                // through ResultCallback.
                creditCardUtil.addCreditCard(asyncRequestHelper,
                    activity,
                    creditCardInput,
                    object : LoadingCapableActivity.ResultCallback {
                        override fun onSuccess() {
                            mutableState.value = PaymentState.Idle
                            mutableState.postValue(PaymentState.Success)
                        }

                        // A failure only returns to Idle; no error state is posted.
                        override fun onFailure() {
                            mutableState.value = PaymentState.Idle
                        }
                    }
                )
            }
        }
    }

    sealed class PaymentState {
        class ProgressMessage(val messageResId: Int) : PaymentState()
        object Idle : PaymentState()
        object Success : PaymentState()
        class PendingStep protected constructor() : PaymentState() {
            var errorMessageResourceId = 0
                private set
        }

        class PendingStatus protected constructor() : PaymentState() {
            var eventName = 0
                private set
        }

        /**
         * ErrorMessage and ProgressMessage carry string resource ids rather than text.
         */
        class ErrorMessage(val errorMessageResourceId: Int) : PaymentState()
        class FeesLoaded(val registrationFees: RegistrationFees) : PaymentState()

        // Braintree
        class CardSelected(val creditCardInput: CreditCardInput) : PaymentState()
    }
}
