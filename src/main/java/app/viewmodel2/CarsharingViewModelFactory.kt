/*
 * Builds RentalExtensionViewModel instances from the Application plus a Lordedex and a Carsharing
 * client. Neither client has a default, so every caller must supply both.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import app.viewmodel.RentalExtensionViewModel
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Lordedex

class CarsharingViewModelFactory(
    private val application: Application,
    private val lordedex: Lordedex,
    private val carsharing: Carsharing)
    : BaseViewModelFactory(application, RentalExtensionViewModel::class.java) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The base check runs on the requested class before the ViewModel is built with the
        // application, lordedex and carsharing arguments, in that order.
        checkModelClass(modelClass)
        @Suppress("UNCHECKED_CAST")
        return RentalExtensionViewModel(application, lordedex, carsharing) as T
    }
}
