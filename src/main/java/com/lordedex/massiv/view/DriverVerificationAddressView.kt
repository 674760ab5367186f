/*
 * Address form card that collects street, apartment, city, state and zip, and hands them to a
 * listener when its submit button is pressed. The constructor inflates the layout and calls
 * initialize, which binds the fields, registers the validated ones, calls the base initialize and
 * hooks up the button. On save, the field texts and the base class's saved state are packed into
 * one Bundle, and on restore they are unpacked.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.AddressUpdateViewModel
import app.viewmodel2.AddressUpdateViewModelFactory
import com.gigcarshare.R

class DriverVerificationAddressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ValidatingFormCardView(context) {

    /**
     * Computed on first access; a context that is not a FragmentActivity raises a
     * ClassCastException with a clearer message.
     */
    val activity: FragmentActivity by lazy {
        try {
            context as FragmentActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("Please ensure that the provided Context is a valid FragmentActivity")
        }
    }

    private lateinit var btnSubmitAddress: DebouncingButton
    private lateinit var state: View
    private lateinit var streetAddress0: ValidatingEditText
    private lateinit var streetAddress1: ValidatingEditText
    private lateinit var city: ValidatingEditText
    private lateinit var zipCode: ValidatingEditText

    /**
     * Filled once by addValidatingViews and returned as is by getValidatingViews; street line two
     * and state are never added, so only three fields are exposed for validation.
     */
    private val validatingViews = ArrayList<ValidatingView>()
    override fun getValidatingViews(): List<ValidatingView> = validatingViews
    override fun getDebouncingButton(): DebouncingButton = btnSubmitAddress

    private fun initViewModel() {
        val addressViewModel =
            AddressUpdateViewModelFactory(activity.application).run { ViewModelProvider(
                    activity, this
                ).get(AddressUpdateViewModel::class.java)
            }
    }

    private var addressSubmitListener: OnAddressSubmitClickListener? = null

    fun setOnAddressSubmitClickListener(onAddressSubmitClickListener: OnAddressSubmitClickListener) {
        addressSubmitListener = onAddressSubmitClickListener
    }

    private fun onSubmitClicked(v: View) {
        // The state field is typed as plain View, so it is cast to read its text.
        val state = (this.state as ValidatingTextView).text
        addressSubmitListener?.onAddressSubmitted(streetAddress0.text, streetAddress1.text, city.text, state, zipCode.text)
    }

    private fun addValidatingViews() {
        validatingViews.add(city)
        validatingViews.add(zipCode)
        validatingViews.add(streetAddress0)
    }

    override fun initialize() {
        btnSubmitAddress = findViewById(R.id.button_driver_verification_address_submit)
        state = findViewById(R.id.et_driver_verification_address_state)
        streetAddress0 = findViewById(R.id.et_driver_verification_address_street_0)
        streetAddress1 = findViewById(R.id.et_driver_verification_address_street_1)
        city = findViewById(R.id.et_driver_verification_address_city)
        zipCode = findViewById(R.id.et_driver_verification_addresss_zip)
        // The lateinit fields must be assigned before this call because it reads them, and the
        // list is filled before super.initialize runs.
        addValidatingViews()
        super.initialize()
        initViewModel()
        btnSubmitAddress.setOnClickListener { onSubmitClicked(it) }
    }

    override fun onRestoreInstanceState(instanceState: Parcelable) {
        // Only a Bundle written by onSaveInstanceState carries the field texts; the base class's
        // state is nested under the InstanceState key and unwrapped before being passed up.
        if (instanceState is Bundle) {
            streetAddress0.setText(instanceState.getString("com.gigcarshare.AdressStreet"))
            streetAddress1.setText(instanceState.getString("com.gigcarshare.AddressApartment"))
            city.setText(instanceState.getString("com.gigcarshare.AddressCity"))
            (this.state as ValidatingEditText).setText(instanceState.getString("com.gigcarshare.AddressState"))
            zipCode.setText(instanceState.getString("com.gigcarshare.AddressZip"))
            super.onRestoreInstanceState(instanceState.getParcelable("com.gigcarshare.InstanceState"))
        } else {
            // Any other state object goes to the base class unchanged.
            super.onRestoreInstanceState(instanceState)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // The base state is taken first and nested in the Bundle, so restore can hand that same
        // object back to the base class.
        val parcelable = super.onSaveInstanceState()
        return Bundle().apply {
            putString("com.gigcarshare.AdressStreet", streetAddress0.text)
            putString("com.gigcarshare.AddressApartment", streetAddress1.text)
            putString("com.gigcarshare.AddressCity", city.text)
            putString("com.gigcarshare.AddressState", (state as ValidatingTextView).text)
            putString("com.gigcarshare.AddressZip", zipCode.text)
            putParcelable("com.gigcarshare.InstanceState", parcelable)
        }
    }

    /**
     * This block sits after the property initializers because Kotlin runs them in declaration
     * order; if it were placed above validatingViews, initialize would add to a list not yet
     * created.
     */
    init {
        inflate(context, R.layout.driver_verification_address, this)
        initialize()
    }

    /**
     * Receives the five texts in street, apartment, city, state, zip order; only the apartment
     * parameter is nullable.
     */
    interface OnAddressSubmitClickListener {
        fun onAddressSubmitted(streetStuff: String, aptNumber: String?, city: String, state: String, zipCode: String)
    }

    companion object
}
