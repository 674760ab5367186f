/*
 * A card that wraps a PrivacyOptionItemsView and forwards the option list in, and the collected
 * decisions out, without changing them.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import com.lordedex.api.impl.responses.PrivacyOption
import app.ui.binding.PrivacyPolicyBinding

class RegistrationPolicyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CardView(context, attrs, defStyleAttr) {

    /**
     * Inflated during construction and attached to this card, so the forwarding methods can run as
     * soon as the card exists.
     */
    private val binding = PrivacyPolicyBinding.inflate(LayoutInflater.from(context), this, true)

    public fun getPrivacyDecisions(): Map<PrivacyOption, Boolean> {
        return binding.optionItemsView.getPrivacyDecisions()
    }

    public fun setPrivacyOptions(privacyOptions: List<PrivacyOption>) {
        binding.optionItemsView.setPrivacyOptions(privacyOptions)
    }
}
