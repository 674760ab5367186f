package app.util

import android.widget.SeekBar

/**
 * Custom SeekBar listener that triggers an action when the user releases the slider
 * beyond the trigger limit.
 */
class SlideToEndListener(
    private val onSliderReachedEnd: () -> Unit
) : SeekBar.OnSeekBarChangeListener {
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (seekBar != null && seekBar.progress > AttributeConstants.SLIDE_BUTTON_MAX_LIMIT_TRIGGER.toInt()) {
            onSliderReachedEnd()
        }
        // Always reset the slider position after release
        seekBar?.progress = 0
    }

    // These are required overrides, but not needed for this implementation
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

}
