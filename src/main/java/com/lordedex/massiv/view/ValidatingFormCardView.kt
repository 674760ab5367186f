package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import androidx.cardview.widget.CardView

/**
 * Card holding a form of [ValidatingView]s and its submit button: the button is enabled only while every field
 * of the form is valid. Subclasses name their fields and button and call [initialize] once their views exist.
 */
abstract class ValidatingFormCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr), ValidatingView.StatusListener {

    protected abstract fun getValidatingViews(): List<@JvmWildcard ValidatingView>

    protected abstract fun getDebouncingButton(): DebouncingButton?

    /** When set, the IME "done" action of the last field validates the form and submits it through its button. */
    protected var submitFormOnActionDone = true

    protected open fun initialize() {
        for (view in getValidatingViews()) {
            view.setOnStatusUpdatedListener(this)
        }
        if (submitFormOnActionDone) {
            (getValidatingViews().lastOrNull() as? ValidatingTextView)?.editText?.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateAll(true)
                    getDebouncingButton()?.takeIf { it.isEnabled }?.performClick()
                }
                false
            }
        }
        updateSubmitButton()
    }

    /** Validates every field, showing the errors of invalid ones when [showErrors], and updates the submit button. */
    fun validateAll(showErrors: Boolean) {
        for (view in getValidatingViews()) {
            view.validate(showErrors)
        }
        updateSubmitButton()
    }

    fun validateAllQuietly() = validateAll(false)

    override fun onStatusChanged(validatingView: ValidatingView, valid: Boolean) {
        updateSubmitButton()
    }

    private fun updateSubmitButton() {
        getDebouncingButton()?.isEnabled = getValidatingViews().all { it.validate(false) }
    }
}
