/*
 * Builds TripActivityViewModel instances from a Lordedex client and the Application. Because the
 * defaulted lordedex comes first, a Kotlin caller wanting that default must pass application by
 * name.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import app.viewmodel.TripActivityViewModel
import com.lordedex.api.interfaces.Lordedex

class TripActivityViewModelFactory(
    private val lordedex: Lordedex = Lordedex.getInstance(),
    private val application: Application
) : BaseViewModelFactory(application, TripActivityViewModel::class.java) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The ViewModel takes lordedex before application, the same order as this factory's
        // parameters.
        checkModelClass(modelClass)
        @Suppress("UNCHECKED_CAST")
        return TripActivityViewModel(lordedex, application) as T
    }
}
