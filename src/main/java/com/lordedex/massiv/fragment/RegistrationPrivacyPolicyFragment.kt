/*
 * Shows the registration privacy step: the fragment reads a request builder, privacy options,
 * optional policy documents and an optional business entity from its arguments, binds them to an
 * options view and a document card view, and submits sign-up when Continue is pressed. newInstance
 * packs the arguments under the same keys that onViewCreated reads back. The Continue button
 * starts disabled and is enabled either by the document checkbox listener or at once when no
 * documents were passed. After submission, view-model states observed in setUpViews drive loading
 * dialogs, errors, profile switching, analytics flags and finally navigation onward.
 */
package com.lordedex.massiv.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.ViewGroup
import app.analytics2.AnalyticsManager
import app.ui.binding.FragmentRegistrationPolicyBinding
import app.util.AnalyticsTracker2
import app.viewmodel.RegistrationUserInfoViewModel.UiState
import app.viewmodel.RegistrationUserInfoViewModel.UiState.ErrorState
import app.viewmodel.RegistrationUserInfoViewModel.UiState.IdleState
import app.viewmodel.RegistrationUserInfoViewModel.UiState.ProfileTypesLoadedState
import app.viewmodel.RegistrationUserInfoViewModel.UiState.ProgressState
import app.viewmodel.RegistrationUserInfoViewModel.UiState.RegistrationFlowLoadedState
import app.viewmodel.RegistrationUserInfoViewModel.UiState.SignUpCompleteState
import com.gigcarshare.R
import com.lordedex.api.impl.requests.PrivacyAgreementRequest
import com.lordedex.api.impl.requests.RegistrationUserInfoStepRequest
import com.lordedex.api.impl.responses.PrivacyOption
import com.lordedex.api.impl.responses.PrivacyPolicyDocument
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.view.PrivacyPolicyDocumentCardView
import com.lordedex.massiv.view.RegistrationPolicyView

class RegistrationPrivacyPolicyFragment : RegistrationBaseFragment(), PrivacyPolicyDocumentCardView.PolicyDocumentCheckListener {
    /**
     * Assigned in onCreateView, so it must not be touched before the view is created.
     */
    private lateinit var binding: FragmentRegistrationPolicyBinding

    private lateinit var registrationPolicyView: RegistrationPolicyView

    private lateinit var privacyPolicyDocumentCardView: PrivacyPolicyDocumentCardView

    /**
     * Stays null until onViewCreated reads the arguments; while null, Continue submits nothing.
     */
    private var userInfoStepRequestBuilder: RegistrationUserInfoStepRequest.Builder? = null
    private var privacyPolicyDocuments: List<PrivacyPolicyDocument>? = null

