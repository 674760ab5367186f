/*
 * Card for entering a phone number with a country picker. It validates the number before handing
 * the full number, with its plus sign, to an EditPhoneListener. Setup runs from onFinishInflate,
 * which calls initialize to register the phone input, capture the picker's first country and link
 * the picker to the input. countryNameCode follows the picker, survives instance-state saves and
 * is used when setPhoneNumber prefills the fields.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import com.gigcarshare.R
import app.ui.binding.CardEditPhoneBinding
import app.util.KeyboardUtils
import app.util.PhoneUtil

class AccountVerificationEditPhoneCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ValidatingFormCardView(context, attrs, defStyleAttr) {

    /**
     * Empty until initialize adds the phone input; getValidatingViews returns this same list.
     */
    private val validatingViews = mutableListOf<ValidatingView>()

    private val binding: CardEditPhoneBinding

    interface EditPhoneListener {
        /**
         * Invoked when the submit button is clicked.
         * @param phone The full phone number with a leading plus and country code
         */
        fun onPhoneNumberSubmitted(phone: String)

        /**
         * Invoked when the back button is clicked.
         */
        fun onCancelled()
    }

    private var editPhoneListener: EditPhoneListener? = null

    private var countryNameCode: String? = null

    init {
        binding = CardEditPhoneBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun getDebouncingButton(): DebouncingButton = binding.submitButton

    override fun getValidatingViews(): List<ValidatingView> = validatingViews

    override fun initialize() {
        // The input is added before super.initialize, so the list is already filled when the base
        // class runs.
        validatingViews.add(binding.phoneInput)
        countryNameCode = binding.countryCodePicker.selectedCountryNameCode
        setupCountryCodePicker()

        super.initialize()
        // The field is read at click time, so the back button follows whichever listener was set
        // last and does nothing while it is null.
        binding.backButton.setOnClickListener { editPhoneListener?.onCancelled() }
    }

    fun setOnEditPhoneCardClickListener(listener: EditPhoneListener?) {
        editPhoneListener = listener
        if(listener != null) {
            getDebouncingButton().setOnClickListener {
                val phoneNumber = binding.countryCodePicker.fullNumberWithPlus
                // PhoneUtil checks the picker's combined number. If the check fails, the listener
                // is not called and the phone input shows the error string.
                if(PhoneUtil.isValidNumber(phoneNumber)) {
                    listener.onPhoneNumberSubmitted(phoneNumber)
                } else {
                    binding.phoneInput.showError(resources.getString(R.string.phone_number_error))
                }
            }
        }
        else {
            getDebouncingButton().setOnClickListener(null)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initialize()
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Only a Bundle is unpacked, matching what onSaveInstanceState builds; any other state
        // goes straight to the superclass.
        if (state is Bundle) {
            countryNameCode = state.getString(STATE_COUNTRY_NAME_CODE)
            super.onRestoreInstanceState(state.getParcelable(STATE_INSTANCE))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val state = Bundle()
        val superState = super.onSaveInstanceState()
        state.putParcelable(STATE_INSTANCE, superState)
        state.putString(STATE_COUNTRY_NAME_CODE, countryNameCode)
        return state
    }

    fun setPhoneNumber(phoneNumber: String) {
        // Prefills the picker and input using the stored country code, then toggles the soft
        // keyboard for the phone input.
        PhoneUtil.setPhoneNumber(binding.countryCodePicker, binding.phoneInput, phoneNumber, countryNameCode)
        KeyboardUtils.toggleKeyboard(context, binding.phoneInput)
    }

    fun setupCountryCodePicker() {
        // Registering the input's text view lets fullNumberWithPlus combine the selected country
        // code with the typed digits.
        binding.countryCodePicker.registerCarrierNumberEditText(binding.phoneInput.textView)
        binding.countryCodePicker.setOnCountryChangeListener {
            countryNameCode = binding.countryCodePicker.selectedCountryNameCode
        }
    }

    companion object {
        private const val STATE_COUNTRY_NAME_CODE = "com.gigcarshare.CountryNameCode"
        private const val STATE_INSTANCE = "com.gigcarshare.InstanceState"
    }
}
