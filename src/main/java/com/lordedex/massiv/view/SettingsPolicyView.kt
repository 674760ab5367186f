/*
 * Shows a card of privacy options and reports whether the user's current choices differ from the
 * ones in place when the options were loaded. setPrivacyOptions drops hidden options, fills the
 * item view and snapshots its decisions. Each later change compares the live decisions with that
 * snapshot and passes the result to the policy listener.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import app.ui.binding.SettingsPolicyCardBinding
import com.lordedex.api.impl.responses.PrivacyOption

class SettingsPolicyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {
    private val binding: SettingsPolicyCardBinding = SettingsPolicyCardBinding.inflate(LayoutInflater.from(context), this)
    val privacyDecisions: Map<PrivacyOption, Boolean?>
        get() = binding.settingsPrivacyOptionItemsView.getPrivacyDecisions()
    private var onPolicyChangeListener: ((Boolean) -> Unit)? = null

    /**
     * Null until setPrivacyOptions runs. Map equality compares entries, so switching an option
     * back to its loaded value reports false again.
     */
    private var savedDecisions: Map<PrivacyOption, Boolean?>? = null

    fun setOnPolicyChangeListener(listener: ((Boolean) -> Unit)?) {
        onPolicyChangeListener = listener
    }

    fun setPrivacyOptions(privacyOptions: List<PrivacyOption>) {
        binding.settingsPrivacyOptionItemsView.setPrivacyOptionChangeListener {
            onPolicyChangeListener?.invoke(savedDecisions != binding.settingsPrivacyOptionItemsView.getPrivacyDecisions())
        }
        binding.settingsPrivacyOptionItemsView.setPrivacyOptions(privacyOptions.filter { !it.hidePrivacyOption })
        // Taken after the options are set, so it holds their starting decisions. Calling
        // setPrivacyOptions again resets this baseline.
        savedDecisions = binding.settingsPrivacyOptionItemsView.getPrivacyDecisions()
    }

}
