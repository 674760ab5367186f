/*
 * Shows one vehicle condition type as a chip with a selected marker and reports taps on it to a
 * listener. setChipData stores the model in the chip's tag and onClick reads it back from there,
 * so taps before setChipData is called are ignored. A tap within one second of the last forwarded
 * tap is dropped.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.shared.ui.util.ConditionTextUtils
import com.gigcarshare.R
import com.google.android.material.chip.Chip
import com.lordedex.massiv.model.VehicleConditionTypeUiModel

class DamageTypeChipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var damageTypeChipClickListener: DamageTypeChipClickListener? = null
    /**
     * elapsedRealtime of the last accepted tap, compared by onClick for the one-second window.
     */
    private var lastClickTime: Long = 0

    init {
        inflate(context, R.layout.damage_type_chip_view, this)
        findViewById<Chip>(R.id.damage_type_chip).setOnClickListener(this)
    }

    fun setDamageTypeChipClickListener(listener: DamageTypeChipClickListener) {
        damageTypeChipClickListener = listener
    }

    fun setChipData(chipData: VehicleConditionTypeUiModel) {
        findViewById<Chip>(R.id.damage_type_chip).run {
            text = ConditionTextUtils.format(chipData.title, this@DamageTypeChipView.context, chipData.type)
            tag = chipData
        }

        // Hidden (GONE) when the model is not selected, so a reused view loses an earlier marker.
        findViewById<ImageView>(R.id.image_view_selected).isVisible = chipData.isSelected
    }

    override fun onClick(view: View?) {
        if (view is Chip) {
            if (view.tag is VehicleConditionTypeUiModel) {
                // Ignore clicks repeated within one second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return
                lastClickTime = SystemClock.elapsedRealtime()
                // With no listener set, the tap is still counted and starts a new one-second
                // window.
                damageTypeChipClickListener?.onChipClicked(view.tag as VehicleConditionTypeUiModel)
            }
        }
    }

    interface DamageTypeChipClickListener {

        fun onChipClicked(chipModel: VehicleConditionTypeUiModel)
    }
}
