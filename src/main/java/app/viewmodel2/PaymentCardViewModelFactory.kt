/*
 * Builds PaymentCardViewModel instances from the Application and a Lordedex client that the caller
 * must always pass.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import app.viewmodel.PaymentCardViewModel
import com.lordedex.api.interfaces.Lordedex

class PaymentCardViewModelFactory(private val application: Application, private val lordedex: Lordedex): BaseViewModelFactory(application, PaymentCardViewModel::class.java) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The base check runs on the requested class before the card ViewModel is constructed and
        // cast.
        checkModelClass(modelClass)
        @Suppress("UNCHECKED_CAST")
        return PaymentCardViewModel(application, lordedex) as T
    }
}
