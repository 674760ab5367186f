/*
 * Steers a multi-step registration flow by turning the position that RegistrationStepsManager
 * reports into a RegistrationState posted on one LiveData. loadSettings fetches server settings,
 * then the registration steps, and then calls navigateToScreen, which maps the next step's key
 * through screenStates to the state for that screen. The other methods post review or reset
 * states, or write flags on the shared registrationFlowHelper that later getNextStep calls read.
 * The Boolean properties pass helper results straight through, so what each returns is set by the
 * getter, not by its name.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.AppConfig
import com.gigcarshare.R
import com.lordedex.api.impl.requests.RegistrationUserInfoStepRequest
import com.lordedex.api.impl.responses.PrivacyOption
import com.lordedex.api.impl.responses.PrivacyPolicyDocument
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.ui.registration.identityverification.driver.IdentityVerificationData
import com.lordedex.massiv.util.RegistrationStepsManager
import com.lordedex.massiv.util.RegistrationStepsManager.RegistrationScreen

class RegistrationViewModel(
    application: Application,
    private val lordedex: Lordedex = Lordedex.getInstance(),
    private val registrationFlowHelper: RegistrationStepsManager
) : BaseViewModel(application) {


    /**
     * Observers see the Idle placeholders and transient messages as well as the screen states.
     */
    private val state = MutableLiveData<RegistrationState>()

    // Builds the state for each registration step key from the current step number
    private val screenStates: HashMap<String, (Int) -> RegistrationState> =
        hashMapOf<String, (Int) -> RegistrationState>(
            RegistrationScreen.USER_INFO_SCREEN.key to { stepNumber: Int ->
                RegistrationState.UserInfoScreen(stepNumber, registrationFlowHelper.getStepCount())
            },
            RegistrationScreen.VERIFICATION_SCREEN.key to { stepNumber: Int ->
                RegistrationState.VerificationScreen(stepNumber, registrationFlowHelper.getStepCount())
            },
            RegistrationScreen.DRIVING_LICENSE_SCREEN.key to { stepNumber: Int ->
                RegistrationState.DrivingLicenseScreen(stepNumber, registrationFlowHelper.getStepCount())
            },
            RegistrationScreen.MANUAL_LICENSE_CORRECTION_SCREEN.key to { stepNumber: Int ->
                RegistrationState.ManualLicenseScreen(
                    stepNumber, registrationFlowHelper.getStepCount(), registrationFlowHelper.getIdentityVerificationData()
                )
            },
            RegistrationScreen.MAILING_ADDRESS_SCREEN.key to { stepNumber: Int ->
                RegistrationState.MailingAddressScreen(stepNumber, registrationFlowHelper.getStepCount())
            },
            RegistrationScreen.CREDIT_CARD_SCREEN.key to { stepNumber: Int ->
                RegistrationState.CreditCardScreen(stepNumber, registrationFlowHelper.getStepCount())
            },
            RegistrationScreen.REGISTRATION_COMPLETE.key to { _: Int ->
                registrationFlowHelper.verificationSubmitted = false
                // Reaching the end clears verificationSubmitted, which saveVerificationData had
                // set.
                RegistrationState.RegistrationComplete
            }
        )


    fun getState(): LiveData<RegistrationState> = state

    /**
     * Throws a NullPointerException whenever lordedex.settings is null.
     */
    val driverTutorialUrl
        get() = lordedex.settings!!.driverTutorialURL


    /**
     * True when the helper reports a mailing address.
     */
    val isUserInfoComplete: Boolean
        get() = registrationFlowHelper.hasMailingAddress()

    /**
     * Returns the helper's needsDrivingLicenseVerification result for the application context.
     */
    val isLocationEnabled: Boolean
        get() = registrationFlowHelper.needsDrivingLicenseVerification(getApplication())

    /**
     * Reflects the global AppConfig.isSecureWindowEnabled flag and no registration data.
     */
    val isTutorialComplete: Boolean
        get() = AppConfig.isSecureWindowEnabled

    /**
     * Returns the helper's needsManualLicenseCorrection result for the application context.
     */
    val isPermissionGranted: Boolean
        get() = registrationFlowHelper.needsManualLicenseCorrection(getApplication())

    /**
     * True when the helper reports a valid credit card.
     */
    val isDocumentsUploaded: Boolean
        get() = registrationFlowHelper.hasValidCreditCard()

    val isLicenseVerified: Boolean
        get() = registrationFlowHelper.isVerificationComplete()

    /**
     * Returns the helper's logged-in status.
     */
    val isAddressVerified: Boolean
        get() = registrationFlowHelper.isLoggedIn()

    /**
     * The first lambda passed to getSettings is the failure path and the second the success path;
     * only success goes on to load the steps and navigate.
     */
    fun loadSettings() {
        state.postValue(RegistrationState.InitializingMessage(R.string.registration_initializing_service))
        lordedex.getSettings({
            // Idle is set at once to clear the initializing message before the error is posted.
            state.value = RegistrationState.Idle
            state.postValue(RegistrationState.SettingsError(it))
        }, {
            state.value = RegistrationState.Idle
            // A failure while fetching steps posts SettingsError too, so the UI treats both
            // failures alike.
            registrationFlowHelper.fetchRegistrationSteps(getApplication(), { state.postValue(RegistrationState.SettingsError(it)) }) { navigateToScreen() }
        })
    }

    fun resetState() {
        // Posts Reset for the UI to act on; no helper state is changed.
        state.postValue(RegistrationState.Reset)
    }

    fun showUserInfoReview(
        registrationUserInfoStepRequestBuilder: RegistrationUserInfoStepRequest.Builder,
        privacyOptionList: List<PrivacyOption>,
        businessEntity: BusinessEntity?,
        policyDocuments: List<PrivacyPolicyDocument>?
    ) {
        // Bundles the form builder and privacy data so the review screen can rebuild the request.
        state.postValue(
            RegistrationState.UserInfoReview(
                registrationUserInfoStepRequestBuilder, privacyOptionList, businessEntity, policyDocuments
            )
        )
    }


    /**
     * Records the data and marks verification as submitted; the license counts as confirmed
     * exactly when the flow has a manual license correction step.
     */
    fun saveVerificationData(data: IdentityVerificationData?) {

       registrationFlowHelper.setIdentityVerificationData(data)
        registrationFlowHelper.verificationSubmitted = true
        registrationFlowHelper.isLicenseConfirmed = registrationFlowHelper.hasManualLicenseCorrectionStep()
    }

    /**
     * The step number becomes the screen state's title and the helper's step count its message,
     * e.g. step 2 of 5 gives UserInfoScreen(2, 5); a step key with no entry in screenStates posts
     * nothing.
     */
    fun navigateToScreen() {
        val nextStep = registrationFlowHelper.getNextStep(getApplication())
        screenStates[nextStep.getRegistrationStep()]?.let {
            state.postValue(it(nextStep.getStepNumber()))
        }
    }

    /**
     * Stored on the helper, where later getNextStep calls may read it.
     */
    fun setLicenseConfirmed(confirmed: Boolean) {
        registrationFlowHelper.isLicenseConfirmed = confirmed
    }

    fun setLicenseReviewed(reviewed: Boolean) {
        registrationFlowHelper.isLicenseReviewed = reviewed
    }


    /**
     * Every value that the registration screens can observe from state.
     */
    sealed class RegistrationState {
        object Idle : RegistrationState()
        class SettingsError(val error: Error) : RegistrationState()
        class InitializingMessage(val messageId: Int) : RegistrationState()
        object Reset : RegistrationState()
        class UserInfoScreen(val title: Int, val message: Int) : RegistrationState()
        class VerificationScreen(val title: Int, val message: Int) : RegistrationState()
        class DrivingLicenseScreen(val title: Int, val message: Int) : RegistrationState()
        class ManualLicenseScreen(
            val title: Int,
            val message: Int,
            val identityData: IdentityVerificationData?
        ) : RegistrationState()

        class UserInfoReview(
            val registrationUserInfoStepRequestBuilder: RegistrationUserInfoStepRequest.Builder,
            val privacyOptionList: List<PrivacyOption>,
            val entity: BusinessEntity?,
            val policyDocuments: List<PrivacyPolicyDocument>?
        ) : RegistrationState()

        class MailingAddressScreen(val title: Int, val message: Int) : RegistrationState()
        class CreditCardScreen(val title: Int, val message: Int) : RegistrationState()
        object RegistrationComplete : RegistrationState()
    }
}
