/*
 * Drives the login screen through two LiveData streams: a LoginViewState for login, registration
 * and connectivity, and a VerificationState for device verification. Most actions first check
 * NetworkAdapter or post Loading, then call the Lordedex SDK or the registration helper with
 * callbacks. Those callbacks set Ready synchronously and then post the outcome, so an active
 * observer sees Ready before the result state. Because setValue is used inside the callbacks, they
 * have to run on the main thread, where LiveData otherwise throws.
 */
package app.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.AppConfig
import app.util.AppLogger
import app.util.BusinessModeHelper
import app.util.PushTokenFetcher
import app.verification.VerificationState
import app.viewmodel.LoginViewModel.LoginViewState.*
import com.gigcarshare.R
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.massiv.util.ErrorHandler
import com.lordedex.massiv.util.ErrorHandler.ErrorMessageIds
import com.lordedex.massiv.util.RegistrationStepsManager

class LoginViewModel(
    private val applicationContext: Application,
    private val lordedex: Lordedex,
    private val profileTypeHelper: BusinessModeHelper,
    private val registrationFlowHelper: RegistrationStepsManager,
    private val pushNotificationHelper: PushTokenFetcher = PushTokenFetcher(),
 ) : BaseViewModel(applicationContext) {
    private val state = MutableLiveData<LoginViewState>()
    private val verificationState: MutableLiveData<VerificationState> = MutableLiveData()

    /**
     * Read from the SDK settings on each access; throws if settings is null.
     */
    private val defaultProfileMode
        get() = lordedex.settings!!.getDefaultProfileType()

    fun getState(): LiveData<LoginViewState> = state

    fun getCustomer() = lordedex.loggedInCustomer

    fun getVerificationState(): LiveData<VerificationState> = verificationState

    fun startRegistrationFlow() {
        state.postValue(Loading(R.string.progress_loading_title))
        // Only one callback is passed, so Ready followed by a posted Loaded is the only outcome
        // this method reports.
        registrationFlowHelper.fetchRegistrationSteps(applicationContext) {
            state.setValue(Ready)
            state.postValue(Loaded)
        }
    }

    fun runRegistrationFlow() {
        state.postValue(Loading(R.string.progress_loading_title))
        // The complete callback only sets Ready, while the catch callback also posts Completed
        // after it.
        registrationFlowHelper.fetchReservationSteps(applicationContext, complete = {
            state.setValue(Ready)
        }, `catch` = {
            state.setValue(Ready)
            state.postValue(Completed)
        })
    }

    fun isRegistrationComplete(): Boolean {
        with(AppConfig) {
            return registrationFlowHelper.isRegistrationComplete(applicationContext)
        }
    }

    fun isNotificationsEnabled(): Boolean {
        with(AppConfig) {
            return enablePushNotifications()
        }
    }

    /**
     * True only when settings ask to skip the registration screen and a non-blank web registration
     * URL exists; throws if settings is null.
     */
    fun shouldSkipRegistration(): Boolean {
        with(lordedex.settings) {
            return (this!!.skipAppRegistrationScreen
                && !webUserRegistrationUrl.isNullOrBlank())
        }
    }

    fun checkOnline() {
        state.postValue(if (!NetworkAdapter.isOnline()) Offline else Online)
    }

    fun login(userName: String, password: String) {
        if (!NetworkAdapter.isOnline()) {
            state.postValue(Offline)
        } else {
            state.postValue(Loading(R.string.progress_message_logging_in))
            lordedex.login(
                getApplication(), userName, password,
                {
                    // called when login fails
                    if (it != null) {
                        // Compares the SDK error code with the two-factor code; a null error is
                        // ignored, leaving the Loading state in place.
                        if (it.errorCode == SdkErrorCode.TWO_FACTOR_AUTHENTICATION_REQUIRED.code) {
                            // the user has to enter a two-factor authentication code
                            state.setValue(Ready)
                            // Two synchronous setValue calls, so each active observer receives
                            // Ready and then TwoFactorRequired.
                            state.setValue(TwoFactorRequired)
                        } else {
                            // String resource ids for the unable-to-contact, auth-failed and
                            // customer-retrieval cases, carried with the error in LoginFailed.
                            val errorResourceIds = ErrorMessageIds().apply {
                                setUnableToContactMessageId(R.string.failed_to_retrieve_the_current_customer)
                                setAuthFailedMessageId(R.string.failed_to_connect_to_the_network)
                                setCustomerRetrievalMessageId(
                                    R.string.login_failed_staff_data_error_message
                                )
                                setUnableToContactMessageId(R.string.failed_to_retrieve_the_current_customer)
                                setAuthFailedMessageId(R.string.failed_to_connect_to_the_network)
                                setCustomerRetrievalMessageId(
                                    R.string.login_failed_staff_data_error_message
                                )
                            }

                            state.setValue(Ready)
                            state.postValue(LoginFailed(it, errorResourceIds))
                        }
                    }
                }
            ) {
                // Success path: Ready is set first, then LoginSucceeded is posted for the next
                // main-loop pass.
                state.setValue(Ready)
                state.postValue(LoginSucceeded)
            }
        }
    }

    fun requestOtp() {
        // Only checks connectivity here; this method requests no code from the SDK.
        state.postValue(if (!NetworkAdapter.isOnline()) Offline else OtpRequested)
    }

    fun resendMfaCode(context: Context, errorCallback: (error: String) -> Unit) {
        // On failure the message is built from the throwable with default resource ids and handed
        // to the caller before being logged; success does nothing.
        lordedex.resendMfaCode(context,
            {
                // On Error
                errorCallback(
                    ErrorHandler.getErrorMessage(context,
                        it.throwable,
                        ErrorMessageIds())
                )
                AppLogger.logTagged("LoginViewModel", "Failed to resend code ${it.errorCode} ${it.throwable}")
            },
            {
                // On Success
            })
    }

    fun saveDefaultProfileMode() {
        // Saves the default profile type only when the settings supply one.
        defaultProfileMode?.let { profileTypeHelper.setProfileMode(it) }
    }

    fun registerPushNotifications() {
        pushNotificationHelper.fetchPushToken()
    }

    fun verifyDevice(context: Context, code: String) {
        lordedex.verifyUserDevice(context, code, { error ->
            // On Error
            AppLogger.logTagged("LoginViewModel", "Failed to verify device ${error.errorCode}")
            // Set synchronously, so the SDK callbacks must arrive on the main thread.
            verificationState.value = VerificationState.Failed(error, ErrorMessageIds())
        }, {
            // On Success
            verificationState.value = VerificationState.Verified
        })
    }

    /**
     * States the login screen reacts to; Loading carries the message resource to show, and
     * LoginFailed carries the SDK error with its message resource ids.
     */
    sealed class LoginViewState {
        object Loaded : LoginViewState()
        object Completed : LoginViewState()
        object Ready : LoginViewState()
        object LoginSucceeded : LoginViewState()
        object TwoFactorRequired : LoginViewState()
        object Online : LoginViewState()
        object OtpRequested : LoginViewState()
        class LoginFailed(val error: Error, val exceptionResourceIds: ErrorMessageIds) : LoginViewState()
        object Offline : LoginViewState()
        class Loading(val messageResId: Int) : LoginViewState()
    }
}
