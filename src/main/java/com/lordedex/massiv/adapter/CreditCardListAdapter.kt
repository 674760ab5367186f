/*
 * Fills a BaseListAdapter with payment card rows: each row is a PaymentCardItemView built in code
 * from the parent's context and bound to one CreditCard. A tap on a row forwards its card to the
 * listener given at construction.
 */
package com.lordedex.massiv.adapter

import android.view.ViewGroup
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.massiv.view.GenericViewHolder
import com.lordedex.massiv.view.PaymentCardItemView

class CreditCardListAdapter(
    private val creditCardItemClickListener: (CreditCard) -> Unit
) : BaseListAdapter<CreditCard, PaymentCardItemView>() {

    override fun createItemView(parent: ViewGroup, viewType: Int): PaymentCardItemView {
        return PaymentCardItemView(parent.context)
    }

    override fun bindItem(
        holder: GenericViewHolder<PaymentCardItemView>,
        position: Int,
        creditCard: CreditCard
    ) {
        holder.view.bindCard(creditCard)
        // The listener is set again on each bind, so a reused view reports the card it currently
        // shows.
        holder.view.setOnClickListener { onCardClicked(creditCard) }
    }

    private fun onCardClicked(creditCard: CreditCard) {
        creditCardItemClickListener.invoke(creditCard)
    }
}
