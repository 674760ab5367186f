/*
 * Inflates a slider-button layout and forwards a slide-to-end gesture on its seek bar to a
 * callback that can be replaced.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.ui.binding.SliderButtonBinding
import app.util.SlideToEndListener

class SlideSeekButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseCustomView(context, attrs) {

    /**
     * Null until initLayout inflates it, so attachSeekListener does nothing before then.
     */
    private var binding: SliderButtonBinding? = null
    /**
     * Defaults to a no-op. The seek listener calls through this field, so a callback set after
     * initLayout still takes effect.
     */
    private var seekCompleteCallback: () -> Unit = {}
    private fun attachSeekListener() {
        binding?.disconnectSliderButton?.setOnSeekBarChangeListener(SlideToEndListener {
            seekCompleteCallback()
        })
    }

    override fun initLayout() {
        binding = SliderButtonBinding.inflate(LayoutInflater.from(context), this, true)
        attachSeekListener()
    }

    fun setOnSeekCompleteListener(callback: () -> Unit) {
        this.seekCompleteCallback = callback
    }
}
