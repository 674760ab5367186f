/*
 * Lists payment cards, with an optional checkbox per row for choosing one card. The adapter passes
 * itself to each holder as the CardSelectHandler. A checkbox tap stores the card id in
 * selectedCardId and rebinds every row. While selectedCardId is -1, both the checkboxes and
 * getSelectedCard fall back to the card marked inUse.
 */
package com.lordedex.massiv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemPaymentCardBinding
import com.gigcarshare.R
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.massiv.util.BraintreePaymentHelper
import payment.CardSelectHandler

class CreditCardAdapter(
    private val creditCardList: ArrayList<CreditCard>,
    private val singleSelect: Boolean
) : RecyclerView.Adapter<CreditCardAdapter.Companion.CreditCardViewHolder>(), CardSelectHandler {

    /**
     * -1 means the user has made no choice yet; once set, only the card with this id counts as
     * selected.
     */
    private var selectedCardId : Long = -1

    companion object {
        class CreditCardViewHolder(
            private val binding: ItemPaymentCardBinding,
            private val cardSelectHandler: CardSelectHandler,
            private val showCheckbox: Boolean
        ) : RecyclerView.ViewHolder(binding.root) {

            fun bind(creditCard: CreditCard, selectedId: Long) {

                binding.cardInUseCheckBox.apply {
                    // singleSelect only controls whether the checkbox is shown; selection state is
                    // kept either way.
                    visibility = if (showCheckbox) View.VISIBLE else View.GONE
                }

                binding.paymentCardImage.setImageResource(
                    BraintreePaymentHelper.CardIcons.getCardIconIdFromDisplayName(creditCard.cardType)
                )

                val cardDigits = StringBuilder(creditCard.lastFourDigits)
                if (creditCard.inUse)
                    // The default label is appended in parentheses directly after the digits, with
                    // no space.
                    cardDigits.append("(" + itemView.context.getString(R.string.payment_type_default) + ")")
                binding.cardEndingText.text = cardDigits.toString()

                binding.cardTypeText.apply {
                    text = BraintreePaymentHelper.getCardTagName(itemView.context, creditCard.cardTag)
                    setCompoundDrawablesWithIntrinsicBounds(
                        BraintreePaymentHelper.getCardTagIcon(itemView.context, creditCard.cardTag),
                        0,
                        0,
                        0
                    )
                }
                binding.cardInUseCheckBox.apply {

                    // Example: with no choice and card 3 marked inUse, only card 3 is checked.
                    // After the user taps card 7, selectedCardId is 7 and only card 7 is checked.
                    if (selectedId == -1.toLong()){
                        isChecked = creditCard.inUse
                    } else {
                        isChecked = selectedId == creditCard.id.toLong()
                    }

                    setOnClickListener {
                        // The CheckBox has already toggled when this listener runs. A tap on an
                        // unchecked box selects its card; a tap on the checked box is undone, so
                        // one card stays checked.
                        if (isChecked){
                            cardSelectHandler.onCardSelected(creditCard)
                        } else {
                            isChecked = true
                        }
                    }
                }
            }
        }
    }
    override  fun onCardSelected(creditCard: CreditCard) {
        selectedCardId = creditCard.id.toLong()
        // A full rebind is needed so the previously checked row gets unchecked.
        notifyDataSetChanged()
    }

    fun getSelectedCard():CreditCard? {
        // Uses the same rule as bind. Returns the first inUse card when no choice was made, and
        // null if no card matches or the list is empty.
        return  creditCardList.firstOrNull { if (selectedCardId == (-1).toLong()) {
                it.inUse
            }
            else {
                it.id == selectedCardId

            }
        }
    }


    override fun onBindViewHolder(holder: CreditCardViewHolder, position: Int) {
        holder.bind(creditCardList[position], selectedCardId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreditCardViewHolder {
        return CreditCardViewHolder(
            ItemPaymentCardBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            this,
            singleSelect
        )
    }

    override fun getItemCount(): Int {
        return creditCardList.size
    }

    fun replaceCards(paymentCards: ArrayList<CreditCard>) {
        // Clears and refills the list passed to the constructor in place. selectedCardId is kept
        // across the replacement.
        clearCards()
        creditCardList.addAll(paymentCards)
        notifyDataSetChanged()
    }

    fun clearCards() {
        // Does not notify the RecyclerView by itself; replaceCards notifies after refilling.
        this.creditCardList.clear()
    }
}
