/*
 * Spinner adapter that shows card tags, built from pairs of label text and drawable resource id.
 * The closed view and the drop-down rows use different layouts but follow the same steps. Each one
 * either binds to the recycled view or inflates a new one, then sets the icon and text from the
 * pair at that position. The two binding fields hold only the binding of the row drawn last, so
 * every call sets them again before using them.
 */
package com.lordedex.massiv.adapter

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.gigcarshare.R
import app.ui.binding.CardTypeItemBinding
import app.ui.binding.CreditCardTagSpinnerItemBinding

class CreditCardTagSpinnerAdapter(
    context: Context,
    private val listValues: List<Pair<String, Int>>
) : ArrayAdapter<Pair<String, Int>>(
    context,
    R.layout.credit_card_tag_spinner_item
) {

    lateinit var creditCardTagSpinnerItemBinding: CreditCardTagSpinnerItemBinding
    lateinit var creditCardTagSpinnerDropdownItemBinding: CardTypeItemBinding

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is bound in place instead of inflated, so it must have come from this
        // same drop-down layout.
        val view = convertView?.also {
            creditCardTagSpinnerDropdownItemBinding = CardTypeItemBinding.bind(it)
        } ?: run {
            creditCardTagSpinnerDropdownItemBinding = CardTypeItemBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
            creditCardTagSpinnerDropdownItemBinding.root
        }

        creditCardTagSpinnerDropdownItemBinding.cardTypeIcon.setImageResource(listValues[position].second)
        creditCardTagSpinnerDropdownItemBinding.cardTypeText.text = listValues[position].first
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView?.also {
            creditCardTagSpinnerItemBinding = CreditCardTagSpinnerItemBinding.bind(it)
        } ?: run {
            creditCardTagSpinnerItemBinding = CreditCardTagSpinnerItemBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
            creditCardTagSpinnerItemBinding.root
        }

        creditCardTagSpinnerItemBinding.cardTypeIcon.setImageResource(listValues[position].second)
        creditCardTagSpinnerItemBinding.cardTypeText.text = listValues[position].first
        return view
    }

    override fun getItem(position: Int): Pair<String, Int> {
        return listValues[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is the pair's hash, so two equal pairs get the same id.
        return listValues[position].hashCode().toLong()
    }

    /**
     * The superclass is given no list, so the count, items and ids all come from listValues.
     */
    override fun getCount(): Int {
        return listValues.size
    }
}
