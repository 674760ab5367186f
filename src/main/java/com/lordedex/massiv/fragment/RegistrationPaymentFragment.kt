/*
 * Runs the payment step of registration: it loads carsharing registration fees, shows a
 * membership-fee card when a positive fee is present, and adds a PaymentCardEntryView for entering
 * a card. The card view is built only when the fees arrive as FeesLoaded, so saved card fields
 * wait in pendingCardState until then. Submitted cards go through RegistrationPaymentViewModel.
 * Success, or RESULT_OK from the browser-switch activity, asks the RegistrationViewModel shared
 * with the parent fragment to navigate on. Injection happens in onCreateView, and the view models
 * must be created in onViewCreated before the fee request is made.
 */
package com.lordedex.massiv.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import app.analytics2.AnalyticsManager
import app.ui.binding.PaymentMembershipFeeCardBinding
import app.ui.binding.RegistrationPaymentStepBinding
import app.injection.ComponentHolder
import app.util.AppConfig
import app.util.ToastUtils
import app.viewmodel.RegistrationPaymentViewModel
import app.viewmodel.RegistrationViewModel
import app.viewmodel2.PaymentViewModelFactory
import app.viewmodel2.RegistrationFactory
import com.gigcarshare.R
import com.lordedex.api.impl.responses.RegistrationFees
import com.lordedex.api.impl.responses.Service
import com.lordedex.massiv.activity.BraintreeBrowserSwitchActivity
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.bean.CreditCardInput
import com.lordedex.massiv.view.PaymentCardEntryView

class RegistrationPaymentFragment : ErrorHandlingFragment(), PaymentCardEntryView.OnPaymentCardViewSubmitListener {

    private var paymentCardView: PaymentCardEntryView? = null
    private var membershipCard: CardView? = null
    private lateinit var sharedRegistrationViewModel: RegistrationViewModel
    private lateinit var registrationPaymentViewModel: RegistrationPaymentViewModel
    private var membershipFeeShown = false
    /**
     * Set from FeesLoaded and read by bindPaymentCard; it stays empty when the response has no
     * display fee.
     */
    private var membershipFeeText = ""
    /**
     * Card field state restored from the bundle, kept until the card view exists, then cleared.
     */
    private var pendingCardState: Parcelable? = null
    private lateinit var binding: RegistrationPaymentStepBinding

    /**
     * Registered at construction so the launcher is ready before the fragment starts; results
     * other than RESULT_OK leave the user on this step.
     */
    private val browserSwitchLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            completeRegistration()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injects this fragment's dependencies from the application's component; this is skipped
        // when no activity is attached.
        activity?.let {
            (it.application as ComponentHolder).component().activityComponentBuilder()
                    .activity(it)
                    .build()
                    .injectFragment(this)
        }
        binding = RegistrationPaymentStepBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onPause() {
        super.onPause()
        (activity as? MainActivity)?.onRegistrationStepPaused()
    }

