/*
 * Runs the user-info step of registration: it holds a UserInfoCardView that outlives the
 * fragment's view, animates the scroll as the user types, and passes card submissions to the view
 * model. Each step after that is carried by a UiState that the view model posts and
 * observeViewState handles. An invite code leads to a business-entity lookup, and builder or
 * entity states lead to direct sign-up or the review screen. A completed sign-up leads through
 * profile types and registration-flow loading to navigation. The card must exist before listeners
 * are attached, so setupUserInfoCard runs first in onViewCreated.
 */
package com.lordedex.massiv.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ScrollView
import com.gigcarshare.R
import com.google.android.gms.common.api.ApiException
import com.lordedex.api.impl.requests.RegistrationUserInfoStepRequest
import com.lordedex.api.impl.responses.PrivacyPolicyDocument
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.view.UserInfoCardView
import app.ui.binding.FragmentRegistrationUserInfoStepBinding
import app.util.AppLogger
import app.util.ToastUtils
import app.viewmodel.RegistrationUserInfoViewModel.UiState

internal class RegistrationUserInfoStepFragment : RegistrationBaseFragment(),
    UserInfoCardView.UserIsTypingListener, UserInfoCardView.RegistrationUserInfoStepFragmentListener {
    private lateinit var binding:FragmentRegistrationUserInfoStepBinding

    private lateinit var registrationFragmentLayout: ScrollView
    /**
     * The card is kept on the fragment rather than the binding, so a recreated view can reattach
     * the same instance with its filled-in fields.
     */
    private lateinit var userInfoCardView: UserInfoCardView

    /**
     * Both values are zero until loadDimensions runs, so an earlier animation would snap instantly
     * to scrollY 0.
     */
    private var motionTimePeriod = 0
    private var downMotionOffset = 0


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentRegistrationUserInfoStepBinding.inflate(inflater, container, false)
        registrationFragmentLayout = binding.root
        return registrationFragmentLayout
    }

    /**
     * The card survives view destruction, so its callbacks are cleared here and attached again in
     * onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        userInfoCardView.apply {
            setOnUserIsTypingListener(null)
            setOnRegistrationUserInfoStepFragmentListener(null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must precede the apply block below, because reading the lateinit card before it is
        // assigned throws.
        setupUserInfoCard()
        loadDimensions()
        userInfoCardView.apply {

            setOnUserIsTypingListener(this@RegistrationUserInfoStepFragment)
            setOnRegistrationUserInfoStepFragmentListener(this@RegistrationUserInfoStepFragment)
        }
        registrationUserInfoViewModel.initRecaptcha(getString(R.string.captcha_site_key))
    }

    /**
     * Direct sign-up sends the privacy map when business registration is allowed. Otherwise it
     * sends an empty map if no privacy options were loaded, or it goes to the review screen with
     * no business entity or documents.
     */
    private fun submitRegistration(builder: RegistrationUserInfoStepRequest.Builder) {
        if(registrationUserInfoViewModel.isBusinessRegistrationAllowed()) {
            registrationUserInfoViewModel.submitSignUp(builder, buildPrivacyOptionMap())
        } else {
            if(privacyOptions.isNullOrEmpty()) {
                registrationUserInfoViewModel.submitSignUp(builder, HashMap())
            } else {
                addPrivacyOptions(builder, null, null)
            }
        }
    }

    /**
     * A null exception is treated as a missing captcha token. A non-null one is logged and its
     * message is shown, with a generic fallback.
     */
    private fun handleError(e: Exception?) {
        if(e == null) {
            AppLogger.logTagged("RegistrationUserInfoStepFragmentClass", "Captcha token null")
            ToastUtils.show(requireContext(), R.string.something_went_wrong)
        } else if(e is ApiException){
            val code = e.statusCode
            AppLogger.logTagged("RegistrationUserInfoStepFragmentClass", "Error while execute ApiException$code")
            // When an ApiException has no message, the generic text is shown with the status code
            // appended, for example code 7 gives the generic message followed by " 7".
            ToastUtils.show(requireContext(), e.message ?: (getString(R.string.something_went_wrong) + " " + code))
        } else {
            AppLogger.logTagged("RegistrationUserInfoStepFragmentClass", "Error while execute ${e.message}")
            ToastUtils.show(requireContext(), e.message ?: getString(R.string.something_went_wrong))
        }
    }

    /**
     * Does nothing when privacyOptions is null, so the flow stalls silently unless
     * PolicyOptionsState arrived first.
     */
    private fun addPrivacyOptions(builder: RegistrationUserInfoStepRequest.Builder, businessEntity:BusinessEntity?, documents:List<PrivacyPolicyDocument>?) {
        privacyOptions?.let {
            sharedRegistrationViewModel.showUserInfoReview(builder, it, businessEntity, documents)
        }
    }

    override fun onRegistrationSubmit(registrationUserInfoStepRequestBuilder: RegistrationUserInfoStepRequest.Builder, inviteCode: String) {
        registrationUserInfoViewModel.executeCaptchaAndProceed(registrationUserInfoStepRequestBuilder, inviteCode)
    }

    private fun observeViewState(it: UiState) {
        when (it) {
            is UiState.ProgressState -> showLoadingDialog(it.progressMessageId)
            is UiState.IdleState -> dismissLoading()
            is UiState.SignUpErrorState -> errorDialogHandler?.invoke(it.error)
            is UiState.ErrorState -> it.error?.let {
                errorSnackbarHandler.invoke(it)
            }
            is UiState.PolicyOptionsState -> {
                // Stored so a later BuilderState or BusinessEntityState can choose between direct
                // sign-up and the review screen.
                privacyOptions = it.privacyOptionList
                userInfoCardView.setPrivacyPolicyDocuments(it.privacyPolicyDocumentList)
            }
            is UiState.SignUpCompleteState -> {
                // The profile is switched and the options menu is rebuilt before success is
                // reported. Loading profile types then starts the chain that ends in
                // RegistrationFlowLoadedState.
                registrationUserInfoViewModel.switchToBusinessProfile()
                (activity as? MainActivity)?.invalidateOptionsMenu()
                onRegistrationSuccess()
                registrationUserInfoViewModel.loadProfileTypes()
                registrationUserInfoViewModel.resetPushNotifications()
            }
            is UiState.ProfileTypesLoadedState -> {
                registrationUserInfoViewModel.loadRegistrationFlow()
            }
            is UiState.RegistrationFlowLoadedState -> {
                sharedRegistrationViewModel.navigateToScreen()
            }
            is UiState.BuilderState -> {
                submitRegistration(it.registrationUserInfoStepRequestBuilder)
            }
            is UiState.BusinessEntityState -> {
                addPrivacyOptions(it.registrationUserInfoStepRequestBuilder, it.businessEntity, it.documents)
            }
            is UiState.InviteCodeState -> {
                registrationUserInfoViewModel.loadBusinessEntityByInvite(it.registrationUserInfoStepRequestBuilder, it.inviteCode)
            }
            is UiState.ExceptionState -> {
                handleError(it.exception)
            }
        }
    }

    private fun setupUserInfoCard() {
        binding.bottomTopCard.let {
            // back from the policies step: the form the customer filled (country, agreements) comes back as it was
            val filled = ::userInfoCardView.isInitialized
            if (!filled) userInfoCardView = UserInfoCardView(requireContext()).apply {
                setAcceptMemberAgreementEnabled(false)
                setMarketMemberAgreementEnabled(false)
            }
            (userInfoCardView.parent as? ViewGroup)?.removeView(userInfoCardView)
            it.visibility = View.VISIBLE
            it.addView(userInfoCardView)
            userInfoCardView.setPassWordRules(registrationUserInfoViewModel.passwordRules)
            binding.registrationSignInInstead.setOnClickListener { onNextClicked(it) }
            // Privacy documents are fetched only for a new card, because a reused card already
            // holds them.
            if (!filled) registrationUserInfoViewModel.fetchPrivacyDocumentsAndOptions()
            // The invite-code field is shown or hidden on every setup, so a change in the
            // business-to-business setting takes effect when the view is recreated.
            userInfoCardView.setInviteCodeVisible(registrationUserInfoViewModel.isBusinessToBusinessEnabled())
        }

    }

    private fun onNextClicked(view: View) {
        sharedRegistrationViewModel.resetState()
    }

    /**
     * Converts dp integers from resources into pixels: an offset of 100 dp at density 2.0 becomes
     * 200 px, truncated by toInt.
     */
    private fun loadDimensions() {
        val typedValue2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.user_info_card_buffer_view_height).toFloat(), resources.displayMetrics)
        motionTimePeriod = resources.getInteger(R.integer.user_info_card_motion_time_period)
        downMotionOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.user_info_card_down_motion_offset).toFloat(), resources.displayMetrics).toInt()
    }

    private fun scrollToBottom() {
        // Animates the scroll view's scrollY property from its current value to the pixel offset
        // over motionTimePeriod milliseconds.
        ObjectAnimator.ofInt(binding.scrollUserInfo, "scrollY", downMotionOffset).apply {
            duration = motionTimePeriod.toLong()
            start()
        }
    }

    private fun scrollToTop() {
        ObjectAnimator.ofInt(binding.scrollUserInfo, "scrollY", 0).apply {
            duration = motionTimePeriod.toLong()
            start()
        }
    }

    override fun getScreenName(): String {
        return getString(R.string.registration_sign_up_screen_shown)
    }

    override fun onResume() {
        super.onResume()
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so the typing
        // scroll has room to move.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Returning to a hidden fragment always resets the form to its top.
        if (!hidden) {
            scrollToTop()
        }
    }

    /**
     * The card reports a typing state: true moves the form down by the offset, and false moves it
     * back to the top.
     */
    override fun onTypingChanged(down: Boolean) {
        if (isResumed2()) {
                    if (down)
                        scrollToBottom()
                    else
                        scrollToTop()
        }
    }

    companion object {
        fun createFragment(): RegistrationUserInfoStepFragment {
            return RegistrationUserInfoStepFragment()
        }
    }


    override fun setUpViews() {
        // the step back from the policies: the state it handled before is not handled again
        val handled = registrationUserInfoViewModel.getStateLiveData().value
        // LiveData replays its latest value to a new observer. The identity check skips only that
        // exact replayed object, so a newly posted state passes even if it equals the old one.
        registrationUserInfoViewModel.getStateLiveData().observe(viewLifecycleOwner){ it?.takeIf { it !== handled }?.let { observeViewState(it) } }
    }
}
