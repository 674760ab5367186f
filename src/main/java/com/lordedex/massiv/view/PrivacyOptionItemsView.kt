/*
 * Builds one PrivacyOptionItemView per PrivacyOption inside a container, then reads every child's
 * decision back into a map. The change listener is copied into each child when it is created. It
 * must therefore be set before setPrivacyOptions, because later changes do not reach existing
 * children.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.lordedex.api.impl.responses.PrivacyOption
import app.ui.binding.PrivacyOptionItemsBinding
import java.util.HashMap

class PrivacyOptionItemsView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BaseCustomView(context, attrs, defStyleAttr, defStyleRes) {
    private lateinit var _binding: PrivacyOptionItemsBinding
    private var onChangeListener: ((Boolean) -> Unit)? = null

    override fun initLayout() {
        _binding = PrivacyOptionItemsBinding.inflate(LayoutInflater.from(context), this)
    }

    public fun setPrivacyOptionChangeListener(onChangeListener: ((Boolean) -> Unit)?) {
        this.onChangeListener = onChangeListener
    }

    public fun setPrivacyOptions(privacyOptions: List<PrivacyOption>) {
        // Clearing first makes repeated calls replace the list rather than append to it.
        _binding.optionItems.removeAllViews()
        privacyOptions.forEach { item ->
            val optionItemView = PrivacyOptionItemView(context)
            optionItemView.setPrivacyOptionChangeListener(onChangeListener)
            optionItemView.policy = item
            _binding.optionItems.addView(optionItemView)
        }
    }

    public fun getPrivacyDecisions(): Map<PrivacyOption, Boolean> {
        val optionDecisions = HashMap<PrivacyOption, Boolean>()
        // Children that are not item views, and items whose policy is null, are skipped. An empty
        // container gives an empty map. If two children hold equal options, the later child's
        // decision wins.
        for (i in 0 until _binding.optionItems.childCount) {
            if (_binding.optionItems.getChildAt(i) is PrivacyOptionItemView) {
                val option = _binding.optionItems.getChildAt(i) as PrivacyOptionItemView
                option.policy?.let {
                    optionDecisions[it] = option.getDecision()
                }
            }
        }
        return optionDecisions
    }
}
