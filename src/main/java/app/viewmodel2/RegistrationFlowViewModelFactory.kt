/*
 * Builds LoginViewModel instances. The default for each later constructor parameter can read the
 * earlier ones: profileTypeHelper is built from the passed lordedex, and the default registration
 * manager uses that profileTypeHelper. Reordering these parameters would break those defaults.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import app.util.BusinessModeHelper
import app.util.PrefsStore
import app.viewmodel.LoginViewModel
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.util.RegistrationStepsManager

class RegistrationFlowViewModelFactory(
    private val application: Application,
    private val lordedex: Lordedex,
    private val profileTypeHelper: BusinessModeHelper = BusinessModeHelper(PrefsStore.getInstance(application), lordedex),
    private val registrationFlowHelper : RegistrationStepsManager
        = RegistrationStepsManager.FACTORY.getInstance(Lordedex.getInstance(), profileTypeHelper)
) : BaseViewModelFactory(application, LoginViewModel::class.java) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // After the base check, the application, lordedex, business-mode helper and registration
        // manager go to LoginViewModel in that order.
        checkModelClass(modelClass)
        @Suppress("UNCHECKED_CAST")
        return LoginViewModel(application, lordedex, profileTypeHelper, registrationFlowHelper) as T
    }

}
