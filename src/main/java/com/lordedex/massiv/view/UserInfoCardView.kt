/*
 * Registration card that collects name, email, phone, password, membership number, invite code and
 * agreement checkboxes, validates them through the ValidatingFormCardView base, and on sign-up
 * hands a filled RegistrationUserInfoStepRequest.Builder to a fragment listener. The init block
 * inflates the layout and calls initialize, which registers the validating views and hides the
 * password requirement rows. setPassWordRules makes this view the password validator's listener,
 * whose callbacks restyle the requirement rows and toggle the warning card. Focus and status
 * callbacks tell a typing listener whether a password field is active. Click and country listeners
 * are bound on attach and cleared on detach.
 */
package com.lordedex.massiv.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.binding.UserInfoCardBinding
import app.util.MembershipNumberRule
import app.util.PhoneUtil
import app.util.PrivacyPolicyLinks
import com.gigcarshare.R
import com.lordedex.api.impl.requests.PrivacyAgreementRequest
import com.lordedex.api.impl.requests.RegistrationUserInfoStepRequest
import com.lordedex.api.impl.responses.PrivacyPolicyDocument
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.RegistrationMembershipAgreementActivity
import com.lordedex.massiv.validation.PasswordRules
import validator.PasswordValidator

/**
 * userInfoCardView
 * Setup UI and handle user action when input information.
 */
class UserInfoCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ValidatingFormCardView(context, attrs, defStyleAttr), PasswordValidator.Listener,
    View.OnFocusChangeListener, ValidatingView.FocusListener {
    /**
     * Called on status changes of edit-text fields and on focus changes, with true when the active
     * field is a password field.
     */
    interface UserIsTypingListener {
        fun onTypingChanged(isPassword: Boolean)
    }

    /**
     * Receives the assembled request builder plus the raw invite code; this view sends no request
     * itself.
     */
    interface RegistrationUserInfoStepFragmentListener {
        fun onRegistrationSubmit(builder: RegistrationUserInfoStepRequest.Builder, inviteCode: String)
    }

    /**
     * Filled by initialize. The getter returns this same list, so the base class works on the live
     * registrations.
     */
    private var validatingViews: MutableList<ValidatingView> = ArrayList()
    override fun getValidatingViews(): MutableList<ValidatingView> {
        return validatingViews
    }

    private val binding: UserInfoCardBinding
    private var userIsTypingListener: UserIsTypingListener? = null
    private var fragmentListener: RegistrationUserInfoStepFragmentListener? = null
    /**
     * Maps each validating EditText to whether it is a password field. It is rebuilt by
     * setOnUserIsTypingListener and read by onFocusChange.
     */
    private val focusStates: MutableMap<EditText, Boolean?> = HashMap<EditText, Boolean?>()
    /**
     * Null until setPassWordRules runs; onPasswordRulesChanged restyles nothing while it is null.
     */
    private var passwordRules: PasswordRules? = null

    /**
     * Converted into the privacy agreements of the sign-up request. It stays empty unless
     * documents are supplied, so no agreements are sent by default.
     */
    private var privacyPolicyDocuments: List<PrivacyPolicyDocument> = ArrayList()

    /**
     * binding must be assigned before initialize runs, because initialize reads it.
     */
    init {
        val inflater = LayoutInflater.from(context)
        binding = UserInfoCardBinding.inflate(inflater, this, true)
        initialize()
    }

    override fun getDebouncingButton(): DebouncingButton {
        return binding.registrationSignUpButton
    }

    @SuppressLint("StringFormatMatches")
    fun setPassWordRules(passwordRules: PasswordRules) {
        this.passwordRules = passwordRules
        // Only the first PasswordValidator found gets this view as listener and the rules. With a
        // null validator list nothing is wired, but the minimum-length text is still set.
        val validators = binding.password.validators
        if (validators != null) {
            for (validator in validators) {
                if (validator is PasswordValidator) {
                    validator.listener = this@UserInfoCardView
                    validator.rules = passwordRules
                    break
                }
            }
        }
        binding.validationFieldMin.text = context.getString(R.string.password_requirements_characters, passwordRules.minChars)
    }

    fun setAcceptMemberAgreementEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            binding.acceptMemberAgreement.visibility = View.VISIBLE
            binding.textMembershipAgreementLink.visibility = View.VISIBLE
        } else {
            binding.acceptMemberAgreement.visibility = View.GONE
            binding.textMembershipAgreementLink.visibility = View.GONE
        }
        // When disabled, the checkbox is hidden, checked and locked, so it is left accepted. When
        // enabled, it is shown unchecked for the user to tick.
        binding.acceptMemberAgreement.isChecked = !isEnabled
        binding.acceptMemberAgreement.isEnabled = isEnabled
    }

    /**
     * Same pattern as setAcceptMemberAgreementEnabled, applied to the market-specific agreement
     * checkbox and link.
     */
    fun setMarketMemberAgreementEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            binding.marketAcceptMemberAgreement.visibility = View.VISIBLE
            binding.marketTextMembershipAgreementLink.visibility = View.VISIBLE
        } else {
            binding.marketAcceptMemberAgreement.visibility = View.GONE
            binding.marketTextMembershipAgreementLink.visibility = View.GONE
        }
        binding.marketAcceptMemberAgreement.isChecked = !isEnabled
        binding.marketAcceptMemberAgreement.isEnabled = isEnabled
    }

    fun setOnRegistrationUserInfoStepFragmentListener(listener: RegistrationUserInfoStepFragmentListener?) {
        fragmentListener = listener
    }

    /**
     * Rewires focus handling for every validating edit text. Password fields report directly to
     * onFocusChange; the others use this view as their FocusListener. Both kinds are recorded in
     * focusStates.
     */
    fun setOnUserIsTypingListener(listener: UserIsTypingListener?) {
        userIsTypingListener = listener

        focusStates.clear()
        for (validatingView in validatingViews) {
            if (validatingView is ValidatingEditText) {
                val validatingEditText: ValidatingTextView = validatingView
                val editText = validatingEditText.editText
                if (validatingEditText.isPasswordType) {
                    editText.onFocusChangeListener = this
                } else {
                    validatingView.setOnValidatingEditTextFocusChangeListener(this)
                }
                focusStates[editText] = validatingEditText.isPasswordType
            }
        }
    }

    fun setPrivacyPolicyDocuments(privacyPolicyDocuments: List<PrivacyPolicyDocument>) {
        this.privacyPolicyDocuments = privacyPolicyDocuments
        // An empty list is stored but leaves the checkbox visibility and the links untouched.
        if (privacyPolicyDocuments.isNotEmpty()) {
            enableAgreementCheckboxes(privacyPolicyDocuments)
            // The link callback opens the agreement screen only when both the link context and the
            // link are non-null.
            PrivacyPolicyLinks.setPrivacyPolicyCheckboxes(
                context,
                privacyPolicyDocuments,
                binding.textMembershipAgreementLink,
                binding.marketTextMembershipAgreementLink,
                { linkContext, title, link ->
                    if (linkContext != null && link != null) {
                        RegistrationMembershipAgreementActivity.start(linkContext, title, link)
                    }
                    null
                },
            )
        }
    }

    fun setInviteCodeVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.inviteCodeView.root.visibility = View.VISIBLE
        } else {
            binding.inviteCodeView.root.visibility = View.GONE
        }
    }

    private fun showPasswordWarning() {
        binding.validationCard.visibility = View.VISIBLE
    }

    /**
     * Each document enables one checkbox: one with a marketId enables the market agreement, any
     * other enables the general one. For example, one general and one market document make both
     * visible. Repeated documents of the same kind just re-enable the same box.
     */
    private fun enableAgreementCheckboxes(privacyPolicyDocuments: List<PrivacyPolicyDocument>) {
        for (privacyPolicyDocument in privacyPolicyDocuments) {
            if (privacyPolicyDocument.marketId != null) {
                setMarketMemberAgreementEnabled(true)
            } else {
                setAcceptMemberAgreementEnabled(true)
            }
        }
    }

    private fun hidePasswordWarning() {
        binding.validationCard.visibility = View.GONE
    }

    private fun bindSignUpClick() {
        // setOnClickListener replaces any earlier listener, so attaching again does not stack
        // click handlers.
        getDebouncingButton().setOnClickListener { handleSignUp(it) }
    }

    /**
     * [handleSignUp]
     * click event handler of sign up button hit
     * @param view the button which clicked
     */
    private fun handleSignUp(view: View) {
        // Without a fragment listener a click does nothing, not even the phone check.
        if (fragmentListener != null) {
            val phoneNumber = phoneNumber
            // The phone is checked first. An invalid number shows an error on the phone field and
            // skips the membership-number check entirely.
            if (PhoneUtil.isValidNumber(phoneNumber)) {
                // A null or empty membership number is sent as null. A non-empty one must pass
                // MembershipNumberRule; otherwise its error is shown and submission stops.
                var membershipNumber = binding.membershipNumberView.getMembershipNumber()
                if (membershipNumber != null) {
                    if (membershipNumber.isEmpty()) {
                        membershipNumber = null
                    } else {
                        val membershipNumberRule = MembershipNumberRule()
                        // The !! throws if the Lordedex instance has no settings when sign-up is
                        // pressed.
                        val settings = Lordedex.getInstance().settings!!
                        val shouldCollectMembershipNumber = settings.getShouldCollectMembershipNumber()
                        val membershipNumberValidation = membershipNumberRule.validate(
                            membershipNumber,
                            shouldCollectMembershipNumber,
                            context.getString(R.string.registration_aaa_number_error_invalid_number),
                            context.getString(R.string.registration_aaa_number_error_wrong_length)
                        )
                        val isValidMembershipNumber = membershipNumberValidation.isValid
                        val membershipValidationErrorMessage = membershipNumberValidation.errorMessage
                        if (!isValidMembershipNumber) {
                            binding.membershipNumberView.setErrorMessage(membershipValidationErrorMessage)
                            return
                        }
                    }
                }
                // The request carries rounded coordinates from LocationUtil. The invite code goes
                // into the request as the business activation code and is also passed separately
                // to the listener.
                val roundedLatLng = LocationUtil.roundedLatLng
                val requestBuilder = RegistrationUserInfoStepRequest.Builder(roundedLatLng.latitude, roundedLatLng.longitude)
                    .email(binding.userInfoVitals.email.getText())
                    .firstName(binding.userInfoVitals.firstName.getText())
                    .lastName(binding.userInfoVitals.lastName.getText())
                    .membershipNumber(membershipNumber)
                    .phoneNumber(phoneNumber)
                    .password(binding.password.getText())
                    .privacyAgreements(PrivacyAgreementRequest.convert(privacyPolicyDocuments))
                    .businessActivationCode(binding.inviteCodeView.inviteCodeInput.getText())

                fragmentListener?.onRegistrationSubmit(requestBuilder, binding.inviteCodeView.inviteCodeInput.getText())
            } else {
                binding.userInfoVitals.phone.showError(
                    resources.getString(R.string.phone_number_error)
                )
            }
        }
    }

    private fun bindCountryChange() {
        binding.userInfoVitals.apply {
            // Links the phone text view to the picker so the picker can build the full number with
            // its country code.
            countryCodePicker.registerCarrierNumberEditText(phone.textView)
            countryCodePicker.setOnCountryChangeListener {
                countryCodePicker.selectedCountryNameCode
            }
        }
    }

    /**
     * [resetFieldVisibility] Reset all views to original setting
     */
    private fun resetFieldVisibility() {
        // All requirement rows start hidden; onPasswordRulesChanged reveals only the rows the
        // rules require.
        binding.validationCard.visibility = GONE
        binding.validationFieldMin.visibility = GONE
        binding.validationFieldLowercase.visibility = GONE
        binding.validationFieldsUppercase.visibility = GONE
        binding.validationFieldsNumber.visibility = GONE
        binding.validationFieldsSpecial.visibility = GONE
        // The membership field shows only when required. The password field's keyboard action then
        // moves on to the next field; otherwise it finishes input with Done.
        if (binding.membershipNumberView.isRequired()) {
            binding.membershipNumberView.visibility = VISIBLE
            binding.password.imeOptions = EditorInfo.IME_ACTION_NEXT
        } else {
            binding.membershipNumberView.visibility = GONE
            binding.password.imeOptions = EditorInfo.IME_ACTION_DONE
        }
    }

    /**
     * [applyPasswordRequirementStyle]  handles the visual styling for different password requirements
     * icon
     * text color
     */
    private fun applyPasswordRequirementStyle(
        isValid: Boolean,
        requirementView: TextView?
    ) {
        val drawableIcon: Int
        val textColor: Int

        // Picks a matching icon and colour pair: valid or invalid, never mixed.
        if (isValid) {
            drawableIcon = R.drawable.ico_valid
            textColor = R.color.registration_validation_password_requirement_valid
        } else {
            drawableIcon = R.drawable.ico_invalid
            textColor = R.color.registration_validation_password_requirement_invalid
        }

        // A null view makes both calls no-ops. The icon goes on the left side only.
        requirementView?.setCompoundDrawablesWithIntrinsicBounds(drawableIcon, 0, 0, 0)
        requirementView?.setTextColor(ContextCompat.getColor(context, textColor))
    }

    /**
     * [onPasswordRulesChanged]
     * Updates the states and styles of the individual password requirements
     * and shows the validation box while a non-empty password breaks a rule
     */
    override fun onPasswordRulesChanged(
        lowerCaseValid: Boolean,
        upperCaseValid: Boolean,
        numberValid: Boolean,
        specialValid :Boolean,
        hasMinChars: Boolean,
        hasMaxChars:Boolean,
    ) {

        val rules = passwordRules
        // Nothing is restyled until setPassWordRules has stored rules.
        rules?.let {
            /**
             * [processField]
             * Apply style to each field
             */
            fun processField(
                requirementNeeded: Boolean,
                visibility: Int,
                isValid: Boolean,
                view: TextView
            ) {
                // Rows for rules that are not required keep their current visibility, which is
                // hidden after resetFieldVisibility.
                if (requirementNeeded) {
                    view.visibility = visibility
                    applyPasswordRequirementStyle(isValid, view)
                }
            }

            /**
             * [ifHasError]
             * check error
             */
            fun ifHasError(
                requirementNeeded: Boolean,
                isValid: Boolean,
                condition: Boolean
            ): Boolean {
                // A rule that is not required never counts as an error. A required one counts only
                // when it is invalid and the condition holds, for example a minimum of more than
                // zero.
                return if (requirementNeeded) {
                    !isValid && condition
                } else {
                    false
                }
            }

            // ✅ Apply logic for min characters
            if (it.minChars > 0) {
                processField(
                    requirementNeeded = true,
                    visibility = VISIBLE,
                    isValid = hasMinChars,
                    view = binding.validationFieldMin
                )
            }
            val requiredLowerCase: Boolean = it.requireLowercase
            processField(requiredLowerCase, VISIBLE, lowerCaseValid, binding.validationFieldLowercase)

            // ✅ Uppercase check
            val requiredUpperCase: Boolean = it.requireUppercase
            processField(
                requiredUpperCase, VISIBLE,
                upperCaseValid, binding.validationFieldsUppercase
            )

            // ✅ Number check
            val requiredNumber: Boolean = it.requireNumber
            processField(
                requiredNumber, VISIBLE, numberValid, binding.validationFieldsNumber
            )
            val requiredSpecial = it.requireSpecial
            processField(
                requiredSpecial, VISIBLE, specialValid, binding.validationFieldsSpecial
            )

            // The maximum length has no row but still counts here. Example: uppercase required,
            // minChars 8, maxChars 0, password "abcdefgh". Uppercase is invalid, so hasError is
            // true; the length meets the minimum, and the max rule is ignored because maxChars is
            // 0.
            val hasError = ifHasError(
                requiredLowerCase,
                lowerCaseValid,
                true
            ) ||
                    ifHasError(requiredUpperCase, upperCaseValid, true) ||
                    ifHasError(requiredNumber, numberValid, true) ||
                    ifHasError(requiredSpecial, specialValid, true) ||
                    ifHasError(true, hasMinChars, it.minChars > 0) ||
                    ifHasError(true, hasMaxChars,it.maxChars > 0)

            if (hasError) {
                // With an empty password the card stays hidden even while rules fail, so a blank
                // field shows no warning.
                if (binding.password.getText().isEmpty()) {
                    hidePasswordWarning()
                } else {
                    showPasswordWarning()
                }
            } else {
                hidePasswordWarning()
            }
        }
    }

    /**
     * [onStatusChanged]
     * toggles the "shown as" text by the validity of the name fields
     * and notifies the typing listener
     */
    override fun onStatusChanged(
        validatingView: ValidatingView,
        isValid: Boolean
    ) {
        // The base class handles the status change before the name check and the typing notice
        // run.
        super.onStatusChanged(validatingView, isValid)
        if (validatingView is ValidatingEditText) {
            val validatingEditText: ValidatingTextView = validatingView
            // Only fields with name checking re-evaluate the "shown as" text. It is hidden while
            // any name-type field is invalid; for example, a valid first name with an invalid last
            // name hides it.
            if (validatingEditText.isNameCheckEnabled) {
                val isThereAnyNameFieldInvalid = validatingViews
                    .filter { editText -> editText is ValidatingEditText }
                    .map { editText -> editText as ValidatingEditText }
                    .any { nameEditText -> nameEditText.isNameType && !nameEditText.valid }

                if (isThereAnyNameFieldInvalid) {
                    binding.userInfoVitals.shownAsText.visibility = GONE
                } else {
                    binding.userInfoVitals.shownAsText.visibility = VISIBLE
                }
            }
            // Any status change of an edit-text field counts as typing and reports whether that
            // field is a password field.
            userIsTypingListener?.onTypingChanged(validatingEditText.isPasswordType)
        }
    }

    /**
     * [onFocusGained]
     * notifies the typing listener that a non-password field got the focus
     */
    override fun onFocusGained() {
        userIsTypingListener?.onTypingChanged(false)
    }

    /**
     * [getPhoneNumber]
     * get phone number with its country code prefix
     * @return phone number
     */
    val phoneNumber: String
        get() {
            // Registers the phone text view with the picker on every read, then returns the
            // picker's full number with its plus-prefixed country code.
            binding.userInfoVitals.apply {
                countryCodePicker.registerCarrierNumberEditText(
                    phone.textView
                )
            }
            return binding.userInfoVitals.countryCodePicker.fullNumberWithPlus
        }

    /**
     * [onAttachedToWindow]
     * binds the country change and sign up click listeners
     */
    override fun onAttachedToWindow() {
        // Calls the superclass first, then binds both listeners; onDetachedFromWindow clears them
        // again.
        super.onAttachedToWindow()
        bindCountryChange()
        bindSignUpClick()
    }

    /**
     * [onDetachedFromWindow]
     * removes the listeners bound in [onAttachedToWindow]
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.userInfoVitals.countryCodePicker.setOnCountryChangeListener(null)
        getDebouncingButton().setOnClickListener(null)
    }

    /**
     * [initialize]
     * registers the views to validate and resets the field visibility
     */
    override fun initialize() {
        // These calls append, so running initialize twice would register every view again. The
        // views are added before super.initialize, which works on getValidatingViews.
        validatingViews.add(binding.userInfoVitals.firstName)
        validatingViews.add(binding.userInfoVitals.lastName)
        validatingViews.add(binding.userInfoVitals.email)
        validatingViews.add(binding.userInfoVitals.phone)
        validatingViews.add(binding.password)
        validatingViews.add(binding.acceptMemberAgreement)
        validatingViews.add(binding.marketAcceptMemberAgreement)
        validatingViews.add(binding.membershipNumberView.membershipNumberText)
        super.initialize()
        // Runs after super.initialize, so its visibility choices are applied last.
        resetFieldVisibility()
        binding.userInfoVitals.countryCodePicker.selectedCountryNameCode
        // The button starts enabled; field checks happen when it is clicked in handleSignUp.
        binding.registrationSignUpButton.setEnabledWithAlpha(true)
    }

    /**
     * [onFocusChange]
     * notifies the typing listener whether the focused field is a password field
     * @param editText focused view
     * @param hasFocus     has the focus?
     */
    override fun onFocusChange(editText: View, hasFocus: Boolean) {
        if (hasFocus) {
            // Only gaining focus notifies the listener. A view missing from focusStates counts as
            // non-password.
            val isPassword = focusStates[editText] ?: false
            userIsTypingListener?.onTypingChanged(isPassword)
        }
    }
}
