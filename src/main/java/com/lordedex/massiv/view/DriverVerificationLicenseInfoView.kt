/*
 * Presents a card form for driver's licence details (name, number, two date fields and an optional
 * state) that can be filled from a scanned identity document, edited, validated and submitted.
 * Scanned data enters through setLicenseInfoFromScan. That method first decides whether the state
 * field is shown and builds the list of fields the base class validates, then copies
 * barcode-sourced values into the fields. The submit button passes the current field texts to the
 * listener given to setOnSubmitLicenseClickListener. Field texts survive view recreation through a
 * Bundle that wraps the parent's saved state.
 */
package com.lordedex.massiv.view

import listeners.ExceptionLogger
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.URLUtil
import app.ui.binding.DriverLicenseInfoBinding
import com.gigcarshare.R
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.WebViewActivity
import com.lordedex.massiv.ui.registration.identityverification.driver.IdentityVerificationData
import com.lordedex.massiv.ui.registration.identityverification.driver.ScanMethod
import com.lordedex.massiv.util.DateFormatUtils

class DriverVerificationLicenseInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ValidatingFormCardView(context, attrs, defStyle) {

    /**
     * Declared before the init block, so it is inflated and attached to this view before
     * initialize() touches its fields.
     */
    private val binding = DriverLicenseInfoBinding.inflate(LayoutInflater.from(context), this, true)
    private var onSubmitLicenseListener: ExceptionLogger? = null
    /**
     * Returned by getValidatingViews and empty until configureStateField runs, so validation
     * before a scan covers no fields.
     */
    private val validatingEditTexts = ArrayList<ValidatingEditText>()

    init {
        initialize()
    }

    /**
     * The name is trimmed of leading and trailing characters at or below a space, control
     * characters included. The other fields are passed as they stand. Nothing happens when no
     * listener is set.
     */
    private fun submitLicenseInfo(view: View) {
        onSubmitLicenseListener?.onSubmitLicenseInfo(binding.nameEdit.text.trim { it <= ' ' },
                binding.numberEdit.text,
                binding.expEdit.text,
                binding.dobEdit.text,
                binding.stateEdit.text)
    }
    /**
     * Returns false without touching any field unless the scan type is BARCODE or BARCODE_OCR.
     * Otherwise it overwrites the fields and returns true, which setLicenseInfoFromScan passes on
     * to validateAll.
     */
    private fun fillFieldsFromScan(data: IdentityVerificationData): Boolean {

        if (!hasBarcodeData(data)) {
            return false
        }

        val fullName = formatFullName(data)
        // An empty result from formatFullName leaves any existing name text in place.
        if(fullName.isNotEmpty()) {
            binding.nameEdit.setText(fullName)
        }
        binding.numberEdit.setText(data.lastName)
        // A null date leaves its field unchanged. A non-null date is rendered through
        // DateFormatUtils.formatDateLocalized with false as the second argument.
        if(data.issueDate != null){
            binding.expEdit.setText(DateFormatUtils.formatDateLocalized(data.issueDate, false))
        }
        if(data.expiryDate != null){
            binding.dobEdit.setText(DateFormatUtils.formatDateLocalized(data.expiryDate, false))
        }
        binding.stateEdit.setText(data.nationality)
        return true
    }

    private fun hasBarcodeData(data: IdentityVerificationData) =
            data.type == ScanMethod.BARCODE || data.type == ScanMethod.BARCODE_OCR

    /**
     * The state field becomes visible when the country matches any entry of the required-states
     * array, ignoring case. The country comes from data.middleName and falls back to the
     * preselected country string when that is null.
     */
    private fun configureStateField(data: IdentityVerificationData) {
        val requiredStates = context.resources.getStringArray(R.array.countries_address_state_required).toList()
        val country = data.middleName ?: context.getString(R.string.IXREREX_PRESELECTED_COUNTRY)

        requiredStates.forEach {
            if (it.equals(country, true)) {
                binding.stateEdit.visibility = View.VISIBLE
                // This ends only the current lambda call, not the loop, so the remaining entries
                // are still compared. The outcome is the same because visibility is already set.
                return@forEach
            }
        }

        // Visibility is read after the loop, so a state field made visible by an earlier call also
        // skips this branch.
        if (binding.stateEdit.visibility != View.VISIBLE) {
            validatingEditTexts.add(binding.nameEdit)
            validatingEditTexts.add(binding.numberEdit)
            validatingEditTexts.add(binding.expEdit)
            validatingEditTexts.add(binding.dobEdit)
            validatingEditTexts.add(binding.stateEdit)
            // Adding and then removing stateEdit leaves the list holding only the four other
            // fields, so a hidden state is never validated.
            validatingEditTexts.remove(binding.stateEdit)
        }
    }

