/*
 * Binds vehicle types into AvailableVehicleTypeView rows, wrapping positions over the items with a
 * modulo. It highlights the first bound row whose type id is "-1", once for each reset.
 */
package com.lordedex.massiv.adapter

import android.view.ViewGroup
import com.lordedex.massiv.model.VehicleType
import com.lordedex.massiv.view.AvailableVehicleTypeView
import com.lordedex.massiv.view.GenericViewHolder

class VehicleTypeListAdapter : BaseListAdapter<VehicleType, AvailableVehicleTypeView> {
    private var autoSelectFirst = true

    constructor() : super(true)

    override fun onBindViewHolder(holder: GenericViewHolder<AvailableVehicleTypeView>, position: Int) {
        val vehicleType = items[position % items.size]
        holder.view.bindVehicleType(vehicleType)
        holder.view.tag = vehicleType

        // autoSelectFirst is cleared on the first match, so later rows, including later repeats of
        // the same type, are drawn unselected until resetAutoSelect sets the flag again and
        // redraws the list.
        if (autoSelectFirst && vehicleType.vehicleTypeId == "-1") {
            autoSelectFirst = false
            holder.view.applySelectedStyle(true)
        } else {
            holder.view.applySelectedStyle(false)
        }
    }

    override fun createItemView(parent: ViewGroup, viewType: Int): AvailableVehicleTypeView {
        return AvailableVehicleTypeView(parent.context)
    }

    fun resetAutoSelect() {
        autoSelectFirst = true
        notifyDataSetChanged()
    }
}
