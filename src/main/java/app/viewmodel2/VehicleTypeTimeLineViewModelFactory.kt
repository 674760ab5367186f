/*
 * Creates a ScheduleViewModel from the base factory's application and the Carsharing instance that
 * the caller must pass, since it has no default here.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import app.viewmodel.ScheduleViewModel
import com.lordedex.api.interfaces.Carsharing

/** Makes the vehicle type timeline's view model ([ScheduleViewModel]). */
class VehicleTypeTimeLineViewModelFactory(
    application: Application,
    private val carsharing: Carsharing
) : BaseViewModelFactory(application, ScheduleViewModel::class.java) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Throws IllegalArgumentException for any class that ScheduleViewModel cannot be assigned
        // to, so the cast below holds.
        checkModelClass(modelClass)
        @Suppress("UNCHECKED_CAST")
        return ScheduleViewModel(app, carsharing) as T
    }
}
