/*
 * Holds a damage type, a size or both, and shows the name of whichever was set last. On a tap it
 * reports each value it holds to the listener.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.chip.Chip
import com.lordedex.massiv.model.VehicleConditionSizeUiModel
import com.lordedex.massiv.model.VehicleConditionTypeUiModel

/** A chip for a damage type or a damage size; a tap picks it. */
class DamageTypeAndSizeChip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Chip(context, attrs) {

    /**
     * Without a listener, taps do nothing.
     */
    private var listener: DamageTypeAndSizeChipListener? = null
    private var type: VehicleConditionTypeUiModel? = null
    private var size: VehicleConditionSizeUiModel? = null

    init {
        // A chip given both a type and a size reports both on one tap, the type first.
        setOnClickListener {
            type?.let { listener?.onDamageTypeSelected(it) }
            size?.let { listener?.onDamageSizeSelected(it) }
        }
    }

    fun setDamageTypeData(type: VehicleConditionTypeUiModel) {
        this.type = type
        // Setting a type does not clear an earlier size, so the text shown can differ from what a
        // tap reports.
        text = type.name
    }

    fun setDamageSizeData(size: VehicleConditionSizeUiModel) {
        this.size = size
        text = size.name
    }

    fun setDamageTypeAndSizeChipListener(listener: DamageTypeAndSizeChipListener) {
        this.listener = listener
    }

    interface DamageTypeAndSizeChipListener {
        fun onDamageTypeSelected(vehicleConditionTypeUiModel: VehicleConditionTypeUiModel)
        fun onDamageSizeSelected(vehicleConditionSize: VehicleConditionSizeUiModel)
    }
}
