/*
 * Runs account verification against the injected lordedex client and reports progress through
 * state. verifyAccount, resendActivationCode and updatePhoneNumber each post a ProgressState and
 * call the client. Their callbacks then set IdleState before posting the outcome, so observers see
 * a reset ahead of each result. The contact-info, verification-mode and phone-edit checks read
 * lordedex.settings, which must be non-null when they run.
 */
package app.viewmodel

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gigcarshare.R
import com.lordedex.api.domain.userprofile.UpdateUserProfileModel
import com.lordedex.api.impl.mapper.NotificationMode
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex

/**
 * Manages the [AccountState] and how to get it into [state]
 */
class AccountVerificationViewModel(
        application: Application,
        private val lordedex: Lordedex
) : BaseViewModel(application) {

    private val mutableState = MutableLiveData<AccountState>()
    val state: LiveData<AccountState>
        get() = mutableState

    /**
     * Picks the email when the verification mode is EMAIL and the phone number otherwise. It
     * returns null when no customer is logged in or the chosen field is null, and settings is read
     * only when a customer exists.
     */
    fun getCustomerContactInfo(): String? {
        val customer = lordedex.loggedInCustomer
        fun getDestinationContactInfo() = if (lordedex.settings!!.customerVerificationMode == NotificationMode.EMAIL)
            customer?.email else
            customer?.phoneNumber
        return customer?.run { getDestinationContactInfo() }
    }

    fun getVerificationMode(): NotificationMode {
        return lordedex.settings!!.customerVerificationMode
    }

    fun isPhoneNumberEditable(): Boolean {
        return lordedex.settings!!.isPhoneNumberEditEnabled()
    }

    fun verifyAccount(code: String) {
        // Posted rather than set, so it may be called off the main thread.
        mutableState.postValue(AccountState.ProgressState(R.string.progress_message_create_account))
        // The callbacks use setValue, which LiveData allows only on the main thread, so the client
        // must invoke them there. IdleState is delivered at once and the posted result follows on
        // a later main-thread pass.
        lordedex.verifyAccount(
                context = getApplication(),
                code = code,
                onError = {
                    mutableState.setValue(AccountState.IdleState)
                    mutableState.postValue(AccountState.FailureState(it))
                },
                onComplete = {
                    mutableState.setValue(AccountState.IdleState)
                    mutableState.postValue(AccountState.VerifiedState)
                }
        )
    }

    fun resendActivationCode() {
        mutableState.postValue(AccountState.ProgressState(R.string.progress_message_create_account))
        // On success it posts the contact info. If none is available, the state stays at IdleState
        // with no success signal.
        lordedex.resendActivationCode(
                onError = {
                    mutableState.setValue(AccountState.IdleState)
                    mutableState.postValue(AccountState.FailureState(it))
                },
                onComplete = {
                    mutableState.setValue(AccountState.IdleState)
                    getCustomerContactInfo()?.let { mutableState.postValue((AccountState.ContactInfoState(it))) }
                }
        )
    }

    fun updatePhoneNumber(phoneNumber: String) {
        val builder = UpdateUserProfileModel.Builder().phoneNumber(phoneNumber)
        // The request carries the current mailing address with the new number; it is null when no
        // customer is logged in.
        val mailingAddress = lordedex.loggedInCustomer?.mailingAddressDisplay
        val model = builder.mailingAddress(mailingAddress).build()
        mutableState.postValue(AccountState.ProgressState(R.string.progress_loading_title))
        lordedex.updateProfile(
                context = getApplication(),
                request = model,
                onError = {
                    mutableState.setValue(AccountState.IdleState)
                    mutableState.postValue(AccountState.FailureState(it))
                },
                onComplete = {
                    mutableState.setValue(AccountState.IdleState)
                    val newPhoneNumber = lordedex.loggedInCustomer?.phoneNumber
                    if (newPhoneNumber != null) {
                        // Reports the number read back from the logged-in customer after the
                        // update, not the argument, and posts nothing if that is null.
                        mutableState.postValue((AccountState.PhoneNumberUpdatedState(newPhoneNumber)))
                    }
                }
        )
    }

    /**
     * The state can either be:
     * - a [ProgressState] as verification is in progress
     * - a [FailureState] after encountering a failure
     * - a [VerifiedState] after verification succeeded
     */
    sealed class AccountState {
        /**
         * Neutral state set between a progress state and the outcome that follows it.
         */
        object IdleState : AccountState()
        object VerifiedState : AccountState()
        class ProgressState(@StringRes val messageResId: Int) : AccountState()
        class FailureState(val error: Error) : AccountState()
        /**
         * Sent after a resend, carrying whichever of email or phone getCustomerContactInfo picked.
         */
        class ContactInfoState(val customerContactInfo: String) : AccountState()
        class PhoneNumberUpdatedState(val newPhoneNumber: String) : AccountState()
    }
}
