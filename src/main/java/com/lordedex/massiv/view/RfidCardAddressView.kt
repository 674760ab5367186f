/*
 * Collects a street, city, state and zip in four validating fields. When the submit button is
 * clicked, it joins them through AddressMapper into one address string and passes it to the
 * registered AddressSubmitListener. The fields are exposed to the ValidatingFormCardView base
 * through getValidatingViews, and the submit button is looked up through a small id-to-view cache.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.ui.binding.RfidCardAddressBinding
import app.util.AddressMapper
import com.gigcarshare.R.id as ViewIds

class RfidCardAddressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ValidatingFormCardView(context, attrs, defStyle) {

    private val binding = RfidCardAddressBinding.inflate(LayoutInflater.from(context), this, true)
    private val validatingEditTexts = arrayListOf<ValidatingEditText>()

    override fun getValidatingViews(): List<ValidatingView> = validatingEditTexts

    override fun getDebouncingButton(): DebouncingButton = findCachedView(ViewIds.button_rfid_card_address_submit) as DebouncingButton

    /**
     * When no listener is set, clicking submit does nothing.
     */
    internal var rfidCardAddressInterface: AddressSubmitListener? = null
    interface AddressSubmitListener {
        fun submitAddress(address: String)
    }

    init {
        validatingEditTexts.add(binding.cityEditText)
        validatingEditTexts.add(binding.stateEditText)
        validatingEditTexts.add(binding.streetEditText)
        validatingEditTexts.add(binding.zipEditText)
    }

    override fun initialize() {
        super.initialize()
        (findCachedView(ViewIds.button_rfid_card_address_submit) as DebouncingButton).setOnClickListener {
            rfidCardAddressInterface?.let {
                val street = binding.streetEditText.getText()
                val city = binding.cityEditText.getText()
                val state = binding.stateEditText.getText()
                val zip = binding.zipEditText.getText()

                // The second address line is passed as null, so only four parts form the address.
                val address = AddressMapper.toAddress(
                    street,
                    null,
                    city,
                    state,
                    zip
                )

                it.submitAddress(address)
            }
        }
    }

    /**
     * Caches a found view so that later lookups skip findViewById; a view that is not found is not
     * cached.
     */
    fun findCachedView(id: Int): View? {
        val view = viewCache[id] ?: findViewById<View>(id)
        if (view != null) {
            viewCache[id] = view
        }
        return view
    }

    var viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * This block must stay below viewCache, because property initializers and init blocks run in
     * source order and initialize uses the cache.
     */
    init { initialize() }
}
