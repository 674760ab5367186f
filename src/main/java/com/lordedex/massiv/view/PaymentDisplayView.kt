/*
 * Displays one payment line of a rental, showing its name and amount. The discount row and receipt
 * description are hidden first and shown again only when discount codes are enabled and the item
 * has a discount amount, so a reused view never keeps them from an earlier bind. The receipt
 * description is shown only when receiptStyle equals the ordinal of RECEIPT_DESCRIPTION.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import app.ui.binding.PaymentDisplayLayoutBinding
import com.gigcarshare.R
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.RentalPricing
import text.EditableUtils

/**
 * This view is used to display payment item
 *
 */

class PaymentDisplayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    val binding = PaymentDisplayLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    internal fun setVisible(isVisible: Boolean) {
    }

    /**
     * This method is used to bind view of Payment Display Layout
     *
     * @param paymentDisplay PaymentDisplay data value
     *  @param rentalPricing Rental Pricing
     */
    fun bindPayment(paymentDisplay: Rental.PaymentDisplay, rentalPricing: RentalPricing, isDiscountCodeEnabled : Boolean, receiptStyle: Int) {
        binding.paymentDisplayItemName.text = paymentDisplay.display
        binding.paymentDisplayItemAmount.text = paymentDisplay.amount
        binding.paymentDisplayItemDiscount.visibility = GONE
        binding.paymentReceiptDescription.visibility = GONE
        // Both conditions are needed: a null or empty discountAmountDisplay keeps the discount
        // views hidden even when discount codes are enabled.
        if (isDiscountCodeEnabled && !paymentDisplay.discountAmountDisplay.isNullOrEmpty()) {
            binding.paymentDisplayItemDiscount.visibility = VISIBLE
            // The discount row shows the item's base amount, converted to an Editable; a null base
            // amount leaves the text null.
            binding.paymentDisplayItemDiscount.text = paymentDisplay.baseAmountDisplay?.let { EditableUtils.toEditable(it) }
            // RECEIPT_DESCRIPTION has ordinal 0, so only a receiptStyle of 0 shows the
            // description; any other value hides it.
            binding.paymentReceiptDescription.visibility = if(receiptStyle == ReceiptStyle.RECEIPT_DESCRIPTION.ordinal) VISIBLE else GONE
            val saved_str: String = getResources().getString(R.string.you_saved, paymentDisplay.discountAmountDisplay)
            // Builds the description from the rental's receipt description, a space and line
            // break, then the formatted savings text.
            val message = rentalPricing.receiptDescription +" \n"+saved_str
            binding.paymentReceiptDescription.text = message

        }
    }

    /**
     * Callers pass receiptStyle as an int that is compared to these ordinals, so reordering the
     * constants changes which value shows the description.
     */
    enum class ReceiptStyle {
        RECEIPT_DESCRIPTION
    }
}
