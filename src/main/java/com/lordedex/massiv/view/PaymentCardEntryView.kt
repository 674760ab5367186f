/*
 * Provides a credit card entry form whose fields, visible sections and validation list depend on
 * the payment provider and app configuration. The layout is inflated when the view is built.
 * initialize() then builds the list of fields to validate, lets applyPaymentSettings choose the
 * zip code field and billing fields, and wires the submit button, card tag spinner and keyboard
 * actions. When a field's status changes, onStatusChanged updates the card icon, length limit and
 * CVV rules. On submit, the current field values are read into a CreditCardInput and handed to the
 * registered listener. Instance state keeps the non-sensitive fields in a Bundle across
 * recreation.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import app.util.AnalyticsTracker2
import app.util.AppConfig
import app.util.PhoneUtil
import app.util.PriceFormatter
import app.ui.binding.BillingInfoCardBinding
import com.gigcarshare.R
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Settings
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.adapter.CreditCardTagSpinnerAdapter
import com.lordedex.massiv.bean.CreditCardAddress
import com.lordedex.massiv.bean.CreditCardInput
import com.lordedex.massiv.bean.CreditCardOwner
import com.lordedex.massiv.util.BraintreePaymentHelper
import validators.MaxLengthValidator
import validators.MinLengthValidator
import validators.RegexValidator
import watchers.CardNumberTextWatcher

/**
 * Helper layout for a credit card input form which pre-validates fields.
 *
 * initialize() is called after the layout is inflated in the constructor to set up the validation
 * performed by this class.
 */
@Suppress("SameParameterValue")
class PaymentCardEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ValidatingFormCardView(context, attrs, defStyleAttr) {

    /**
     * Declared before the init block so that the layout is already inflated when initialize()
     * runs; Kotlin runs property initializers and init blocks in source order.
     */
    private val binding = BillingInfoCardBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Fields returned by getValidatingViews(); initialize() replaces this list, then
     * applyPaymentSettings adds to it and the zip code branch may remove from it.
     */
    private var validatingViews = ArrayList<ValidatingEditText>()

    private var submitListener: OnPaymentCardViewSubmitListener? = null
    /**
     * Assigned only in applyPaymentSettings, to either the 3DS or the Stripe zip code field;
     * reading it before that call throws, so every later use depends on initialize() having run.
     */
    private lateinit var cardBillingZipCodeView: ValidatingEditText

    init {
        initialize()
    }

