/*
 * Builds the cost-center view model from the application and an API handle that defaults to
 * Lordedex.getInstance(); create first checks that the requested class is one this factory makes.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import app.viewmodel.CostCenterViewModel
import com.lordedex.api.interfaces.Lordedex

class CostCenterViewModelFactory(
    private val application: Application,
    private val lordedex: Lordedex = Lordedex.getInstance()
) : BaseViewModelFactory(application, CostCenterViewModel::class.java) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        checkModelClass(modelClass)
        @Suppress("UNCHECKED_CAST")
        return CostCenterViewModel(application, lordedex) as T
    }
}
