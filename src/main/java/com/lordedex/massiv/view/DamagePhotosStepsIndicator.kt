package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.ui.binding.DamagePhotoStepBinding
import app.ui.binding.LayoutDamagePhotosStepsBinding

/**
 * The damage photo steps: a numbered step per photo to take, the current one selected, and what to photograph in it.
 */
class DamagePhotosStepsIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val binding = LayoutDamagePhotosStepsBinding.inflate(LayoutInflater.from(context), this)
    private var steps: Map<Int, String> = emptyMap()

    /** The steps by their order, each with what to photograph. */
    fun setSteps(steps: Map<Int, String>) {
        this.steps = steps.toSortedMap()
        binding.layoutDamagePhotosSteps.removeAllViews()
        this.steps.keys.forEachIndexed { index, order ->
            val step = DamagePhotoStepBinding.inflateInto(LayoutInflater.from(context), binding.layoutDamagePhotosSteps, true)
            step.stepNumber.text = (index + 1).toString()
            step.root.tag = order
            step.divider.visibility = if (index == this.steps.size - 1) GONE else VISIBLE
        }
    }

    fun setCurrentStep(order: Int) {
        for (i in 0 until binding.layoutDamagePhotosSteps.childCount) {
            val step = binding.layoutDamagePhotosSteps.getChildAt(i)
            step.isSelected = step.tag == order
        }
        binding.tvDamagePhotosStepDescription.text = steps[order].orEmpty()
    }
}
