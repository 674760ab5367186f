/*
 * Renders a small map-style info bubble with a time line, an address line, an optional
 * parking-area label and one icon slot. Callers fill it through the setter methods. Those methods
 * all go through the binding created in initLayout, so they must not run before it. The walking
 * and driving variants reuse the same image view, and changes made to that view stay in place
 * until another call replaces them.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.gigcarshare.R
import app.ui.binding.InfoWindowBinding
import app.util.AppConfig

class CustomInfoWindow : BaseCustomView {

    /**
     * Because this is lateinit, any setter called before initLayout throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: InfoWindowBinding

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initLayout() {
        // Passing true attaches the inflated layout as a child of this view.
        binding = InfoWindowBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setTitleAndSubtitle(time: String?, address: String?) {
        // Hides the label so that parking text left by an earlier showParkedLocation call does not
        // stay visible.
        binding.parkingArea.isVisible = false
        binding.timeText.text = time
        binding.addressText.text = address
    }

    fun showParkedLocation(time: String?, address: String?, parkedLocation: String) {
        binding.parkingArea.isVisible = true
        binding.parkingArea.text = parkedLocation
        binding.timeText.text = time
        binding.addressText.text = address
    }

    fun setBoldTitleAndSubtitle(time: String?, address: String?) {
        binding.parkingArea.isVisible = false
        binding.timeText.text = time
        binding.addressText.text = address
        // Passing the current typeface keeps its family and only changes the style. No other
        // setter resets the style, so it stays in effect for later text.
        binding.timeText.setTypeface(binding.timeText.typeface, Typeface.BOLD_ITALIC)
        binding.addressText.setTypeface(binding.timeText.typeface, Typeface.ITALIC)
    }

    fun showWalkingIcon() {
        // The same image view holds both the walking icon and the driving icon.
        binding.walkingIcon.setImageResource(R.drawable.ico_walking)
        binding.walkingIcon.isVisible = true
    }

    fun showDrivingIcon() {
        binding.walkingIcon.setImageResource(R.drawable.ico_driving_navigation)
        // The white background and the DST_ATOP tint in the secondary colour are set only here.
        // Later icon calls do not clear them.
        if (AppConfig.isG2App) {
            binding.walkingIcon.background = ContextCompat.getDrawable(context, R.drawable.info_window_bg_white)
            binding.walkingIcon.setColorFilter(
                resources.getColor(R.color.secondary_button_color, null),
                PorterDuff.Mode.DST_ATOP
            )
        }
        binding.walkingIcon.isVisible = true
    }

    fun hideIcon() {
        binding.walkingIcon.isVisible = false
    }

    fun showSingleLineAddress() {
        // Limits the address to one line and reveals the parking details row.
        binding.addressText.maxLines = 1
        binding.parkingDetails.isVisible = true
    }
}
