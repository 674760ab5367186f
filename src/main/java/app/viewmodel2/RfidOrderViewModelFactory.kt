/*
 * Builds RfidOrderViewModel instances from the Application and a Lordedex client that has no
 * default.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import app.viewmodel.RfidOrderViewModel
import com.lordedex.api.interfaces.Lordedex

class RfidOrderViewModelFactory(private val application: Application, private val lordedex: Lordedex) : BaseViewModelFactory(application, RfidOrderViewModel::class.java) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The base check runs on the requested class before the order ViewModel is constructed and
        // cast.
        checkModelClass(modelClass)
        @Suppress("UNCHECKED_CAST")
        return RfidOrderViewModel(application, lordedex) as T
    }
}
