/*
 * Places an AccountVerificationCardView in the top card and acts as both of its listeners, turning
 * code entry, resend and phone edits into calls on AccountVerificationViewModel. The model answers
 * through its state LiveData. handleState turns each state into loading dialogs, errors or label
 * updates, or, once verified, into a move to the next step through the RegistrationViewModel
 * shared with the parent fragment. A phone number change is followed by resending the code to the
 * new number.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.AccountVerificationBinding
import app.viewmodel.AccountVerificationViewModel
import app.viewmodel.AccountVerificationViewModel.AccountState
import app.viewmodel.RegistrationViewModel
import app.viewmodel2.AccountVerificationViewModelFactory
import app.viewmodel2.RegistrationFactory
import com.lordedex.massiv.view.AccountVerificationCardView
import com.lordedex.massiv.view.AccountVerificationEditPhoneCardView

/**
 * The phone verification step: the code the server sent to the customer's phone ([AccountVerificationCardView]);
 * the code can be sent again, or to a changed number.
 */
class RegistrationAccountVerificationFragment : ErrorHandlingFragment(), AccountVerificationCardView.VerificationActionListener,
    AccountVerificationEditPhoneCardView.EditPhoneListener {

    private lateinit var binding: AccountVerificationBinding
    private lateinit var verificationCardView: AccountVerificationCardView
    private lateinit var accountVerificationViewModel: AccountVerificationViewModel
    private lateinit var sharedRegistrationViewModel: RegistrationViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = AccountVerificationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val application = requireActivity().application
        // Taken from requireParentFragment, so this screen must be hosted as a child fragment.
        // Under RegistrationFlowFragment this is the flow's own model, so navigateToScreen
        // advances that flow.
        sharedRegistrationViewModel = ViewModelProvider(requireParentFragment(), RegistrationFactory(application))[RegistrationViewModel::class.java]
        // Scoped to this step, so its state is not shared with other steps.
        accountVerificationViewModel = ViewModelProvider(this, AccountVerificationViewModelFactory(application))[AccountVerificationViewModel::class.java]
        verificationCardView = AccountVerificationCardView(requireContext()).apply {
            setButtonClickListener(this@RegistrationAccountVerificationFragment)
            setOnEditPhoneCardClickListener(this@RegistrationAccountVerificationFragment)
            // The label and number are set here only when contact info is available at once; a
            // later ContactInfoState sets the label as well.
            accountVerificationViewModel.getCustomerContactInfo()?.let { setPhoneNumberLabel(it); setPhoneNumber(it) }
        }
        binding.topCard.addView(verificationCardView)
        accountVerificationViewModel.state.observe(viewLifecycleOwner) { handleState(it) }
    }

    private fun handleState(state: AccountState) {
        when (state) {
            is AccountState.ProgressState -> showLoadingDialog(state.messageResId)
            is AccountState.IdleState -> dismissLoading()
            is AccountState.FailureState -> errorDialogHandler.invoke(state.error)
            is AccountState.VerifiedState -> sharedRegistrationViewModel.navigateToScreen()
            is AccountState.ContactInfoState -> verificationCardView.setPhoneNumberLabel(state.customerContactInfo)
            is AccountState.PhoneNumberUpdatedState -> {
                // The label shows the new number before the code is resent to it.
                verificationCardView.setPhoneNumberLabel(state.newPhoneNumber)
                accountVerificationViewModel.resendActivationCode()
            }
        }
    }

    override fun onSubmitCode(code: String) {
        accountVerificationViewModel.verifyAccount(code)
    }

    /**
     * Cancel on the card also resends the code, the same as resend.
     */
    override fun onCancelClicked() {
        accountVerificationViewModel.resendActivationCode()
    }

    override fun onResendClicked() {
        accountVerificationViewModel.resendActivationCode()
    }

    override fun onPhoneNumberSubmitted(phone: String) {
        accountVerificationViewModel.updatePhoneNumber(phone)
    }

    /**
     * Closing the phone edit card needs no action here.
     */
    override fun onCancelled() {}
}
