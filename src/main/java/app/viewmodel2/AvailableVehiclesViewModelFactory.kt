/*
 * Builds a RentalStatusViewModel from the carsharing and Lordedex clients plus four app helpers.
 * Each of the six defaults to a shared instance or singleton object, so a test can pass
 * substitutes through the constructor instead. This factory implements ViewModelProvider.Factory
 * directly rather than extending BaseViewModelFactory, and it takes no Application.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.availability.AvailableVehicleManager
import app.util.AppConfig
import app.util.BluetoothHelper
import app.util.UnitTypeResolver
import app.viewmodel.RentalStatusViewModel
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Lordedex

class AvailableVehiclesViewModelFactory (

    private val carsharing: Carsharing = Carsharing.getInstance(),
    private val lordedex: Lordedex = Lordedex.getInstance(),
    private val availableVehiclesManager: AvailableVehicleManager = AvailableVehicleManager,
    private val bleBannerState : BluetoothHelper = BluetoothHelper,
    private val clientConfig : AppConfig = AppConfig,
    private val unitLocale : UnitTypeResolver = UnitTypeResolver) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(modelClass)) {
            // The cast to T is unchecked because of type erasure. The six dependencies are passed
            // in the order the RentalStatusViewModel constructor declares them.
            @Suppress("UNCHECKED_CAST")
            return RentalStatusViewModel(
                carsharing,
                lordedex,
                availableVehiclesManager,
                bleBannerState,
                clientConfig,
                unitLocale
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
