/*
 * A view model factory that makes only DamageReportViewModel, passing it the application, the two
 * API singletons unless others are given, the given geocoder and one ScopeHolder.
 */
package location

import android.app.Application
import android.location.Geocoder
import androidx.lifecycle.ViewModel
import app.coroutine.ScopeHolder
import app.viewmodel.DamageReportViewModel
import app.viewmodel2.BaseViewModelFactory
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Lordedex

/** Makes the damage report's view model, which looks up the address of the phone's place with [geocoder]. */
class LocationRepositoryProvider(
    private val application: Application,
    private val lordedex: Lordedex = Lordedex.getInstance(),
    private val carsharing: Carsharing = Carsharing.getInstance(),
    private val geocoder: Geocoder,
    private val scopeHolder: ScopeHolder = ScopeHolder()
) : BaseViewModelFactory(application, DamageReportViewModel::class.java) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // checkModelClass runs before the unchecked cast below; the cast holds only when
        // modelClass is DamageReportViewModel.
        checkModelClass(modelClass)
        @Suppress("UNCHECKED_CAST")
        return DamageReportViewModel(application, lordedex, carsharing, geocoder, scopeHolder) as T
    }
}