    override fun getDebouncingButton(): DebouncingButton {
        return binding.buttonBillingSubmit
    }
    /**
     * The order matters: the base list is built first, applyPaymentSettings then picks the zip
     * code field the later branches read, and super.initialize() runs last, once the validating
     * list is settled.
     */
    override fun initialize() {
        setSaveEnabled(true)
        val settings = Lordedex.getInstance().settings!!
        // Only these five card fields are always validated; provider-specific fields are appended
        // afterwards.
        validatingViews = ArrayList(listOf(binding.creditCardEntryView.etCardNumber,
                binding.creditCardEntryView.etCardFirstName,
                binding.creditCardEntryView.etCardLastName,
                binding.creditCardEntryView.etCardExpiration,
                binding.creditCardEntryView.etCardCvv))
        applyPaymentSettings(settings)
        // Values are read from the fields at click time, not cached, so whatever is on screen when
        // the button is pressed is what the listener receives.
        binding.buttonBillingSubmit.setOnClickListener {
            if (submitListener != null) {
                // The spinner items are Pair(title, drawable id); a null title is passed on as an
                // empty string.
                val selectedCardTagItem = binding.creditCardEntryView.cardTagSpinner.selectedItem as Pair<String?, Int?>
                val cardTag = BraintreePaymentHelper.getCardTagBySelectedCardTagItem(context,
                        selectedCardTagItem.first ?: ""
                )
                val isCardDefault = binding.creditCardEntryView.cardDefaultSwitch.isChecked
                submitListener?.let { listener ->
                    val cardNumber = binding.creditCardEntryView.etCardNumber.getText()
                    val cardOwnerFirstName = binding.creditCardEntryView.etCardFirstName.getText()
                    val cardOwnerLastName = binding.creditCardEntryView.etCardLastName.getText()
                    val cardOwnerPhoneNumber = binding.creditCardEntryView.cardPhoneNumber.getText()
                    val owner = CreditCardOwner(cardOwnerFirstName, cardOwnerLastName, cardOwnerPhoneNumber)
                    val expMonthYear = binding.creditCardEntryView.etCardExpiration.getText()
                    val cvv = binding.creditCardEntryView.etCardCvv.getText()
                    val address = binding.creditCardEntryView.billingFields.etCardBillingAddress.getText()
                    val city = binding.creditCardEntryView.billingFields.etCardBillingCity.getText()
                    val zipcode = cardBillingZipCodeView.getText()
                    val state = binding.creditCardEntryView.billingFields.etCardBillingState.getText()
                    val billingAddress = CreditCardAddress(address, city, zipcode, state)
                    val input = CreditCardInput(cardNumber, owner, expMonthYear, cvv, billingAddress, cardTag, isCardDefault)
                    listener.onSubmit(input)
                }
            }
        }

        // Add text autoformatting for the creditcard number
        binding.creditCardEntryView.etCardNumber.editText.addTextChangedListener(CardNumberTextWatcher(binding.creditCardEntryView.etCardNumber.editText))

        // With the zip code required, CVV moves focus onward and the zip field becomes the last
        // one; without it, CVV is the last field. In both cases, multi-card support turns off
        // submitting on the done action.
        if (AppConfig.getCreditCardZipRequired()) {
            binding.creditCardEntryView.etCardCvv.setImeOptions(EditorInfo.IME_ACTION_NEXT)
            // Disable form submit on action done when multiple payment cards are supported.
            if (Lordedex.getInstance().settings!!.supportForMultiplePaymentCards) {
                submitFormOnActionDone = false
            } else {
                cardBillingZipCodeView.setImeOptions(EditorInfo.IME_ACTION_DONE)
            }
        } else {
            // If the settings payment provider is Stripe, zip code is required.
            if (Settings.PaymentProvider.STRIPE != settings.paymentProvider) {
                // Removes the zip code field from validation for every provider except Stripe. For
                // Braintree the 3DS zip field was never added, so this removal does nothing; for
                // other non-Stripe providers it removes the Stripe zip field that
                // applyPaymentSettings added.
                validatingViews.remove(cardBillingZipCodeView)
            }
            // Disable form submit on action done when multiple payment cards are supported.
            if (Lordedex.getInstance().settings!!.supportForMultiplePaymentCards) {
                submitFormOnActionDone = false
            } else {
                binding.creditCardEntryView.etCardCvv.setImeOptions(EditorInfo.IME_ACTION_DONE)
            }
        }

        // Display the credit card tag spinner.
        val cardTagAdapter: ArrayAdapter<Pair<String, Int>> = CreditCardTagSpinnerAdapter(context, getCardTagItems(context))
        cardTagAdapter.setDropDownViewResource(R.layout.credit_card_tag_spinner_dropdown_item)
        binding.creditCardEntryView.cardTagSpinner.setAdapter(cardTagAdapter)

        // Set selected value analytics tracking
        binding.creditCardEntryView.cardTagSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Rebuilds the item list to find the label for the chosen position; this is valid
                // only while the list order matches the adapter's.
                val selectedItem = getCardTagItems(context)[position].toString()
                println(selectedItem)
                AnalyticsTracker2.trackAnalyticsEvent(context.getString(R.string.payments_tag_credit_card_selected), "button")
            }
            override fun onNothingSelected(parent: AdapterView<*>?) { }
        })
        binding.creditCardEntryView.etCardExpiration.editTextInputLayout.setHelperText(context.getString(R.string.payment_method_date))
        super.initialize()
    }

    /**
     * Sets the verification amount text and chooses the provider-specific fields. Currency affixes
     * come first from the current market, then from settings, and fall back to an empty string, so
     * with neither set the amount is formatted bare.
     */
    private fun applyPaymentSettings(settings: Settings) {
        val currencyPrefix = Lordedex.getInstance().currentMarketIfAvailable?.currencyPrefix ?: settings.currencyPrefix ?: ""
        val currencySuffix = Lordedex.getInstance().currentMarketIfAvailable?.currencySuffix ?: settings.currencySuffix ?: ""
        val amt = settings.threeDsVerificationAmount
        val priceFormat = context.getString(R.string.price_display_format)
        val verificationAmount = PriceFormatter.formatAmount(amt, priceFormat, currencyPrefix = currencyPrefix, currencySuffix = currencySuffix)
        binding.creditCardEntryView.billingFields.paymentCardInfoText.text = context.getString(R.string.payment_card_info_text2, verificationAmount)

        // Braintree shows the 3DS zip field and the phone number, and validates only the phone
        // number among these. Every other provider shows the Stripe zip field and the state, and
        // validates the zip code, address, city and state.
        if (settings.paymentProvider == Settings.PaymentProvider.BRAINTREE) {
            binding.creditCardEntryView.billingFields.etCardBillingCity.imeOptions = EditorInfo.IME_ACTION_DONE
            binding.creditCardEntryView.billingFields.etCardBillingZipcode3ds.visibility = View.VISIBLE
            binding.creditCardEntryView.billingFields.etCardBillingZipcodeStripe.visibility = View.GONE
            cardBillingZipCodeView = binding.creditCardEntryView.billingFields.etCardBillingZipcode3ds
            binding.creditCardEntryView.countryCodePicker.visibility = View.VISIBLE
            binding.creditCardEntryView.cardPhoneNumber.visibility = View.VISIBLE
            validatingViews.add(binding.creditCardEntryView.cardPhoneNumber)
        } else {
            binding.creditCardEntryView.billingFields.etCardBillingZipcode3ds.visibility = View.GONE
            binding.creditCardEntryView.billingFields.etCardBillingZipcodeStripe.visibility = View.VISIBLE
            cardBillingZipCodeView = binding.creditCardEntryView.billingFields.etCardBillingZipcodeStripe
            binding.creditCardEntryView.countryCodePicker.visibility = View.GONE
            binding.creditCardEntryView.cardPhoneNumber.visibility = View.GONE
            binding.creditCardEntryView.billingFields.etCardBillingState.visibility = View.VISIBLE
            validatingViews.add(cardBillingZipCodeView)
            validatingViews.add(binding.creditCardEntryView.billingFields.etCardBillingAddress)
            validatingViews.add(binding.creditCardEntryView.billingFields.etCardBillingCity)
            validatingViews.add(binding.creditCardEntryView.billingFields.etCardBillingState)
        }
    }

    /**
     * Reacts only to the card number field: it detects the card type from the digits with spaces
     * removed, then updates the type icon, the valid tick, the length limit and the CVV rules.
     */
    override fun onStatusChanged(view: ValidatingView, isValid: Boolean) {
        super.onStatusChanged(view, isValid)

        if (view === binding.creditCardEntryView.etCardNumber) {
            val cardNumberField = view as ValidatingEditText
            val unformattedCardInput = cardNumberField.getText()
                    .replace(" ", "")
            val cardType = BraintreePaymentHelper.CreditCardType.getCreditCardType(unformattedCardInput)
            binding.creditCardEntryView.paymentCardEntryIcon.setImageResource(cardType.drawableId)
            if (isValid) {
                binding.creditCardEntryView.cardValidIcon.visibility = View.VISIBLE
            } else {
                binding.creditCardEntryView.cardValidIcon.visibility = View.INVISIBLE
            }
            // Allows three characters beyond the card type's digit count, e.g. a maxLength of 16
            // gives a limit of 19, leaving room for the spaces that are stripped above.
            val filterArray: Array<InputFilter> = arrayOf(InputFilter.LengthFilter(cardType.maxLength + 3))
            cardNumberField.getEditText().filters = filterArray

            // CVV length changes by card type as well
            val cvvField = binding.creditCardEntryView.etCardCvv
            // The min and max lengths are both cvvMaxLength, so the CVV must have exactly that
            // many digits, e.g. exactly 3 when cvvMaxLength is 3; these rules are replaced each
            // time the card number status changes.
            cvvField.validators = listOf(
                    RegexValidator("\\d+", getContext().getString(R.string.registration_error_card_cvv)),
                    MinLengthValidator(context, cardType.cvvMaxLength),
                    MaxLengthValidator(getContext(), cardType.cvvMaxLength)
            )
        }
    }

    /**
     * Accepts only the Bundle built by onSaveInstanceState; any other state goes straight to the
     * superclass. The superclass state nested under its own key is restored after the fields.
     */
    public override fun onRestoreInstanceState(state: Parcelable) {
        if (state is Bundle) {
            val bundle = state
            binding.creditCardEntryView.etCardFirstName.setText(bundle.getString("com.gigcarshare.CardFirstName"))
            binding.creditCardEntryView.etCardLastName.setText(bundle.getString("com.gigcarshare.CardLastName"))
            binding.creditCardEntryView.etCardNumber.setText(bundle.getString("com.gigcarshare.CardNumber"))
            binding.creditCardEntryView.etCardExpiration.setText(bundle.getString("com.gigcarshare.CardExpiration"))
            binding.creditCardEntryView.etCardCvv.setText(bundle.getString("com.gigcarshare.CardCVV"))
            binding.creditCardEntryView.billingFields.etCardBillingAddress.setText(bundle.getString("com.gigcarshare.CardAddress"))
            cardBillingZipCodeView.setText(bundle.getString("com.gigcarshare.CardZipcode"))
            binding.creditCardEntryView.billingFields.etCardBillingCity.setText(bundle.getString("com.gigcarshare.CardCity"))
            val myAdap = binding.creditCardEntryView.cardTagSpinner.adapter as ArrayAdapter<Pair<String, Int>>
            val savedCardTag = bundle.getString("com.gigcarshare.CardTagSpinner")
            // indexOfFirst returns -1 when no adapter item's title matches the saved tag, and the
            // selection is then left unchanged.
            val spinnerPosition = (0 until myAdap.count).indexOfFirst { myAdap.getItem(it)?.first == savedCardTag }
            if (spinnerPosition >= 0) binding.creditCardEntryView.cardTagSpinner.setSelection(spinnerPosition)
            binding.creditCardEntryView.cardDefaultSwitch.isChecked = bundle.getBoolean("com.gigcarshare.CardDefaultSwitch")
            binding.creditCardEntryView.billingFields.etCardBillingState.setText(bundle.getString("com.gigcarshare.CardState"))
            super.onRestoreInstanceState(bundle.getParcelable("com.gigcarshare.InstanceState"))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Wraps the superclass state inside a Bundle together with the field values. The card number
     * and CVV are stored as empty strings, so after a restore those two fields come back empty.
     */
    public override fun onSaveInstanceState(): Parcelable {
        val parcelable = super.onSaveInstanceState()
        val bundle = Bundle()
        bundle.putString("com.gigcarshare.CardFirstName", binding.creditCardEntryView.etCardFirstName.getText())
        bundle.putString("com.gigcarshare.CardLastName", binding.creditCardEntryView.etCardLastName.getText())
        bundle.putString("com.gigcarshare.CardNumber", "")
        bundle.putString("com.gigcarshare.CardExpiration", binding.creditCardEntryView.etCardExpiration.getText())
        bundle.putString("com.gigcarshare.CardCVV", "")
        bundle.putString("com.gigcarshare.CardAddress", binding.creditCardEntryView.billingFields.etCardBillingAddress.getText())
        bundle.putString("com.gigcarshare.CardZipcode", cardBillingZipCodeView.getText())
        bundle.putString("com.gigcarshare.CardCity", binding.creditCardEntryView.billingFields.etCardBillingCity.getText())
        bundle.putString("com.gigcarshare.CardTagSpinner", (binding.creditCardEntryView.cardTagSpinner.getSelectedItem() as Pair<String?, Int?>).first)
        bundle.putBoolean("com.gigcarshare.CardDefaultSwitch", binding.creditCardEntryView.cardDefaultSwitch.isChecked)
        bundle.putString("com.gigcarshare.CardLastName", binding.creditCardEntryView.etCardLastName.getText())
        bundle.putString("com.gigcarshare.CardState", binding.creditCardEntryView.billingFields.etCardBillingState.getText())
        bundle.putParcelable("com.gigcarshare.InstanceState", parcelable)
        return bundle
    }

    override fun getValidatingViews(): ArrayList<ValidatingEditText> {
        return validatingViews
    }

    /**
     * Resets the spinner to its first item and hides the valid tick; the default switch and phone
     * number are left as they are.
     */
    fun clearFields() {
        binding.creditCardEntryView.etCardNumber.clearText()
        binding.creditCardEntryView.etCardFirstName.clearText()
        binding.creditCardEntryView.etCardLastName.clearText()
        binding.creditCardEntryView.etCardExpiration.clearText()
        binding.creditCardEntryView.etCardCvv.clearText()
        binding.creditCardEntryView.billingFields.etCardBillingAddress.clearText()
        cardBillingZipCodeView.clearText()
        binding.creditCardEntryView.billingFields.etCardBillingCity.clearText()
        binding.creditCardEntryView.cardTagSpinner.setSelection(0)
        binding.creditCardEntryView.cardValidIcon.visibility = View.INVISIBLE
        binding.creditCardEntryView.billingFields.etCardBillingState.clearText()
    }

    /**
     * Locks the switch before hiding it, so a hidden switch always reports the card as default on
     * submit.
     */
    fun hideCardOptions() {
        lockDefaultCardSwitch()
        binding.creditCardEntryView.cardDefaultSwitch.visibility = View.GONE
        binding.creditCardEntryView.cardTagSpinner.visibility = View.GONE
    }

    fun setSubmitButtonAnalytic(tag: String?) {
        binding.buttonBillingSubmit.setAnalytic(tag)
    }

    fun setSubmitButtonListener(onPaymentCardViewSubmitListener: OnPaymentCardViewSubmitListener) {
        submitListener = onPaymentCardViewSubmitListener
    }

    fun setSubmitButtonTitle(title: String) {
        binding.buttonBillingSubmit.setText(title)
    }

    /**
     * A null customer sets both name fields to null; the phone number and country code are passed
     * on to PhoneUtil.
     */
    fun setCustomerInfo(customer: Customer?, countryCode: String?) {
        val customerFirstName = customer?.firstName
        val customerLastName = customer?.lastName
        binding.creditCardEntryView.etCardFirstName.setText(customerFirstName)
        binding.creditCardEntryView.etCardLastName.setText(customerLastName)
        PhoneUtil.setPhoneNumber(
                binding.creditCardEntryView.countryCodePicker,
                binding.creditCardEntryView.cardPhoneNumber,
                customer?.phoneNumber, countryCode)
    }

    /**
     * Forces the card to be submitted as the default and stops the user from changing that.
     */
    fun lockDefaultCardSwitch() {
        binding.creditCardEntryView.cardDefaultSwitch.isChecked = true
        binding.creditCardEntryView.cardDefaultSwitch.isEnabled = false
    }

    companion object {
        /**
         * Returns the card tag title and drawable pairs shown in the card tag spinner.
         */
        private fun getCardTagItems(context: Context): List<Pair<String, Int>> {
            val cardTagItems = ArrayList<Pair<String, Int>>()
            for (cardTag in CreditCard.CardTag.values()) {
                val cardTitleText = BraintreePaymentHelper.getCardTagTitleText(context, cardTag)
                val cardTagDrawableId = BraintreePaymentHelper.getCardTagDrawable(cardTag)
                cardTagItems.add(Pair(cardTitleText, cardTagDrawableId))
            }

            return cardTagItems
        }
    }

    /**
     * Listener notified when the card form is submitted.
     */
    interface OnPaymentCardViewSubmitListener {
        fun onSubmit(input: CreditCardInput)
    }
}
