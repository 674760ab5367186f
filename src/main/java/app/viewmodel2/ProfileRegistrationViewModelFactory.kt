/*
 * Builds ProfileViewModel instances from the Application, a Lordedex client, a BusinessModeHelper
 * and a RegistrationStepsManager. @JvmOverloads gives Java callers an extra constructor without
 * the last argument. The default manager is built from Lordedex.getInstance() and a new
 * BusinessModeHelper over PrefsStore and the passed lordedex, so it is not tied to the
 * profileTypeHelper argument.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import app.util.BusinessModeHelper
import app.util.PrefsStore
import app.viewmodel.ProfileViewModel
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.util.RegistrationStepsManager

class ProfileRegistrationViewModelFactory @JvmOverloads constructor(
    private val application: Application,
    private val lordedex: Lordedex,
    private val profileTypeHelper: BusinessModeHelper,
    private val registrationFlowHelper : RegistrationStepsManager = RegistrationStepsManager.FACTORY.getInstance(Lordedex.getInstance(), BusinessModeHelper(PrefsStore.getInstance(application), lordedex))
) : BaseViewModelFactory(application, ProfileViewModel::class.java) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // After the base check, all four stored dependencies go to the ProfileViewModel
        // constructor in declaration order.
        checkModelClass(modelClass)
        @Suppress("UNCHECKED_CAST")
        return ProfileViewModel(application, lordedex, profileTypeHelper, registrationFlowHelper) as T
    }
}
