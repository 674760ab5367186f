/*
 * Runs the email-and-password sign-in. The button validates both fields and calls the login view
 * model, whose state stream then drives this screen through handleState. Both view models are
 * scoped to this fragment, so they outlive its view while the fragment sits on the back stack, and
 * the last login state reaches each new view again. The router opens the second-factor screen and
 * registration and takes the signed-in customer; it comes from the constructor or, after a
 * recreation, from MainActivity.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.ui.binding.FragmentLoginBinding
import app.util.DialogUtil
import app.viewmodel.LoginViewModel
import app.viewmodel.LoginViewModel.LoginViewState
import app.viewmodel.SessionViewModel
import app.viewmodel2.RegistrationFlowViewModelFactory
import com.gigcarshare.R
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.util.ErrorHandler
import com.lordedex.massiv.util.MainActivityRouter

/**
 * The sign-in screen: email and password. A second factor, when the server asks for one, is entered on
 * [LoginFragment]; "forgot password" opens [PasswordResetFragment].
 */
class SignInFragment() : ErrorHandlingFragment() {

    private lateinit var loginViewModel: LoginViewModel
    private lateinit var sessionViewModel: SessionViewModel
    private lateinit var binding: FragmentLoginBinding
    private var mainFlowController: MainActivityRouter? = null
    /** The state last handled: the view model keeps its last one and hands it again to each new view of this form. */
    private var handledState: LoginViewState? = null

    /**
     * A recreation by the system uses the empty constructor, so this router is then absent and
     * onCreate takes one from MainActivity.
     */
    constructor(mainFlowController: MainActivityRouter) : this() {
        this.mainFlowController = mainFlowController
    }

    companion object {
        @JvmStatic
        fun newInstance(mainFlowController: MainActivityRouter) = SignInFragment(mainFlowController)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? MainActivity)?.let { if (mainFlowController == null) mainFlowController = it.getFlowController() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginViewModel = ViewModelProvider(this, RegistrationFlowViewModelFactory(requireActivity().application, Lordedex.getInstance()))[LoginViewModel::class.java]
        sessionViewModel = ViewModelProvider(this, viewModelFactory { initializer { SessionViewModel(Lordedex.getInstance()) } })[SessionViewModel::class.java]
        loginViewModel.getState().observe(viewLifecycleOwner) { handleState(it) }

        binding.agencyLoginGroup.visibility = if (sessionViewModel.isBrandingActive()) View.VISIBLE else View.GONE
        // Exactly one sign-up button is visible: the web one when registration happens on the web,
        // the in-app one otherwise.
        val webRegistration = loginViewModel.shouldSkipRegistration()
        binding.webRegisterButton.visibility = if (webRegistration) View.VISIBLE else View.GONE
        binding.signUpInsteadButton.visibility = if (webRegistration) View.GONE else View.VISIBLE

        binding.signInButton.setOnClickListener { onSignInClick() }
        binding.forgotPasswordButton.setOnClickListener { PasswordResetFragment().show(parentFragmentManager, PasswordResetFragment.TAG) }
        binding.webRegisterButton.setOnClickListener { mainFlowController?.openRegistrationWebsite(requireActivity(), true) }
        binding.signUpInsteadButton.setOnClickListener { (activity as? MainActivity)?.let { mainFlowController?.openRegistration(it) } }
    }

    /** Both fields are required: an empty one shows its error and nothing is sent. */
    private fun onSignInClick() {
        // Both fields are validated before the check, so each one shows its own error. Calling
        // them inside the && would leave the password unchecked whenever the email is bad.
        val emailValid = binding.emailEditText.validate(true)
        val passwordValid = binding.passwordEditText.validate(true)
        if (emailValid && passwordValid) {
            // The email is trimmed; the password is sent as typed.
            loginViewModel.login(binding.emailEditText.text.trim(), binding.passwordEditText.text)
        }
    }

    private fun handleState(state: LoginViewState) {
        // a second factor opens its code screen once per sign-in, not again when Back or a sign-out shows this form
        if (state === handledState && state is LoginViewState.TwoFactorRequired) return
        // Any other repeated state, such as Loading, is handled again, so its dialog comes back
        // with the new view.
        handledState = state
        when (state) {
            is LoginViewState.Loading -> showLoadingDialog(state.messageResId)
            is LoginViewState.Ready -> dismissLoading()
            is LoginViewState.Offline -> {
                dismissLoading()
                DialogUtil.buildAlert(requireContext(), getString(R.string.offline_error_title),
                    getString(R.string.offline_error_body), getString(R.string.ok)).show()
            }
            is LoginViewState.LoginFailed -> ErrorHandler.handleErrorAsDialog(state.error, this, state.exceptionResourceIds)
            is LoginViewState.TwoFactorRequired -> mainFlowController?.let {
                // Added to the back stack so that Back returns to this form; the repeat of this
                // state that follows is skipped by the check above. Without a router nothing
                // opens.
                parentFragmentManager.beginTransaction().replace(R.id.content_frame, LoginFragment.newInstance(it))
                    .addToBackStack(null).commit()
            }
            is LoginViewState.LoginSucceeded -> {
                // On success the default profile mode is saved and push is registered only when
                // notifications are enabled. This happens before the activity and the router learn
                // of the sign-in. With no customer in the view model, the router is not told.
                loginViewModel.saveDefaultProfileMode()
                if (loginViewModel.isNotificationsEnabled()) {
                    loginViewModel.registerPushNotifications()
                }
                // the router's sign-in, as after the second factor: it checks the registration first
                (activity as? MainActivity)?.updateLoginState(true)
                loginViewModel.getCustomer()?.let { mainFlowController?.onCustomerLoggedIn(it) }
            }
            else -> {}
        }
    }
}
