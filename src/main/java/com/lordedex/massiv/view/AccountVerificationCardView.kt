/*
 * Card that collects a verification code and hosts a nested edit-phone card. Its buttons are wired
 * to a caller-supplied VerificationActionListener. Setup runs in init, which inflates the binding
 * and then calls initialize. The two theme methods animate between the pin card and the nested
 * card.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.ui.binding.CardAccountVerificationBinding
import app.util.AnimationUtil

class AccountVerificationCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ValidatingFormCardView(context, attrs, defStyleAttr) {

    private val binding: CardAccountVerificationBinding

    interface VerificationActionListener {
        /**
         * Invoked when the submit button is clicked.
         * @param code The verification code
         */
        fun onSubmitCode(code: String)

        /**
         * Invoked when the resend button is clicked.
         */
        fun onCancelClicked()

        fun onResendClicked()
    }

    init {
        // binding is assigned before initialize because this class's getDebouncingButton and
        // getValidatingViews overrides both read it.
        binding = CardAccountVerificationBinding.inflate(LayoutInflater.from(context), this, true)
        initialize()
    }

    /**
     * Passes the pin card and the edit-phone card to the forward slide; applySecondaryTheme passes
     * the same pair, in the same order, to the backward slide.
     */
    fun applyPrimaryTheme(context: Context) {
        AnimationUtil.slideForward(context, binding.pinCardView, binding.editPhoneCardView)
    }

    fun applySecondaryTheme(context: Context) {
        AnimationUtil.slideBackward(context, binding.pinCardView, binding.editPhoneCardView)
    }

    fun setResendVisible(visible: Boolean) {
        binding.editPhoneNumber.visibility = if(visible) View.VISIBLE else View.GONE
    }

    override fun getDebouncingButton(): DebouncingButton = binding.submitCodeButton

    override fun getValidatingViews(): List<ValidatingView> = listOf(binding.verificationCodeInput)

    fun setButtonClickListener(listener: VerificationActionListener?) {
        if(listener != null) {
            // editPhoneNumber triggers onResendClicked and resendCodeButton triggers
            // onCancelClicked. The submit lambda reads the code input's text when the button is
            // clicked, not when the listener is set.
            binding.editPhoneNumber.setOnClickListener { listener.onResendClicked() }
            binding.resendCodeButton.setOnClickListener { listener.onCancelClicked() }
            binding.submitCodeButton.setOnClickListener { listener.onSubmitCode(binding.verificationCodeInput.getText()) }
        }
        else {
            binding.editPhoneNumber.setOnClickListener(null)
            binding.resendCodeButton.setOnClickListener(null)
        }
        // The clear button does not depend on the listener, so it is wired on every call,
        // including one with null.
        binding.clearCodeButton.setOnClickListener { clearCode() }
    }

    fun setConfirmCodeLabel(text: String) {
        binding.confirmCode.text = text
    }

    fun setOnEditPhoneCardClickListener(onEditPhoneNumberSubmitListener: AccountVerificationEditPhoneCardView.EditPhoneListener) {
        binding.editPhoneCardView.setOnEditPhoneCardClickListener(onEditPhoneNumberSubmitListener)
    }

    /**
     * Sends the number into the nested card's picker and input. setPhoneNumberLabel only changes
     * display text.
     */
    fun setPhoneNumber(phoneNumber: String) {
        binding.editPhoneCardView.setPhoneNumber(phoneNumber)
    }

    fun setPhoneNumberLabel(phoneNumber: String) {
        binding.phoneNumberText.text = phoneNumber
    }

    fun clearCode() {
        binding.verificationCodeInput.editText.text.clear()
    }
}
