/*
 * Builds the stations view model and all of its collaborators anew on each create call: a
 * business-mode helper over the app's preferences, a market-data use case, the registration steps
 * manager, a Google API client made from the application's Retrofit instance, and a timezone
 * cache.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import app.availability.AvailableVehicleManager
import app.util.BusinessModeHelper
import app.util.PrefsStore
import carsharing.market.LoadCarsharingDataForMarketUseCase
import carsharing.market.MarketByPositionLoader
import carsharing.market.MarketVisibility
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.api.GoogleApiRetrofitClient
import com.lordedex.massiv.application.MassivApplication
import com.lordedex.massiv.util.RegistrationStepsManager
import timezone.TimezoneCache
import viewmodel.StationsViewModel

class StationsViewModelFactory(
    private val application: Application,
    private val lordedex: Lordedex = Lordedex.getInstance(),
    private val carsharing: Carsharing = Carsharing.getInstance()
) : BaseViewModelFactory(application, StationsViewModel::class.java) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Throws IllegalArgumentException unless StationsViewModel can be assigned to modelClass,
        // which is what makes the unchecked cast below hold.
        checkModelClass(modelClass)
        // The same helper instance goes to RegistrationStepsManager.getInstance and to the view
        // model.
        val profileTypeHelper = BusinessModeHelper(PrefsStore.getInstance(application), lordedex)
        // One use case instance is shared by the view model and MarketByPositionLoader.
        val loadCarsharingData = LoadCarsharingDataForMarketUseCase(lordedex, carsharing, AvailableVehicleManager)
        // The cast to MassivApplication below throws ClassCastException when the factory was given
        // any other Application class.
        @Suppress("UNCHECKED_CAST")
        return StationsViewModel(
            application,
            lordedex,
            carsharing,
            profileTypeHelper,
            RegistrationStepsManager.getInstance(lordedex, profileTypeHelper),
            loadCarsharingData,
            MarketByPositionLoader(lordedex, loadCarsharingData),
            MarketVisibility(lordedex),
            LocationUtil,
            (application as MassivApplication).retrofitClient.retrofit.create(GoogleApiRetrofitClient::class.java),
            TimezoneCache(application),
            AvailableVehicleManager
        ) as T
    }
}
