/*
 * Lets the user request a password reset by phone or by email, depending on the notification mode
 * read from the shared Lordedex settings. onCreateView inflates the binding and reads that mode,
 * and onViewCreated then hides the unused input and wires the send button, so the mode is set
 * before it is first read. On send, the SMS path builds and checks an international number while
 * the email path sends the typed text. On success an alert shows the first returned message and
 * the fragment is dismissed. Any other mode leaves the layout untouched and the button has no
 * effect.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.util.DialogUtil
import app.util.PhoneUtil
import app.ui.binding.ForgotPasswordDialogBinding
import com.gigcarshare.R
import com.hbb20.CountryCodePicker
import com.lordedex.api.impl.mapper.NotificationMode
import com.lordedex.api.interfaces.Lordedex

/**
 * The password reset screen
 */
class PasswordResetFragment : BaseFragment2() {

    /**
     * Lateinit and assigned in onCreateView, so reading it before then throws.
     */
    private lateinit var passwordResetNotificationNode : NotificationMode
    private lateinit var binding : ForgotPasswordDialogBinding

    /**
     * Kept as a field so the country-change listener can remove the current watcher before adding
     * the next one.
     */
    private var phoneNumberWatcher : PhoneNumberFormattingTextWatcher = PhoneNumberFormattingTextWatcher()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = ForgotPasswordDialogBinding.inflate(inflater, container, false )
        // The !! throws if settings are not loaded yet.
        passwordResetNotificationNode = Lordedex.getInstance().settings!!.passwordResetNotificationType

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        when (passwordResetNotificationNode) {

            NotificationMode.SMS -> {
                // Only the email field is hidden here, and the phone layout keeps its layout
                // visibility.
                binding.emailEdit.visibility = View.GONE
                setupPhoneInput(binding.countryCodePicker, binding.phoneEdit)
            }

            NotificationMode.EMAIL -> {
                binding.emailEdit.visibility = View.VISIBLE
                binding.phoneLayout.visibility = View.GONE
            }

            else -> {
            // Do nothing
            }
        }

        binding.sendResetButton.setOnClickListener {
            submitPasswordReset()
        }
    }

    private fun submitPasswordReset() {
        when (passwordResetNotificationNode) {
            NotificationMode.SMS -> {
                val fullNumber = getFullPhoneNumber(binding.countryCodePicker, binding.phoneEdit)
                // An invalid number only sets an error on the field, and no request is sent.
                if (PhoneUtil.isValidNumber(fullNumber)) {
                    sendResetLink(fullNumber, null)
                } else {
                    binding.phoneEdit.error = getString(R.string.phone_number_error)
                }
            }

            NotificationMode.EMAIL -> {
                // The text is sent as typed with phone null, so exactly one contact value goes
                // out.
                val email = binding.emailEdit.editText.text.toString()
                sendResetLink(null, email)
            }

            else -> {
                // Do nothing
            }
        }
    }

    /** returns the full phone number, including the country code and a leading "+" */
    private fun getFullPhoneNumber(countryCodePicker: CountryCodePicker, editText: EditText): String {
        // Registers the edit text again so the picker reads its current contents; with code 44 and
        // "7700900123" the result is "+447700900123".
        countryCodePicker.registerCarrierNumberEditText(editText)
        return countryCodePicker.fullNumberWithPlus
    }

    private fun sendResetLink(phone: String?, email: String?) {
        // The loading dialog is dismissed in the success callback below, and failures go to
        // errorDialogHandler.
        showLoadingDialog(R.string.progress_message_sending_change_password_request)
        Lordedex.getInstance().sendPasswordResetLink(phone, email, errorDialogHandler) { messages ->
            if (isResumed2()) {
                dismissLoading()

                // An empty or null message list gives an alert with an empty message.
                DialogUtil.buildAlert(context,
                    "",
                    if (messages.isNullOrEmpty()) "" else messages[0],
                    getString(R.string.password_reset_phone_confirm)
                ).show()

                // The alert is built on the context first, then this fragment closes.
                dismiss()
            }
        }
    }

    /**
     *  formats the phone input for the selected country and follows country changes
     */
    private fun setupPhoneInput(countryCodePicker: CountryCodePicker, phone: EditText) {
        countryCodePicker.registerCarrierNumberEditText(phone)
        // The watcher formats digits by the picker's country name code.
        phoneNumberWatcher = PhoneNumberFormattingTextWatcher(countryCodePicker.getSelectedCountryNameCode())

        phone.addTextChangedListener(phoneNumberWatcher)
        countryCodePicker.setOnCountryChangeListener {
            val selectedCountryNameCode = countryCodePicker.getSelectedCountryNameCode()
            // The old watcher is removed first so that two formatters never both rewrite the text.
            phone.removeTextChangedListener(phoneNumberWatcher)

            phoneNumberWatcher = PhoneNumberFormattingTextWatcher(selectedCountryNameCode)
            phone.addTextChangedListener(phoneNumberWatcher)
        }
    }

    companion object {
        val TAG = PasswordResetFragment::class.java.simpleName
    }

}
