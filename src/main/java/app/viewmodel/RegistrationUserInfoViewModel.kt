package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.AppConfig
import app.util.AppLogger
import app.util.BusinessModeHelper
import app.util.PushTokenFetcher
import com.gigcarshare.R
import com.google.android.gms.recaptcha.RecaptchaAction
import com.google.android.gms.recaptcha.RecaptchaActionType
import com.google.android.gms.recaptcha.RecaptchaClient
import com.google.android.gms.recaptcha.RecaptchaHandle
import com.google.android.gms.recaptcha.RecaptchaResultData
import com.lordedex.api.impl.requests.PrivacyDecisionRequest
import com.lordedex.api.impl.requests.RegistrationUserInfoStepRequest
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.PrivacyOption
import com.lordedex.api.impl.responses.PrivacyPolicyDocument
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.util.RegistrationStepsManager
import com.lordedex.massiv.validation.PasswordRules

/**
 * ViewModel for the Registration User Info flow
 *
 * Handles registration orchestration including:
 * - Registration flow loading
 * - reCAPTCHA initialization and execution
 * - Profile type loading and selection
 * - Business entity loading by invite code
 * - Privacy policy document retrieval
 * - Push token fetching
 * - Sign-up request submission
 * - Logged-in customer detection
 */
class RegistrationUserInfoViewModel(
    private val applicationContext: Application,
    private val lordedex: Lordedex,
    private val profileTypeHelper: BusinessModeHelper,
    private val registrationFlowHelper: RegistrationStepsManager,
    private val pushNotificationHelper: PushTokenFetcher,
    private val recaptchaClient: RecaptchaClient
) : BaseViewModel(applicationContext) {

    private val uiState = MutableLiveData<UiState?>()
    private var recaptchaHandle: RecaptchaHandle? = null

    sealed class UiState {
        // Common states
        object IdleState : UiState()
        class ProgressState(val progressMessageId: Int) : UiState()
        class ErrorState(val error: Error) : UiState()
        class SignUpErrorState(val error: Error) : UiState()

        // Registration-specific states
        class PolicyOptionsState(val privacyPolicyDocumentList: List<PrivacyPolicyDocument>, val privacyOptionList: List<PrivacyOption>) : UiState()
        class BuilderState(val registrationUserInfoStepRequestBuilder: RegistrationUserInfoStepRequest.Builder) : UiState()
        class BusinessEntityState(val registrationUserInfoStepRequestBuilder: RegistrationUserInfoStepRequest.Builder,
                                  val businessEntity: BusinessEntity,
                                  val documents: List<PrivacyPolicyDocument>) : UiState()
        class InviteCodeState(val registrationUserInfoStepRequestBuilder: RegistrationUserInfoStepRequest.Builder, val inviteCode: String) : UiState()
        class ExceptionState(val exception: Exception?) : UiState()
        object RegistrationFlowLoadedState : UiState()
        object ProfileTypesLoadedState : UiState()
        object SignUpCompleteState : UiState()
    }

    fun getStateLiveData(): LiveData<UiState?> {
        return uiState
    }

    /**
     * Loads the registration flow configuration
     */
    fun loadRegistrationFlow() {
        uiState.postValue(UiState.ProgressState(R.string.progress_loading_title))

        registrationFlowHelper.fetchReservationSteps(
            context = applicationContext,
            `catch` = { error: Error ->
                uiState.postValue(UiState.ErrorState(error))
            },
            complete = { _ ->
                uiState.setValue(UiState.IdleState)
                uiState.postValue(UiState.RegistrationFlowLoadedState)
            }
        )
    }

    /**
     * Initializes reCAPTCHA client if enabled
     */
    fun initRecaptcha(key: String) {
        if (isCaptchaEnabled()) {
            recaptchaClient.init(key)
                .addOnSuccessListener { handle -> onRecaptchaReady(handle) }
                .addOnFailureListener { exception -> onRecaptchaInitFailed(exception) }
        }
    }

    /**
     * Checks if user registration is enabled
     */
    fun isRegistrationEnabled(): Boolean {
        return AppConfig.isBranchSDKEnabled
    }

    /**
     * Checks if a customer is already logged in
     */
    fun isCustomerLoggedIn(): Boolean {
        return lordedex.isCustomerLoggedIn()
    }

    /**
     * Checks if business registration is allowed
     */
    fun isBusinessRegistrationAllowed(): Boolean {
        return AppConfig.shouldAgreeAndSkipConsentOptionScreen2
    }

    /**
     * Requests the push token through the push notification helper
     */
    fun resetPushNotifications() {
        pushNotificationHelper.fetchPushToken()
    }

    /**
     * Submits the sign-up request with all collected information
     * @param registrationUserInfoStepRequestBuilder The request builder with all user inputs
     * @param privacyDecisions Map of privacy option to user's decision
     */
    fun submitSignUp(registrationUserInfoStepRequestBuilder: RegistrationUserInfoStepRequest.Builder,
                     privacyDecisions: Map<PrivacyOption, Boolean>) {
        uiState.postValue(UiState.ProgressState(R.string.progress_message_create_account))

        lordedex.signUp(
            getApplication(),
            registrationUserInfoStepRequestBuilder.privacyDecisions(PrivacyDecisionRequest.convert(privacyDecisions)).build(),
            onError = { error: Error ->
                uiState.postValue(UiState.ErrorState(error))
                uiState.setValue(UiState.IdleState)
            },
            onComplete = {
                uiState.setValue(UiState.IdleState)
                uiState.postValue(UiState.SignUpCompleteState)
            }
        )
    }

    /**
     * Switches the app to business profile mode if hybrid profiles are enabled
     */
    fun switchToBusinessProfile() {
        if (profileTypeHelper.isHybridProfile()) {
            profileTypeHelper.setProfileMode(Customer.ProfileMode.BUSINESS)
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Cleanup reCAPTCHA resources only if captcha was enabled
        if (isCaptchaEnabled() && recaptchaHandle != null) {
            recaptchaClient.close(recaptchaHandle!!)
                .addOnSuccessListener { success -> onRecaptchaClosed(success) }
                .addOnFailureListener { exception -> onRecaptchaCloseFailed(exception) }
        }
    }

    /**
     * Loads business entity by invite code
     * @param registrationUserInfoStepRequestBuilder The request builder to populate
     * @param inviteCode The invite code entered by user
     */
    fun loadBusinessEntityByInvite(registrationUserInfoStepRequestBuilder: RegistrationUserInfoStepRequest.Builder,
                                   inviteCode: String) {
        uiState.postValue(UiState.ProgressState(R.string.loading_message))

        lordedex.getBusinessEntity(inviteCode,
            onError = { error: Error ->
                uiState.postValue(UiState.ErrorState(error))
                uiState.setValue(UiState.IdleState)
            },
            onSuccess = { businessEntity: BusinessEntity ->
                uiState.setValue(UiState.IdleState)
                fetchPrivacyPolicyDocuments(businessEntity, registrationUserInfoStepRequestBuilder)
            }
        )
    }

    /**
     * Checks if business-to-business enrollment is enabled
     */
    fun isBusinessToBusinessEnabled(): Boolean {
        return lordedex.settings!!.businessToBusinessEnabled
    }

    /**
     * Executes reCAPTCHA verification if enabled, otherwise proceeds directly
     * @param registrationUserInfoStepRequestBuilder The request builder with all user inputs
     * @param inviteCode The invite code entered by user (empty when no invite code is used)
     */
    fun executeCaptchaAndProceed(registrationUserInfoStepRequestBuilder: RegistrationUserInfoStepRequest.Builder,
                                 inviteCode: String?) {
        if (isCaptchaEnabled()) {
            if (recaptchaHandle != null) {
                recaptchaClient.execute(recaptchaHandle!!, RecaptchaAction(RecaptchaActionType("signup")))
                    .addOnSuccessListener { recaptchaResultData ->
                        onRecaptchaTokenReceived(registrationUserInfoStepRequestBuilder, inviteCode, recaptchaResultData)
                    }
                    .addOnFailureListener { exception -> onRecaptchaExecuteFailed(exception) }
            }
        } else {
            // Captcha disabled - proceed directly
            if (inviteCode != null && inviteCode.isEmpty()) {
                // Standard registration - builder already populated
                uiState.setValue(UiState.BuilderState(registrationUserInfoStepRequestBuilder))
            } else {
                // B2B enrollment - proceed with invite code
                uiState.setValue(inviteCode?.let { UiState.InviteCodeState(registrationUserInfoStepRequestBuilder, it) })
            }
        }
    }

    /**
     * Returns the current logged-in customer's information
     */
    val currentCustomer: Customer?
        get() = lordedex.loggedInCustomer

    /**
     * Returns the password rules from the Lordedex SDK
     */
    val passwordRules: PasswordRules
        get() {
            val passwordPolicy = lordedex.passwordPolicy
            if (passwordPolicy == null) {
                return PasswordRules(
                    true,
                    true,
                    true,
                    true,
                    0,
                    12,
                    8
                )
            }
            return PasswordRules(
                passwordPolicy.isLowercaseCharacterRequired ?: true,
                passwordPolicy.isUppercaseCharacterRequired ?: true,
                passwordPolicy.isNumericCharacterRequired ?: true,
                passwordPolicy.isSpecialCharacterRequired ?: true,
                passwordPolicy.numberOfPreviousPasswordsToDifferFrom ?: 0,
                passwordPolicy.maximumNumberOfCharacters ?: 12,
                passwordPolicy.minimumNumberOfCharacters ?: 8
            )
        }

    /**
     * Fetches privacy policy documents and privacy options for the user
     */
    fun fetchPrivacyDocumentsAndOptions() {
        uiState.postValue(UiState.ProgressState(R.string.progress_message_retrieving_policy_documents))

        lordedex.getPrivacyDocumentsAndOptions(
            profileTypeHelper.businessEntityId,
            onError = { error: Error ->
                uiState.setValue(UiState.IdleState)
                uiState.postValue(UiState.SignUpErrorState(error))
            },
            onSuccess = { policyDocuments: List<PrivacyPolicyDocument>,
                          privacyOptions: List<PrivacyOption> ->
                uiState.setValue(UiState.IdleState)
                uiState.postValue(UiState.PolicyOptionsState(policyDocuments, privacyOptions))
            }
        )
    }

    /**
     * Loads available profile types for user selection
     */
    fun loadProfileTypes() {
        uiState.postValue(UiState.ProgressState(R.string.progress_loading_title))

        registrationFlowHelper.fetchRegistrationSteps(
            context = applicationContext,
            complete = { _ ->
                uiState.setValue(UiState.IdleState)
                uiState.postValue(UiState.ProfileTypesLoadedState)
            }
        )
    }


    /**
     * Fetches privacy policy documents for a business entity
     * @param businessEntity The business entity to fetch policies for
     * @param builder The request builder to eventually populate
     */
    private fun fetchPrivacyPolicyDocuments(
        businessEntity: BusinessEntity,
        builder: RegistrationUserInfoStepRequest.Builder
    ) {
        uiState.postValue(UiState.ProgressState(R.string.progress_message_retrieving_policy_documents))

        lordedex.getPrivacyPolicyDocuments(businessEntity.id,
            onError = { error: Error ->
                uiState.setValue(UiState.IdleState)
                uiState.postValue(UiState.SignUpErrorState(error))
            },
            onSuccess = { policyDocuments: List<PrivacyPolicyDocument> ->
                uiState.setValue(UiState.IdleState)
                if (policyDocuments.isNotEmpty()) {
                    // Business entity has privacy policies
                    uiState.postValue(UiState.BusinessEntityState(builder,
                        businessEntity, policyDocuments
                    ))
                } else {
                    // No privacy policies at business entity - proceed directly
                    uiState.setValue(UiState.BuilderState(builder))
                }
            }
        )
    }

    /**
     * Checks if reCAPTCHA verification is enabled in settings
     */
    private fun isCaptchaEnabled(): Boolean {
        return lordedex.settings!!.enableGoogleCaptcha
    }

    /**
     * Handles successful reCAPTCHA initialization
     * Stores handle for later use in token execution
     */
    private fun onRecaptchaReady(handle: RecaptchaHandle) {
        recaptchaHandle = handle
    }

    /**
     * Handles reCAPTCHA initialization failure
     * Propagates exception to UI for error handling
     */
    private fun onRecaptchaInitFailed(exception: Exception) {
        uiState.setValue(UiState.ExceptionState(exception))
    }

    /**
     * Logs reCAPTCHA closure success
     */
    private fun onRecaptchaClosed(success: Boolean?) {
        AppLogger.logTagged("RegistrationUserInfoStepFragmentClass", "Handle closed$success")
    }

    /**
     * Handles reCAPTCHA closure failure
     * Propagates exception to UI
     */
    private fun onRecaptchaCloseFailed(exception: Exception) {
        uiState.setValue(UiState.ExceptionState(exception))
    }

    /**
     * Handles successful reCAPTCHA token retrieval
     * @param builder The request builder to receive the token
     * @param inviteCode The invite code entered by user (empty when no invite code is used)
     * @param recaptchaResultData The successful execution result containing the token
     */
    private fun onRecaptchaTokenReceived(builder: RegistrationUserInfoStepRequest.Builder,
                                         inviteCode: String?,
                                         recaptchaResultData: RecaptchaResultData) {
        val token = recaptchaResultData.tokenResult
        if (token.length > 0) {
            AppLogger.logTagged(
                "RegistrationUserInfoStepFragmentClass",
                "reCAPTCHA response token received"
            )
            // A non-empty token is returned.
            builder.captchaToken(token)
            if (inviteCode != null && inviteCode.isEmpty()) {
                // Standard registration - builder already populated
                uiState.setValue(UiState.BuilderState(builder))
            } else {
                // B2B enrollment - proceed with invite code
                uiState.setValue(inviteCode?.let { UiState.InviteCodeState(builder, it) })
            }
        } else {
            AppLogger.logTagged("RegistrationUserInfoStepFragmentClass", "Token Empty")
            uiState.setValue(UiState.ExceptionState(null))
        }
    }

    /**
     * Handles reCAPTCHA token execution failure
     * @param exception The exception that caused the failure
     */
    private fun onRecaptchaExecuteFailed(exception: Exception) {
        uiState.setValue(UiState.ExceptionState(exception))
    }

}
