/*
 * Builds LocationSearchViewModel instances from the Application, a PlacesClient the caller must
 * supply, and defaulted LocationUtil, session token and ScopeHolder. Kotlin evaluates defaults
 * once, when the factory is constructed, and create hands those stored values to each new
 * ViewModel.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import app.coroutine.ScopeHolder
import app.viewmodel.LocationSearchViewModel
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.PlacesClient
import com.lordedex.api.impl.utils.LocationUtil

class PlacesViewModelFactory(
    private val application: Application,
    private val placesClient: PlacesClient,
    private val locationUtil: LocationUtil = LocationUtil,
    private val autoCompleteSessionToken: AutocompleteSessionToken = AutocompleteSessionToken.newInstance(),
    private val coroutineContextProvider: ScopeHolder = ScopeHolder()
) : BaseViewModelFactory(application, LocationSearchViewModel::class.java) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Two ViewModels created by one factory share the same AutocompleteSessionToken and
        // ScopeHolder; a new session token requires a new factory.
        checkModelClass(modelClass)
        @Suppress("UNCHECKED_CAST")
        return LocationSearchViewModel(
            application, coroutineContextProvider, placesClient, locationUtil, autoCompleteSessionToken
        ) as T
    }
}
