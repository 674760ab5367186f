/*
 * Abstract base for registration screens: once the view exists it gets two view models and then
 * hands off to the subclass to build its views. The RegistrationViewModel is scoped to the parent
 * fragment, so sibling screens under that parent share it. The RegistrationUserInfoViewModel is
 * scoped to this fragment alone. Subclasses use the privacy map helper and the success hook, which
 * reports a logged-in customer to the analytics trackers and Branch.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.analytics2.AnalyticsManager
import app.util.AnalyticsTracker2
import app.viewmodel.RegistrationUserInfoViewModel
import app.viewmodel.RegistrationViewModel
import app.viewmodel2.RegistrationFactory
import app.viewmodel2.SignUpViewModelFactory
import com.gigcarshare.R
import com.lordedex.api.impl.responses.PrivacyOption
import io.branch.referral.Branch
import tracking.BranchTracker

/**
 * Base fragment for all registration/profile creation screens
 */
abstract class RegistrationBaseFragment : ErrorHandlingFragment() {

    /**
     * Assigned in initViewModels and read in onResume, which the fragment lifecycle runs after
     * onViewCreated.
     */
    protected lateinit var sharedRegistrationViewModel: RegistrationViewModel
    protected lateinit var registrationUserInfoViewModel: RegistrationUserInfoViewModel
    /**
     * Left null unless a subclass sets it, in which case buildPrivacyOptionMap returns an empty
     * map.
     */
    protected var privacyOptions: List<PrivacyOption>? = null

    /**
     * Initializes the [RegistrationViewModel] shared with the parent fragment
     * and this fragment's own [RegistrationUserInfoViewModel]
     */
    private fun initViewModels(){
        // Both view models are assigned only while the fragment has an activity, whose application
        // feeds the factories.
        activity?.apply {
            val registrationViewModelFactory = RegistrationFactory(application)
            // requireParentFragment throws IllegalStateException when this fragment is not nested
            // in another fragment.
            sharedRegistrationViewModel = ViewModelProvider(requireParentFragment(), registrationViewModelFactory).get(RegistrationViewModel::class.java)

            val viewModelFactory = SignUpViewModelFactory(application)
            registrationUserInfoViewModel = ViewModelProvider(this@RegistrationBaseFragment, viewModelFactory).get(RegistrationUserInfoViewModel::class.java)
        }
    }

    /**
     * Sets up relevant views for the respective [RegistrationBaseFragment] implementation
     */
    abstract fun setUpViews()

    /**
     * Marks every held option as true, so two equal options end up as one key.
     */
    protected fun buildPrivacyOptionMap(): Map<PrivacyOption, Boolean> {
        return hashMapOf<PrivacyOption, Boolean>().also { map: MutableMap<PrivacyOption, Boolean> ->
            privacyOptions?.forEach { map[it] = true }
        }
    }

    protected fun onRegistrationSuccess() {
        // Nothing is tracked unless the customer is logged in and currentCustomer is non-null.
        if (registrationUserInfoViewModel.isCustomerLoggedIn()) {
            registrationUserInfoViewModel.currentCustomer?.let {
                AnalyticsTracker2.trackSignUpInitiated(context)

                val analyticManager = AnalyticsManager
                analyticManager.identify(it)
                val signUpInitiatedEvent = resources.getString(R.string.event_name_mobile_sign_up_initiated)
                val eventProperties = hashMapOf<String, String>()
                analyticManager.trackEvent(signUpInitiatedEvent, eventProperties)


                // The customer id as text, for example 42 becomes "42", used for both the Branch
                // identity and the user_id property.
                val userIdString = "${it.id}"
                // Branch gets the identity and event only when registration is enabled and an
                // activity is attached.
                if (registrationUserInfoViewModel.isRegistrationEnabled()) {
                    activity?.apply {
                        Branch.getInstance(applicationContext).setIdentity(userIdString)
                        BranchTracker.trackEvent(Branch.getInstance(applicationContext), "Registration Success", userIdString)
                    }
                }
                AnalyticsTracker2.setUserProperty("user_id", userIdString)
                AnalyticsTracker2.trackSessionCreation(context)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // When the user comes back to the screen after the address was verified, the shared model
        // moves the flow on.
        if (sharedRegistrationViewModel.isAddressVerified) {
            sharedRegistrationViewModel.navigateToScreen()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Done first because subclass setUpViews code may use the view models.
        initViewModels()
        setUpViews()
    }
}
