/*
 * Builds RegistrationViewModel instances from the Application and a RegistrationStepsManager. When
 * no manager is passed, one is fetched from RegistrationStepsManager.FACTORY. It is given
 * Lordedex.getInstance() and a BusinessModeHelper wrapping PrefsStore for this application.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import app.util.BusinessModeHelper
import app.util.PrefsStore
import app.viewmodel.RegistrationViewModel
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.util.RegistrationStepsManager

class RegistrationFactory(
    private val application: Application,
    private val registrationFlowHelper: RegistrationStepsManager
    = RegistrationStepsManager.FACTORY.getInstance(Lordedex.getInstance(), BusinessModeHelper(
        PrefsStore.getInstance(application),
        Lordedex.getInstance()
    ))
): BaseViewModelFactory(application, RegistrationViewModel::class.java) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The manager is passed by name, so any other RegistrationViewModel parameters keep their
        // own defaults.
        checkModelClass((modelClass))
        @Suppress("UNCHECKED_CAST")
        return RegistrationViewModel(
            application, registrationFlowHelper = registrationFlowHelper
        ) as T
    }

}
