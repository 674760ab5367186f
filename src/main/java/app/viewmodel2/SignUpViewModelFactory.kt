/*
 * Builds RegistrationUserInfoViewModel instances from six dependencies. Each defaulted one can
 * depend on earlier ones: the BusinessModeHelper uses lordedex, and the registration manager uses
 * both lordedex and that helper. The reCAPTCHA client comes from Recaptcha.getClient on the
 * application. All defaults are evaluated once per factory, so each ViewModel it creates shares
 * them.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import app.util.BusinessModeHelper
import app.util.PrefsStore
import app.util.PushTokenFetcher
import app.viewmodel.RegistrationUserInfoViewModel
import com.google.android.gms.recaptcha.Recaptcha
import com.google.android.gms.recaptcha.RecaptchaClient
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.util.RegistrationStepsManager

class SignUpViewModelFactory(
    private val application: Application,
    private val lordedex: Lordedex = Lordedex.getInstance(),
    private val profileTypeHelper: BusinessModeHelper = BusinessModeHelper(PrefsStore.getInstance(application), lordedex),
    private val registrationFlowHelper: RegistrationStepsManager = RegistrationStepsManager.FACTORY.getInstance(lordedex, profileTypeHelper),
    private val pushNotificationHelper : PushTokenFetcher = PushTokenFetcher(),
    private val recaptchaClient: RecaptchaClient = Recaptcha.getClient(application)
): BaseViewModelFactory(application, RegistrationUserInfoViewModel::class.java) {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // After the base check, the six stored dependencies are passed in constructor order.
        checkModelClass(modelClass)
        @Suppress("UNCHECKED_CAST")
        return RegistrationUserInfoViewModel(application, lordedex, profileTypeHelper,
            registrationFlowHelper, pushNotificationHelper, recaptchaClient) as T
    }
}
