/*
 * A material button that can ignore repeat taps and reports accepted clicks to an analytics
 * tracker. During construction it reads the delay resource and the styled debounce flag, creates
 * the tracker, and installs one permanent click wrapper on the superclass. Listeners set from
 * outside are only stored, and the wrapper decides whether to forward each click and whether to
 * track it. Enabling or disabling also sets the alpha from dimension resources.
 */
package com.lordedex.massiv.view

import analytics.AnalyticsTracker
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.gigcarshare.R
import com.google.android.material.button.MaterialButton
import app.util.AppConfig

/**
 * [MaterialButton] implementation that disallows button clicks for a configurable amount of time.
 *
 * Debouncing can be enabled/disabled per instance through a styled attribute.
 * The [Integer] resource `debounce_button_delay` controls the amount of time for which
 * button clicks are ignored.
 */
class MaterialDebouncingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialButton(context, attrs, defStyleAttr) {

    /**
     * The caller's listener, invoked by the wrapper. It is never registered with the superclass.
     */
    private var clickListener: OnClickListener? = null
    /**
     * Elapsed-realtime milliseconds of the last accepted click while debouncing. Ignored clicks do
     * not move it.
     */
    private var lastClickTime: Long = 0
    /**
     * Milliseconds after an accepted click during which further clicks are dropped.
     */
    private var debounceDelay: Long = 0
    private var debounceEnabled: Boolean = false

    private var analytics: AnalyticsTracker? = null

    /**
     * The field initializers above run before this block, so their defaults are set first and then
     * overwritten here.
     */
    init {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        isAllCaps = AppConfig.isAllCapsButtons()
        debounceDelay = resources.getInteger(
            R.integer.debounce_button_delay
        ).toLong()
        setAttributes(attrs)
        analytics = AnalyticsTracker(this)

        installClickHandler()
    }

    /**
     * Reads both alphas as floats from resources. The second argument chooses which disabled alpha
     * is used, so the two enable methods differ only in that resource.
     */
    private fun applyAlpha(isEnabled: Boolean, disabledButtonAlphaValue: Int) {
        val values = TypedValue()
        context.resources.getValue(R.dimen.enabled_button_alpha, values, true)

        val disabledAlpha = TypedValue()
        context.resources.getValue(disabledButtonAlphaValue, disabledAlpha, true)

        alpha = if (isEnabled) values.float else disabledAlpha.float
    }

    @Synchronized
    private fun installClickHandler() {
        // The wrapper goes to the superclass directly because the overridden setter below only
        // stores the listener.
        super.setOnClickListener { v ->
            if (debounceEnabled) {
                // Example: with a delay of 500 and a last accepted click at 1000, a click at 1300
                // is dropped (300 < 500), while one at 1600 is accepted.
                if (SystemClock.elapsedRealtime() - lastClickTime < debounceDelay) {
                    return@setOnClickListener
                }
                // This is recorded even when no listener is set, so the window still starts.
                lastClickTime = SystemClock.elapsedRealtime()

                clickListener?.let { clickListener ->
                    clickListener.onClick(v)
                    // Clicks from a view whose tag equals this string are forwarded but not
                    // tracked. This check applies only on the debounced path.
                    if (v.tag != resources.getString(R.string.rental_reserve_car_selected)) {
                        analytics?.trackClick()
                    }
                }
            } else {
                // Without debouncing, every click is forwarded and tracked, as long as a listener
                // is present.
                clickListener?.let { clickListener ->
                    clickListener.onClick(v)
                    analytics?.trackClick()
                }
            }
        }
    }

    private fun setAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.MaterialDebouncingButton).run {
            try {
                // Index 0 of the styleable array. Debouncing is on unless the attribute turns it
                // off.
                debounceEnabled = getBoolean(0, true)
            } finally {
                recycle()
            }
        }
    }

    // ////////
    // Public
    // ////////

    var debounce: Boolean
        get() = debounceEnabled
        set(shouldDebounce) {
            debounceEnabled = shouldDebounce
        }

    fun setAnalytic(eventLabel: String?) {
        analytics?.setEventLabel(eventLabel)
    }

    fun setAnalyticData(analyticData: Map<String, Any?>) {
        analytics?.setEventData(analyticData)
    }

    /**
     * The alpha is applied before the enabled state changes.
     */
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

    /**
     * This replaces the stored listener, and passing null makes the wrapper swallow clicks. The
     * wrapper stays installed either way.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }
}
