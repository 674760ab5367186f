package com.lordedex.massiv.view

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.gigcarshare.R

/**
 * [AppCompatButton] that ignores clicks for a short time after an accepted one.
 *
 * The [Integer] resource `debounce_button_delay` controls the amount of time for which
 * button clicks are ignored. The button also carries the analytics label and data of its click.
 */
class DebouncingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    private var clickListener: OnClickListener? = null
    private var lastClickTime: Long = 0
    private val debounceDelay: Long = resources.getInteger(R.integer.debounce_button_delay).toLong()

    private var analyticLabel: String? = null
    private val analyticData = HashMap<String, Any?>()

    /** Where the user says the car is parked, sent with the end of the trip. */
    var locationFeedbackValue: com.lordedex.api.impl.enums.ParkedLocationFeedback? = null

    init {
        super.setOnClickListener { v ->
            val now = SystemClock.elapsedRealtime()
            if (lastClickTime == 0L || now - lastClickTime >= debounceDelay) {
                lastClickTime = now
                clickListener?.onClick(v)
            }
        }
    }

    private fun applyAlpha(isEnabled: Boolean, disabledButtonAlphaValue: Int) {
        val values = TypedValue()
        context.resources.getValue(if (isEnabled) R.dimen.enabled_button_alpha else disabledButtonAlphaValue, values, true)
        alpha = values.float
    }

    fun setAnalytic(eventLabel: String?) {
        analyticLabel = eventLabel
    }

    fun setAnalyticData(data: Map<String, Any?>) {
        analyticData.putAll(data)
    }

    fun setAnalyticString(key: String, value: String?) {
        analyticData[key] = value
    }

    fun setAnalyticLong(key: String, value: Long) {
        analyticData[key] = value
    }

    fun setAnalyticDouble(key: String, value: Double) {
        analyticData[key] = value
    }

    fun addAnalyticString(key: String, value: String?) = setAnalyticString(key, value)

    fun addAnalyticLong(key: String, value: Long) = setAnalyticLong(key, value)

    override fun setEnabled(enabled: Boolean) {
        applyAlpha(enabled, R.dimen.disabled_button_alpha)
        super.setEnabled(enabled)
    }

    /**
     * Enables or disables the button, using the alternative disabled alpha value
     * when it is disabled.
     */
    fun setEnabledWithAlpha(enabled: Boolean) {
        applyAlpha(enabled, R.dimen.disabled_button_alpha_value)
        super.setEnabled(enabled)
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }
}
