/*
 * Builds RegistrationPaymentViewModel instances from the Application, a Lordedex client, a
 * LoadingCapableActivity and a BraintreePaymentHelper. asyncRequestHelper has no default but
 * follows the defaulted lordedex, so a Kotlin caller that relies on the lordedex default must pass
 * the later arguments by name.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import app.viewmodel.RegistrationPaymentViewModel
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.LoadingCapableActivity
import com.lordedex.massiv.util.BraintreePaymentHelper

class PaymentViewModelFactory(
    private val application: Application,
    private val lordedex: Lordedex = Lordedex.getInstance(),
    private val asyncRequestHelper: LoadingCapableActivity,
    private  val creditCardUtil : BraintreePaymentHelper = BraintreePaymentHelper()
): BaseViewModelFactory(application, RegistrationPaymentViewModel::class.java) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A defaulted BraintreePaymentHelper is created once per factory, so every ViewModel made
        // by the same factory gets that one instance.
        checkModelClass(modelClass)
        @Suppress("UNCHECKED_CAST")
        return RegistrationPaymentViewModel(application, lordedex, asyncRequestHelper, creditCardUtil) as T
    }
}
