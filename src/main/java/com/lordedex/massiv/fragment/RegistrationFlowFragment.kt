/*
 * Creates the flow's RegistrationViewModel at its own scope and maps each RegistrationState to a
 * screen. Loading and error states go to ErrorHandlingFragment's helpers, step states go through
 * showStep, and the review state pushes the policies page onto the child back stack. showStep
 * clears that back stack before replacing the frame, so at most one policies page sits above the
 * current step. stepHeader remembers the last step's header so it can be restored when that page
 * is popped, and the activity is told when the flow resumes or pauses.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.ActivityRegistrationFlowBinding
import app.viewmodel.RegistrationViewModel
import app.viewmodel.RegistrationViewModel.RegistrationState
import app.viewmodel2.RegistrationFactory
import com.gigcarshare.R
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.ui.registration.identityverification.driver.DriverLicenseFragment
import com.lordedex.massiv.util.MainActivityRouter

/**
 * The registration flow: shows the step [RegistrationViewModel] names (the steps the server returns, in the order of
 * `REGISTRATION_SCREEN_SEQUENCE`) in its frame under a header "step n of m". The steps share its view model.
 */
class RegistrationFlowFragment() : ErrorHandlingFragment() {

    private lateinit var binding: ActivityRegistrationFlowBinding
    private lateinit var registrationViewModel: RegistrationViewModel
    /**
     * Set by the constructor; if it is still null in onCreate, it is taken from the MainActivity,
     * which is how an instance made with the no-argument constructor gets it.
     */
    private var mainFlowController: MainActivityRouter? = null
    /**
     * The step indicator and description of the step last shown, both empty before any step.
     */
    private var stepHeader = "" to ""

    constructor(mainFlowController: MainActivityRouter) : this() {
        this.mainFlowController = mainFlowController
    }

    companion object {
        @JvmStatic
        fun newInstance(mainFlowController: MainActivityRouter) = RegistrationFlowFragment(mainFlowController)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? MainActivity)?.let { if (mainFlowController == null) mainFlowController = it.getFlowController() }
        // Back from the policies step: the header is the step's now on top again
        childFragmentManager.addOnBackStackChangedListener { if (childFragmentManager.backStackEntryCount == 0) binding.registrationHeaderCard.setHeader(stepHeader.first, stepHeader.second) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ActivityRegistrationFlowBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registrationViewModel = ViewModelProvider(this, RegistrationFactory(requireActivity().application))[RegistrationViewModel::class.java]
        registrationViewModel.getState().observe(viewLifecycleOwner) { handleState(it) }
        // Settings are loaded only on first creation, not when restoring from saved state.
        if (savedInstanceState == null) registrationViewModel.loadSettings()
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.onRegistrationStepResumed()
    }

    override fun onPause() {
        super.onPause()
        (activity as? MainActivity)?.onRegistrationStepPaused()
    }

    private fun handleState(state: RegistrationState) {
        when (state) {
            is RegistrationState.InitializingMessage -> showLoadingDialog(state.messageId)
            is RegistrationState.Idle -> dismissLoading()
            is RegistrationState.SettingsError -> errorDialogHandler.invoke(state.error)
            // "sign in instead"
            is RegistrationState.Reset -> (activity as? MainActivity)?.let { mainFlowController?.openLoginScreen(it) }
            is RegistrationState.UserInfoScreen ->
                showStep(state.title, state.message, R.string.registration_header_user_info, RegistrationUserInfoStepFragment.createFragment())
            is RegistrationState.UserInfoReview -> {
                // The policies page shows only a description with no step indicator, and
                // stepHeader is left unchanged so that back can restore it.
                binding.registrationHeaderCard.setHeader("", getString(R.string.registration_header_policies))
                childFragmentManager.beginTransaction().replace(R.id.registration_frame, RegistrationPrivacyPolicyFragment.newInstance(
                    state.registrationUserInfoStepRequestBuilder, state.privacyOptionList, state.entity, state.policyDocuments),
                    RegistrationPrivacyPolicyFragment.tag).addToBackStack(null).commit()
            }
            is RegistrationState.VerificationScreen ->
                showStep(state.title, state.message, R.string.registration_header_verification, RegistrationAccountVerificationFragment())
            is RegistrationState.DrivingLicenseScreen -> showStep(state.title, state.message, R.string.registration_header_driver_verification,
                DriverLicenseFragment.newInstance(getString(R.string.registration_step_indicator, state.title, state.message)))
            is RegistrationState.ManualLicenseScreen -> showStep(state.title, state.message, R.string.registration_header_license_info,
                RegistrationLicenseInfoFragment.newInstance(state.identityData))
            is RegistrationState.MailingAddressScreen ->
                showStep(state.title, state.message, R.string.registration_header_mailing_address, RegistrationMailingAddressFragment())
            is RegistrationState.CreditCardScreen ->
                showStep(state.title, state.message, R.string.registration_header_payment, RegistrationPaymentFragment())
            is RegistrationState.RegistrationComplete -> (activity as? MainActivity)?.openLoggedInScreen()
        }
    }

    /**
     * stepNumber and stepCount fill the indicator, for example 2 and 5 for step 2 of 5.
     */
    private fun showStep(stepNumber: Int, stepCount: Int, descriptionId: Int, step: Fragment) {
        stepHeader = getString(R.string.registration_step_indicator, stepNumber, stepCount) to getString(descriptionId)
        binding.registrationHeaderCard.setHeader(stepHeader.first, stepHeader.second)
        // Every back stack entry is popped, including any policies page, so the new step leaves
        // nothing to go back to.
        childFragmentManager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // The step is not added to the back stack, so back does not return to the previous step.
        childFragmentManager.beginTransaction().replace(R.id.registration_frame, step, step.javaClass.simpleName).commit()
    }
}
