/*
 * Builds EndStationViewModel from the application, a Carsharing instance that defaults to
 * Carsharing.getInstance(), and the PriceFormatter object.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import app.util.PriceFormatter
import app.viewmodel.EndStationViewModel
import com.lordedex.api.interfaces.Carsharing

/** Makes the end station sheet's view model. */
class ViewModelFactory(
    private val application: Application,
    private val carsharing: Carsharing = Carsharing.getInstance()
) : BaseViewModelFactory(application, EndStationViewModel::class.java) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for any class that EndStationViewModel cannot be assigned to fails here with
        // IllegalArgumentException, so the unchecked cast cannot return the wrong type.
        checkModelClass(modelClass)
        @Suppress("UNCHECKED_CAST")
        return EndStationViewModel(application, carsharing, PriceFormatter) as T
    }
}
