/*
 * Plays two rings that pulse out from an icon, the second half a pulse behind the first.
 * onConnected starts the loop; onDisconnected cancels it and resets the rings.
 */
package com.lordedex.massiv.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import app.ui.binding.BleAnimationViewLayoutBinding

/**
 * Bluetooth connection indicator: an icon with two rings that pulse out from it while the vehicle is connected.
 */
class BleAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val binding = BleAnimationViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private val animation = AnimatorSet().apply {
        // The second ring starts 750 ms in, half of the 1500 ms pulse, so after that a ring leaves
        // every 750 ms.
        playTogether(pulse(binding.bleAnimBg1, 0L) + pulse(binding.bleAnimBg2, PULSE_DURATION / 2))
    }

    /**
     * Each ring grows from 1 to 2 times its size while fading from opaque to clear, using three
     * animators per ring that repeat without end.
     */
    private fun pulse(ring: View, delay: Long) = listOf("scaleX" to 2f, "scaleY" to 2f, "alpha" to 0f).map { (property, end) ->
        ObjectAnimator.ofFloat(ring, property, 1f, end).apply {
            duration = PULSE_DURATION
            startDelay = delay
            repeatCount = ValueAnimator.INFINITE
        }
    }

    fun setImage(@DrawableRes resId: Int) {
        binding.bleImageId.setImageResource(resId)
    }

    fun playAnimation() {
        // Checking isStarted keeps a repeated call from restarting the pulse.
        if (!animation.isStarted) {
            animation.start()
        }
    }

    fun stopAnimation() {
        animation.cancel()
        // Cancelling leaves the rings mid-pulse, so their scale and alpha are set back to 1.
        listOf(binding.bleAnimBg1, binding.bleAnimBg2).forEach { it.scaleX = 1f; it.scaleY = 1f; it.alpha = 1f }
    }

    fun onConnected() = playAnimation()

    fun onDisconnected() = stopAnimation()

    private companion object {
        const val PULSE_DURATION = 1500L
    }
}
