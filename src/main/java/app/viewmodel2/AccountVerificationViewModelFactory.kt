/*
 * Builds AccountVerificationViewModel instances from the Application and a Lordedex client, which
 * falls back to Lordedex.getInstance() when the caller omits it.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import app.viewmodel.AccountVerificationViewModel
import com.lordedex.api.interfaces.Lordedex

class AccountVerificationViewModelFactory(private val application: Application, private val lordedex: Lordedex = Lordedex.getInstance()) : BaseViewModelFactory(application, AccountVerificationViewModel::class.java) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested class goes to the base check first, and only then is the single supported
        // ViewModel built.
        checkModelClass(modelClass)
        @Suppress("UNCHECKED_CAST")
        return AccountVerificationViewModel(application, lordedex) as T
    }
}
