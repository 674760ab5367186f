/*
 * Builds TripDetailViewModel instances from a Lordedex client only. The Application is not stored;
 * it reaches just the base factory constructor.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import app.viewmodel.TripDetailViewModel
import com.lordedex.api.interfaces.Lordedex

class TripDetailViewModelFactory(
    private val lordedex: Lordedex = Lordedex.getInstance(),
    application: Application
) : BaseViewModelFactory(application, TripDetailViewModel::class.java) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // After the base check, only lordedex reaches the ViewModel, because it takes no
        // Application.
        checkModelClass(modelClass)
        @Suppress("UNCHECKED_CAST")
        return TripDetailViewModel(lordedex) as T
    }
}
