/*
 * Builds AddressUpdateViewModel instances from the Application and a Lordedex client, which
 * defaults to Lordedex.getInstance() when none is passed.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import app.viewmodel.AddressUpdateViewModel
import com.lordedex.api.interfaces.Lordedex

class AddressUpdateViewModelFactory(private val application: Application, private val lordedex: Lordedex = Lordedex.getInstance()) : BaseViewModelFactory(application, AddressUpdateViewModel::class.java) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The base check sees the requested class before the address ViewModel is constructed and
        // cast to T.
        checkModelClass(modelClass)
        @Suppress("UNCHECKED_CAST")
        return AddressUpdateViewModel(application, lordedex) as T
    }
}