    companion object {
        val tag: String = RegistrationPrivacyPolicyFragment::class.java.simpleName

        /**
         * Keys written here must match the keys read in onViewCreated exactly, or the values come
         * back null.
         */
        fun newInstance(registrationUserInfoStepRequestBuilder: RegistrationUserInfoStepRequest.Builder,
                        policies: List<PrivacyOption>,
                        businessEntity: BusinessEntity?,
                        privacyPolicyDocument: List<PrivacyPolicyDocument>?): RegistrationPrivacyPolicyFragment {
            val fragment = RegistrationPrivacyPolicyFragment()
            val bundle = Bundle()
            bundle.putParcelable("com.gigcarshare.REGISTRATION_USERINFO_STEP_REQUEST", registrationUserInfoStepRequestBuilder)
            bundle.putParcelableArrayList("com.gigcarshare.PRIVACY_OPTION_LIST", ArrayList(policies))
            // Documents and business entity are written only when non-null, so onViewCreated sees
            // a missing key and treats it as absent.
            if (privacyPolicyDocument != null) {
                bundle.putParcelableArrayList("com.gigcarshare.PRIVACY_DOCUMENT_LIST", ArrayList(privacyPolicyDocument))
            }
            if (businessEntity != null) bundle.putParcelable("com.gigcarshare.BUSINESS_ENTITY_ID", businessEntity)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Kept in the companion, so it takes the fragment explicitly instead of using this.
         */
        private fun handleViewModelEvent(fragment: RegistrationPrivacyPolicyFragment, state: UiState?) {
            if (state is ProgressState) {
                fragment.showLoadingDialog(state.progressMessageId)
            } else if (state is IdleState) {
                fragment.dismissLoading()
            } else if (state is ErrorState) {
                fragment.errorSnackbarHandler(state.error)
            } else if (state is SignUpCompleteState) {
                fragment.registrationUserInfoViewModel.switchToBusinessProfile()
                val activity: Activity? = fragment.activity
                if (activity is MainActivity) {
                    activity.invalidateOptionsMenu()
                }
                fragment.registrationUserInfoViewModel.loadProfileTypes()

                fragment.registrationUserInfoViewModel.resetPushNotifications()

            } else if (state is ProfileTypesLoadedState) {
                // Blocked is set true only when no decision is false; an empty decision map also
                // takes this branch, since it contains no false value.
                if (!fragment.registrationPolicyView.getPrivacyDecisions().containsValue(false)) {
                    AnalyticsTracker2.markRegistrationComplete(true)
                    AnalyticsManager.setBlocked(true, fragment.registrationUserInfoViewModel.currentCustomer)
                } else {
                    AnalyticsManager.setBlocked(false, fragment.registrationUserInfoViewModel.currentCustomer)
                }

                // Registration success is reported before the registration flow is loaded; its
                // loaded state then triggers navigation below.
                fragment.onRegistrationSuccess()
                fragment.registrationUserInfoViewModel.loadRegistrationFlow()
            } else if (state is RegistrationFlowLoadedState) {
                fragment.sharedRegistrationViewModel.navigateToScreen()
            }
        }

        private fun onContinueClicked(fragment: RegistrationPrivacyPolicyFragment, continueButton: View) {
            val userInfoStepRequest = fragment.userInfoStepRequestBuilder
            if (userInfoStepRequest != null) {
                // Policy documents, when present, are appended to the builder before submission so
                // the request carries the agreements alongside the decisions.
                fragment.privacyPolicyDocuments?.let {
                    userInfoStepRequest.appendPrivacyAgreements(PrivacyAgreementRequest.convert(it))
                }
                fragment.registrationUserInfoViewModel.submitSignUp(userInfoStepRequest, fragment.collectPrivacyDecisions())
            }
        }
    }

    private fun collectPrivacyDecisions(): Map<PrivacyOption, Boolean> {
        // With business registration allowed, the options view is hidden in bindPrivacyOptions, so
        // decisions come from buildPrivacyOptionMap instead of that view.
        return if( registrationUserInfoViewModel.isBusinessRegistrationAllowed()){
            buildPrivacyOptionMap()
        } else {
            registrationPolicyView.getPrivacyDecisions()
        }
    }


    private fun bindPrivacyOptions(privacyOptions: List<PrivacyOption>) {
        registrationPolicyView = binding.regPolicyOptionsView
        // The view must be assigned here before anything reads decisions from it.
        registrationPolicyView.setPrivacyOptions(privacyOptions)

        bindContinueButton()

        // Options are still set on the view first; it is only hidden afterwards.
        if( registrationUserInfoViewModel.isBusinessRegistrationAllowed()){
            binding.regPolicyOptionsView.visibility = GONE

        }
    }

    private fun bindContinueButton() {
        // The listener passes this fragment into the companion handler, which reads its current
        // builder and documents at click time.
        binding.registrationPolicyContinueButton.setOnClickListener { v: View ->
            onContinueClicked(this, v)
        }
    }

    private fun bindPolicyDocuments(policiesDocuments: List<PrivacyPolicyDocument>, businessEntityName: String?) {
        privacyPolicyDocumentCardView = binding.regPolicyDocumentView
        privacyPolicyDocumentCardView.showPolicyDocuments(policiesDocuments, R.string.lopd_policy_update_checkbox)
        // A null entity name becomes an empty string, so the title still formats, with nothing
        // inserted where the name goes.
        val entityTitle = String.format(getString(R.string.mandatory_business_entity_policy_title), businessEntityName ?: "")
        privacyPolicyDocumentCardView.setHeader(entityTitle)
        // Registering this fragment lets onCheckChanged toggle the Continue button as the document
        // checkbox changes.
        privacyPolicyDocumentCardView.setPolicyDocumentCheckListener(this)
    }

    override fun onCheckChanged(isChecked: Boolean) {
        // Continue follows the checkbox directly: unchecking disables it again.
        binding.registrationPolicyContinueButton.isEnabled = isChecked
    }

    override fun setUpViews() {
        // Observing with viewLifecycleOwner ties delivery to the view's lifecycle, so states
        // arrive only while the view exists.
        registrationUserInfoViewModel.getStateLiveData().observe(viewLifecycleOwner) { state: UiState? ->
            handleViewModelEvent(this, state)
        }
    }

    override fun getScreenName(): String {
        return getString(R.string.registration_privacy_policy_screen_shown)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentRegistrationPolicyBinding.inflate(layoutInflater, container, false)
        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Disabled up front so nothing can be submitted before the policy documents are accepted.
        binding.registrationPolicyContinueButton.isEnabled = false

        userInfoStepRequestBuilder = arguments?.getParcelable("com.gigcarshare.REGISTRATION_USERINFO_STEP_REQUEST")
        val privacyOptions: List<PrivacyOption>? = arguments?.getParcelableArrayList("com.gigcarshare.PRIVACY_OPTION_LIST")
        // Stored on the fragment as well as bound below.
        this.privacyOptions = privacyOptions
        privacyPolicyDocuments = arguments?.getParcelableArrayList("com.gigcarshare.PRIVACY_DOCUMENT_LIST")
        val businessEntity = arguments?.getParcelable<BusinessEntity>("com.gigcarshare.BUSINESS_ENTITY_ID")

        // Without options, neither the options view nor the Continue click listener gets bound.
        if (privacyOptions != null) {
            bindPrivacyOptions(privacyOptions)
        }

        // Without policy documents there is nothing to accept, so continuing is allowed right away
        privacyPolicyDocuments?.let {
            bindPolicyDocuments(it, businessEntity?.name)
        } ?: run {
            binding.regPolicyDocumentView.visibility = GONE
            binding.registrationPolicyContinueButton.isEnabled = true
        }
    }
}
