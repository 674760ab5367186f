/*
 * Shows a bottom-sheet dialog where the user enters a payment card, submits it through
 * RegistrationPaymentViewModel and reports success to an optional AddCardListener. The sheet is
 * forced fully expanded when shown. On view creation the view model is built with the host
 * activity as its async helper, which must be a BaseActivity, and its state is observed before the
 * PaymentCardEntryView is inserted. Submitting shows the host's loading dialog with a timeout and
 * hands the card to the view model. The view model's states then drive the loading dialog, toasts,
 * a success dismissal, or the launch of BraintreeBrowserSwitchActivity, whose RESULT_OK is also
 * treated as success.
 */
package com.lordedex.massiv.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.AddCardBinding
import app.util.ToastUtils
import app.viewmodel.RegistrationPaymentViewModel
import app.viewmodel2.PaymentViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.gigcarshare.R
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.activity.BraintreeBrowserSwitchActivity
import com.lordedex.massiv.bean.CreditCardInput
import com.lordedex.massiv.view.PaymentCardEntryView

class AddCardBottomSheet : BottomSheetDialogFragment(), PaymentCardEntryView.OnPaymentCardViewSubmitListener {
    /**
     * Assigned in onCreateView and read from onViewCreated onward.
     */
    private lateinit var binding: AddCardBinding

    private var paymentCardView: PaymentCardEntryView? = null
    private lateinit var paymentViewModel: RegistrationPaymentViewModel
    /**
     * Optional; when unset, a successful add only dismisses the sheet. It is held only in this
     * field and not in saved state.
     */
    private var addCardListener: AddCardListener? = null

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED. Results other than RESULT_OK are ignored, so the sheet
     * stays open.
     */
    private val browserSwitchLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            finishWithSuccess()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tells BottomSheetDialogFragment to use the BottomSheetDialogThemeNoFloating theme
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogThemeNoFloating)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The Material sheet container only exists once the dialog is shown, so it is looked up in
        // the show listener.
        dialog.setOnShowListener {
            val bottomSheet = (dialog as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.let {
                BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
                BottomSheetBehavior.from(it).apply {
                    state = BottomSheetBehavior.STATE_EXPANDED
                    // With collapsing skipped, dragging the sheet down hides it instead of leaving
                    // it half-visible.
                    skipCollapsed = true // Prevents collapsed state
                }
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AddCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.closeButton.setOnClickListener{ onCloseClicked(it) }
        // The view model must exist before setupCardEntry, which queries paymentViewModel; an
        // unassigned lateinit property would throw there.
        initViewModels()
        setupCardEntry()
    }

    private fun setupCardEntry() {
        paymentCardView = PaymentCardEntryView(requireContext()).also{
            binding.cardEntryContainer.addView(it)
            // In single-card mode the card options are hidden.
            if (!paymentViewModel.supportsMultiplePaymentCards()) {
                it.hideCardOptions()
            }
            it.setSubmitButtonAnalytic("registration_submit_credit_card_selected")
            it.setSubmitButtonListener(this)
            it.setSubmitButtonTitle(getString(R.string.payment_add_card))
            // Only logged-in customers get their details and two-letter country code prefilled.
            if (paymentViewModel.isCustomerLoggedIn()) {
                it.setCustomerInfo(paymentViewModel.loggedInCustomer, paymentViewModel.getCountryCode2())
            }
        }
        binding.cancelButton.setOnClickListener(::onCancelClicked)
    }

    private fun initViewModels() {
        activity?.let { activity ->
            val factory = PaymentViewModelFactory(
                application = activity.application,
                lordedex = Lordedex.getInstance(),
                asyncRequestHelper = activity as BaseActivity
            )
            paymentViewModel = ViewModelProvider(this, factory).get(RegistrationPaymentViewModel::class.java)
        }
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
        paymentViewModel.state.observe(viewLifecycleOwner) { command -> handlePaymentCommand(command) }
    }

    private fun handlePaymentCommand(command: RegistrationPaymentViewModel.PaymentState) {
        when (command) {
            is RegistrationPaymentViewModel.PaymentState.ProgressMessage -> showHostMessage(
                command.messageResId
            )
            // Idle closes the loading dialog opened by onSubmit or by a ProgressMessage.
            RegistrationPaymentViewModel.PaymentState.Idle -> notifyHostActivity()
            is RegistrationPaymentViewModel.PaymentState.ErrorMessage -> activity?.let {
                ToastUtils.show(it, getString(command.errorMessageResourceId))
            }
            RegistrationPaymentViewModel.PaymentState.Success -> finishWithSuccess()
            is RegistrationPaymentViewModel.PaymentState.CardSelected -> {
                context?.let {
                    browserSwitchLauncher.launch(BraintreeBrowserSwitchActivity.createIntent(it, command.creditCardInput))
                }
            }
            else -> Unit
        }
    }

    private fun finishWithSuccess() {
        // The sheet is dismissed before the listener runs, so the listener sees it already
        // closing.
        dismiss()
        addCardListener?.onCardAdded()
    }

    private fun notifyHostActivity() {
        (activity as? BaseActivity)?.dismissLoading()
    }

    private fun showHostMessage(messageResId: Int) {
        (activity as? BaseActivity)?.showLoadingDialog(messageResId)
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun onSubmit(creditCardInput: CreditCardInput) {
        activity?.let {
            val activity = it as BaseActivity
            // Opens the host's loading dialog with a timeout taken from an integer resource in
            // milliseconds; if it elapses, onCardAuthTimeout runs, while submitPayment continues
            // independently.
            activity.showLoadingDialogWithCallback(
                R.string.progress_message_adding_card, false,
                activity.resources.getInteger(R.integer.registration_add_card_timeout_milliseconds).toLong()
            ) { onCardAuthTimeout(it) }
            paymentViewModel.submitPayment(creditCardInput, it)
        }
    }

    private fun onCardAuthTimeout(activity: FragmentActivity) {
        // The guard stops a late timeout from showing a toast after the sheet was dismissed or
        // paused, for example after success already closed it.
        if (isResumed) {
            notifyHostActivity()
            ToastUtils.show(activity, R.string.card_authentication_exception)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from requests that don't use browserSwitchLauncher are passed to the view model
        // together with their request code.
        paymentViewModel.handleActivityResult(requireActivity(), requestCode, data)
    }

    interface AddCardListener {
        fun onCardAdded()
    }

    fun setAddCardListener(addCardListener: AddCardListener) {
        this.addCardListener = addCardListener
    }

    companion object {
        fun newInstance(): AddCardBottomSheet {
            return AddCardBottomSheet()
        }
    }
}
