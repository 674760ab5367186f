/*
 * Runs the code verification step of login. A text watcher enables submit only for a non-blank
 * code, submit shows a loading dialog and asks LoginViewModel to verify the device, and the
 * observed VerificationState drives the outcome. On success the host MainActivity is marked logged
 * in and the router receives the customer. On failure a toast is shown. The view model is created
 * in onViewCreated, so every handler that uses it runs only after the view exists.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.MfaVerificationBinding
import app.util.DialogUtil
import app.verification.VerificationState
import app.viewmodel.LoginViewModel
import app.viewmodel2.RegistrationFlowViewModelFactory
import com.gigcarshare.R
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.util.MainActivityRouter

class LoginFragment() :
        ErrorHandlingFragment() {

    private lateinit var loginViewModel: app.viewmodel.LoginViewModel
    private lateinit var binding: MfaVerificationBinding
    /**
     * Null when the system recreates the fragment through the no-arg constructor; onCreate then
     * takes the router from MainActivity.
     */
    private var mainFlowController: com.lordedex.massiv.util.MainActivityRouter? = null

    constructor(mainFlowController: MainActivityRouter) : this() {
        this.mainFlowController = mainFlowController
    }

    companion object {
        @JvmStatic
        fun newInstance(mainFlowController: com.lordedex.massiv.util.MainActivityRouter): com.lordedex.massiv.fragment.LoginFragment {
            return com.lordedex.massiv.fragment.LoginFragment(mainFlowController)
        }
    }

    private fun createTextWatcher(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // For example, a code of only spaces keeps submit disabled, and any visible
                // character enables it.
                binding.submitButton.isEnabled = charSequence.isNotBlank()
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        }
    }

    private fun handleLoginState(state: VerificationState) {
        when (state) {
            is VerificationState.Verified -> {
                // The loading dialog is dismissed before the checks below, so it closes even when
                // the customer is null or the host is not MainActivity.
                dismissLoading()
                val customer = loginViewModel.getCustomer()
                // Both conditions are required; otherwise verification succeeds without updating
                // login state or notifying the router.
                if (customer != null && activity is MainActivity) {
                    (activity as MainActivity).updateLoginState(true)
                    mainFlowController?.onCustomerLoggedIn(customer)
                }
            }
            is VerificationState.Failed -> {
                // Passes both the error and the message so the handler can build the toast for
                // this fragment.
                com.lordedex.massiv.util.ErrorHandler.handleErrorAsToast(state.error, this, state.message)
            }
        }
    }

    private fun onLoginClick(view: View) {
        // Returns before the loading dialog is shown when the fragment is detached, so no dialog
        // is left open.
        val context = context ?: return
        showLoadingDialog(R.string.progress_loading_title)
        loginViewModel.verifyDevice(context, binding.codeEditText.text.toString())
    }

    private fun onResetClick(view: View) {
        // The callback runs only with an error message and shows it in an alert with an OK button.
        context?.let { ctx ->
            loginViewModel.resendMfaCode(ctx) { errorMessage ->
                DialogUtil.buildAlert(
                    ctx,
                    ctx.getString(R.string.error),
                    errorMessage,
                    ctx.getString(R.string.ok)
                ).show()
            }
        }
    }

    private fun onBackClick(view: View) {
        (activity as? BaseActivity)?.showInfoSheet()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let { activity ->
            if (mainFlowController == null && activity is MainActivity) {
                // Fills the router only if the constructor did not supply one.
                mainFlowController = activity.getFlowController()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        binding = MfaVerificationBinding.inflate(inflater, viewGroup, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize ViewModel
        val factory = RegistrationFlowViewModelFactory(
            requireActivity().application,
            Lordedex.getInstance(),
        )
        // Scoped to this fragment, so the same view model and its state outlive view recreation.
        loginViewModel = ViewModelProvider(this, factory)[LoginViewModel::class.java]

        // Observe verification state
        loginViewModel.getVerificationState().observe(viewLifecycleOwner) { state ->
            handleLoginState(state)
        }

        // Setup UI
        binding.codeEditText.addTextChangedListener(createTextWatcher())
        binding.submitButton.setOnClickListener { onLoginClick(it) }
        binding.resendCode.setOnClickListener { onResetClick(it) }
        binding.helpButton.setOnClickListener { onBackClick(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