    override fun onResume() {
        super.onResume()
        // If the tutorial is already complete, resuming moves straight on to the next screen.
        if (sharedRegistrationViewModel.isTutorialComplete) {
            sharedRegistrationViewModel.navigateToScreen()
        }
        // Only a MainActivity host receives the resume callback and gets the logo icon.
        if (activity is MainActivity) {
            (activity as MainActivity?)?.onRegistrationStepResumed()
            setActionBarIcon(R.drawable.logo_small)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Save state for paymentCardView (so that it persists through screen changes)
        outState.putParcelable("com.gigcarshare.InstanceState", paymentCardView?.onSaveInstanceState() ?: pendingCardState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restore saved state so that user doesn't lose their credit card fields
        savedInstanceState?.getParcelable<Parcelable?>("com.gigcarshare.InstanceState")?.let {parcelable ->
            pendingCardState = parcelable
        }

        initViewModels()

        // Until FeesLoaded arrives, neither the fee card nor the card entry view is shown.
        registrationPaymentViewModel.loadRegistrationFees(Service.Product.CARSHARING)
    }

    private fun refreshMembershipView() = bindPaymentCard()

    private fun initViewModels() {
        activity?.let {
            val factory = RegistrationFactory(application = it.application)
            // Scoped to the parent fragment so the other registration steps under the same parent
            // share one instance; requireParentFragment throws if there is none.
            sharedRegistrationViewModel = ViewModelProvider(requireParentFragment(), factory).get(RegistrationViewModel::class.java)

            val factoryPayment = PaymentViewModelFactory(
                application = it.application,
                asyncRequestHelper = this
            )
            registrationPaymentViewModel = ViewModelProvider(this, factoryPayment).get(RegistrationPaymentViewModel::class.java)
        }
        registrationPaymentViewModel.state.observe(viewLifecycleOwner) { command -> handlePaymentCommand(command) }
    }

    private fun handlePaymentCommand(command: RegistrationPaymentViewModel.PaymentState) {
        when (command) {
            is RegistrationPaymentViewModel.PaymentState.ProgressMessage -> showLoadingDialog(command.messageResId)
            RegistrationPaymentViewModel.PaymentState.Idle -> dismissLoading()
            is RegistrationPaymentViewModel.PaymentState.PendingStep -> activity?.let {
                // A pending step is shown as a toast, in the same way as an error.
                ToastUtils.show(it, getString(command.errorMessageResourceId))
            }
            is RegistrationPaymentViewModel.PaymentState.ErrorMessage -> activity?.let {
                ToastUtils.show(it, getString(command.errorMessageResourceId))
            }
            is RegistrationPaymentViewModel.PaymentState.PendingStatus ->
                AnalyticsManager.trackEvent(getString(command.eventName), HashMap())
            RegistrationPaymentViewModel.PaymentState.Success -> completeRegistration()
            is RegistrationPaymentViewModel.PaymentState.FeesLoaded -> {
                membershipFeeText = command.registrationFees.displayFee ?: ""
                // The flag decides whether bindPaymentCard shows or hides the fee container.
                membershipFeeShown = hasMembershipFee(command.registrationFees)
                refreshMembershipView()
            }
            is RegistrationPaymentViewModel.PaymentState.CardSelected -> context?.let {
                browserSwitchLauncher.launch(BraintreeBrowserSwitchActivity.createIntent(it, command.creditCardInput))
            }
        }
    }

    /**
     * Both a non-empty displayFee and a positive fee are required: displayFee "5.00" with fee 5.0
     * gives true; a null fee counts as 0.0 and gives false, as does an empty displayFee.
     */
    private fun hasMembershipFee(fees: RegistrationFees?): Boolean =
        fees != null && !fees.displayFee.isNullOrEmpty() && (fees.fee ?: 0.0) > 0.0

    private fun completeRegistration() {
        sharedRegistrationViewModel.navigateToScreen()
    }

    private fun bindPaymentCard() {
        val cardViewMembershipFeeBinding = PaymentMembershipFeeCardBinding.inflate(
            layoutInflater,
            binding.membershipFeeContainer,
            false
        )
        // The card is always added; when no fee applies, the whole container is hidden instead.
        membershipCard = cardViewMembershipFeeBinding.root
        binding.membershipFeeContainer.addView(membershipCard)
        if (membershipFeeShown) {
            binding.membershipFeeContainer.visibility = View.VISIBLE
            (membershipCard?.findViewById<View>(R.id.membership_fee) as TextView).text = membershipFeeText
            cardViewMembershipFeeBinding.membershipDescriptionPaymentMethod.text =
                getString(R.string.membership_fee_payment_method, AppConfig.appName)
        } else {
            binding.membershipFeeContainer.visibility = View.GONE
        }

        paymentCardView = PaymentCardEntryView(requireContext()).also {
            binding.paymentCardContainer.addView(it)
            binding.paymentCardContainer.visibility = View.VISIBLE
            // In single-card mode the options are hidden; otherwise they stay visible, but the
            // default-card switch is locked.
            if (!registrationPaymentViewModel.supportsMultiplePaymentCards()) {
                it.hideCardOptions()
            } else {
                it.lockDefaultCardSwitch()
            }
            it.setSubmitButtonAnalytic("registration_submit_credit_card_selected")
            it.setSubmitButtonListener(this)
            it.setSubmitButtonTitle(getString(R.string.submit))
            if (registrationPaymentViewModel.isCustomerLoggedIn()) {
                val loggedInCustomer = registrationPaymentViewModel.loggedInCustomer
                it.setCustomerInfo(loggedInCustomer, registrationPaymentViewModel.getCountryCode2())
            }
            // Saved fields are applied once and then cleared, so a later rebuild starts from the
            // view's own state.
            pendingCardState?.let { state -> it.onRestoreInstanceState(state) }
            pendingCardState = null
        }
    }

    /**
     * The class name is used as the screen name.
     */
    override fun getScreenName(): String = TAG

    override fun onSubmit(creditCardInput: CreditCardInput) {
        activity?.let {
            // Shows the loading dialog with the card-adding timeout; when it elapses and the
            // fragment is still resumed, the dialog closes and an authentication-failure toast is
            // shown.
            showConfirmation(
                R.string.progress_message_adding_card, false,
                    (it.resources.getInteger(R.integer.registration_add_card_timeout_milliseconds)).toLong()
            ) {
                if (isResumed2()) {
                    dismissLoading()
                    ToastUtils.show(it, R.string.card_authentication_exception)
                }
            }
            // The view model's later states, such as Success, CardSelected or ErrorMessage, arrive
            // through handlePaymentCommand.
            registrationPaymentViewModel.submitPayment(creditCardInput, it)
        }
    }

    companion object {
        val TAG: String = RegistrationPaymentFragment::class.java.simpleName

        fun newInstance(): RegistrationPaymentFragment = RegistrationPaymentFragment()
    }
}