    override fun getDebouncingButton(): DebouncingButton = binding.submitButton

    override fun initialize() {
        super.initialize()
        // The settings!! assertion throws when the API instance has no settings. With a valid
        // agreement URL, the disclaimer gets a tappable agreement link appended. Otherwise the
        // whole authorization text is hidden.
        if (URLUtil.isValidUrl(Lordedex.getInstance().settings!!.agreementPageUrl)) {
            val termsAgreementStringResId = R.string.drivers_license_disclaimer_member_agreement
            val termsAgreementString = context.getString(termsAgreementStringResId)
            val termsOfUse = SpannableString(termsAgreementString)
            // The span runs from 0 to the string's length, so tapping any part of the agreement
            // text opens the agreement page.
            termsOfUse.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebViewActivity.start(context,
                            context.getString(R.string.member_agreement_title),
                            Lordedex.getInstance().settings!!.agreementPageUrl)
                }
            }, 0, termsAgreementString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val builder = SpannableStringBuilder()
            builder.append(context.getString(R.string.drivers_license_disclaimer))
            builder.append(termsOfUse)
            binding.authorizationText.text = builder
            // Without LinkMovementMethod the TextView would not dispatch taps to the
            // ClickableSpan.
            binding.authorizationText.movementMethod = LinkMovementMethod.getInstance()
        } else {
            binding.authorizationText.visibility = View.GONE
        }
        getDebouncingButton().setOnClickListener { this@DriverVerificationLicenseInfoView.submitLicenseInfo(it) }
    }

    /**
     * Reads the keys written by onSaveInstanceState and hands the nested parent state back to the
     * superclass. Any other Parcelable goes to the superclass untouched. Validation then runs
     * quietly on the restored text.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is Bundle) {
            binding.nameEdit.setText(state.getString("com.gigcarshare.LicenseName"))
            binding.numberEdit.setText(state.getString("com.gigcarshare.LicenseNumber"))
            binding.expEdit.setText(state.getString("com.gigcarshare.LicenseExpiration"))
            binding.dobEdit.setText(state.getString("com.gigcarshare.DOB"))
            binding.stateEdit.setText(state.getString("com.gigcarshare.LicenseState"))
            super.onRestoreInstanceState(state.getParcelable("com.gigcarshare.InstanceState"))
        } else {
            super.onRestoreInstanceState(state)
        }

        validateAllQuietly()
    }

    /**
     * Wraps the parent state in a Bundle next to the five field texts, so onRestoreInstanceState
     * can separate them again.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val bundle = Bundle()
        bundle.putString("com.gigcarshare.LicenseName", binding.nameEdit.text)
        bundle.putString("com.gigcarshare.LicenseNumber", binding.numberEdit.text)
        bundle.putString("com.gigcarshare.LicenseExpiration", binding.expEdit.text)
        bundle.putString("com.gigcarshare.DOB", binding.dobEdit.text)
        bundle.putString("com.gigcarshare.LicenseState", binding.stateEdit.text)
        bundle.putParcelable("com.gigcarshare.InstanceState", superState)
        return bundle
    }

    /**
     * configureStateField must run first so the validating list is filled before validateAll
     * checks it.
     */
    fun setLicenseInfoFromScan(identityVerificationData: IdentityVerificationData) {
        configureStateField(identityVerificationData)
        val completedFields = fillFieldsFromScan(identityVerificationData)
        validateAll(completedFields)
    }

    fun setOnSubmitLicenseClickListener(listener: ExceptionLogger?) {
        onSubmitLicenseListener = listener
    }

    /**
     * Switches all five fields to editable, including a hidden state field. Nothing in this class
     * switches them back.
     */
    fun enableEditing() {
        binding.numberEdit.isTextEditable = true
        binding.nameEdit.isTextEditable = true
        binding.stateEdit.isTextEditable = true
        binding.expEdit.isTextEditable = true
        binding.dobEdit.isTextEditable = true
    }

    override fun getValidatingViews() = validatingEditTexts

    companion object {
        /**
         * Joins documentNumber and firstName with a space, so "Smith" and "Ann" give "Smith Ann".
         * Either part alone is returned as is, and both null give an empty string.
         */
        fun formatFullName(identityVerificationData: IdentityVerificationData): String {
            val lastName = identityVerificationData.documentNumber
            val first = identityVerificationData.firstName

            return if (lastName == null) {
                first ?: ""
            } else {
                if (first != null) {
                    "$lastName $first"
                } else {
                    lastName
                }
            }
        }
    }
}
