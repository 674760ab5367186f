/*
 * Builds ReferralsViewModel instances from the Application and a Lordedex client that the caller
 * must always supply.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import app.viewmodel.ReferralsViewModel
import com.lordedex.api.interfaces.Lordedex

class ReferralsViewModelFactory(private val application: Application, private val lordedex: Lordedex) : BaseViewModelFactory(application, ReferralsViewModel::class.java) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The base check runs on the requested class before the referrals ViewModel is constructed
        // and cast.
        checkModelClass(modelClass)
        @Suppress("UNCHECKED_CAST")
        return ReferralsViewModel(application, lordedex) as T
    }
}
