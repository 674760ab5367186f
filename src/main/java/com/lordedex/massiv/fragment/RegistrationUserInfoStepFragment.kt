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
    private lateinit var userInfoCardView: UserInfoCardView

    private var motionTimePeriod = 0
    private var downMotionOffset = 0


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentRegistrationUserInfoStepBinding.inflate(inflater, container, false)
        registrationFragmentLayout = binding.root
        return registrationFragmentLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        userInfoCardView.apply {
            onUserIsTypingListener = null
            onRegistrationUserInfoStepFragmentListener = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUserInfoCard()
        loadDimensions()
        userInfoCardView.apply {

            onUserIsTypingListener = this@RegistrationUserInfoStepFragment
            onRegistrationUserInfoStepFragmentListener = this@RegistrationUserInfoStepFragment
        }
        getRegistrationUserInfoViewModel().initRecaptcha(getString(R.string.captcha_site_key))
    }

    private fun submitRegistration(builder: RegistrationUserInfoStepRequest.Builder) {
        if(getRegistrationUserInfoViewModel().isBusinessRegistrationAllowed()) {
            getRegistrationUserInfoViewModel().submitSignUp(builder, buildPrivacyOptionMap())
        } else {
            if(getPrivacyOptions().isNullOrEmpty()) {
                getRegistrationUserInfoViewModel().submitSignUp(builder, HashMap())
            } else {
                addPrivacyOptions(builder, null, null)
            }
        }
    }

    private fun handleError(e: Exception?) {
        if(e == null) {
            AppLogger.logTagged("RegistrationUserInfoStepFragmentClass", "Captcha token null")
            ToastUtils.show(requireContext(), R.string.something_went_wrong)
        } else if(e is ApiException){
            val code = e.statusCode
            AppLogger.logTagged("RegistrationUserInfoStepFragmentClass", "Error while execute ApiException$code")
            ToastUtils.show(requireContext(), e.message ?: (getString(R.string.something_went_wrong) + " " + code))
        } else {
            AppLogger.logTagged("RegistrationUserInfoStepFragmentClass", "Error while execute ${e.message}")
            ToastUtils.show(requireContext(), e.message ?: getString(R.string.something_went_wrong))
        }
    }

    private fun addPrivacyOptions(builder: RegistrationUserInfoStepRequest.Builder, businessEntity:BusinessEntity?, documents:List<PrivacyPolicyDocument>?) {
        getPrivacyOptions()?.let {
            getSharedRegistrationViewModel().submitPrivacyOptions(builder, it, businessEntity, documents)
        }
    }

    override fun applyInviteCode(registrationUserInfoStepRequestBuilder: RegistrationUserInfoStepRequest.Builder, inviteCode: String) {
        getRegistrationUserInfoViewModel().executeCaptchaAndProceed(registrationUserInfoStepRequestBuilder, inviteCode)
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
                setPrivacyOptions(it.privacyOptions)
                userInfoCardView.privacyPolicyDocuments = it.privacyPolicyDocuments
            }
            is UiState.SignUpCompleteState -> {
                getRegistrationUserInfoViewModel().switchToBusinessProfile()
                (activity as? MainActivity)?.invalidateOptionsMenu()
                onRegistrationSuccess()
                getRegistrationUserInfoViewModel().loadProfileTypes()
                getRegistrationUserInfoViewModel().resetPushNotifications()
            }
            is UiState.ProfileTypesLoadedState -> {
                getRegistrationUserInfoViewModel().loadRegistrationFlow()
            }
            is UiState.RegistrationFlowLoadedState -> {
                getSharedRegistrationViewModel().onRegistrationFlowLoaded()
            }
            is UiState.BuilderState -> {
                submitRegistration(it.builder)
            }
            is UiState.BusinessEntityState -> {
                addPrivacyOptions(it.builder, it.businessEntity, it.documents)
            }
            is UiState.InviteCodeState -> {
                getRegistrationUserInfoViewModel().loadBusinessEntityByInvite(it.builder, it.inviteCode)
            }
            is UiState.ExceptionState -> {
                handleError(it.exception)
            }
        }
    }

    private fun setupUserInfoCard() {
        binding.bottomTopCard.let {
            userInfoCardView = UserInfoCardView(requireContext()).apply {
                acceptMemberAgreementEnabled = false
                marketMemberAgreementEnabled = false
            }
            it.visibility = View.VISIBLE
            it.addView(userInfoCardView)
            userInfoCardView.passWordRules = getRegistrationUserInfoViewModel().getPasswordRules()
            binding.registrationSignInInstead.setOnClickListener { onNextClicked(it) }
            getRegistrationUserInfoViewModel().fetchPrivacyDocumentsAndOptions()
            userInfoCardView.setInviteCodeVisible(getRegistrationUserInfoViewModel().isBusinessToBusinessEnabled())
        }

    }

    private fun onNextClicked(view: View) {
        getSharedRegistrationViewModel().onNextClicked()
    }

    private fun loadDimensions() {
        val typedValue2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.user_info_card_buffer_view_height).toFloat(), resources.displayMetrics)
        motionTimePeriod = resources.getInteger(R.integer.user_info_card_motion_time_period)
        downMotionOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.user_info_card_down_motion_offset).toFloat(), resources.displayMetrics).toInt()
    }

    private fun scrollToBottom() {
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
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            scrollToTop()
        }
    }

    override fun onMotionChanged(down: Boolean) {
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
        getRegistrationUserInfoViewModel().uiState.observe(viewLifecycleOwner){observeViewState(it)}
    }
}
