package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.TextView

/**
 * A check box with its description, shown in an action sheet; a required one must be checked before the
 * sheet's action can go on.
 */
class ActionCheckboxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseCustomView(context, attrs) {

    private lateinit var checkbox: CheckBox
    lateinit var description: TextView
        private set
    var isCheckRequiredToContinue = true
    var checkedChangeListener: CheckedChangeListener? = null
    private val listeners = ArrayList<(Boolean) -> Unit>()

    val isActionChecked: Boolean get() = checkbox.isChecked

    override fun initLayout() {
        checkbox = CheckBox(context)
        description = TextView(context)
        addView(checkbox)
        addView(description)
        checkbox.setOnCheckedChangeListener { _, checked ->
            checkedChangeListener?.onCheckedChanged(checked)
            listeners.forEach { it(checked) }
        }
    }

    fun addListener(listener: (Boolean) -> Unit) {
        listeners.add(listener)
    }

    fun interface CheckedChangeListener {
        fun onCheckedChanged(checked: Boolean)
    }
}
