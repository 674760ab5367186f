/*
 * Binds available vehicle type details into AvailableVehicleView rows on top of BaseListAdapter,
 * which creates each row through createItemView.
 */
package com.lordedex.massiv.adapter

import android.view.ViewGroup
import com.lordedex.api.impl.responses.AvailableVehicleTypeDetail
import com.lordedex.massiv.view.AvailableVehicleView
import com.lordedex.massiv.view.GenericViewHolder

class AvailableVehicleAdapter : BaseListAdapter<AvailableVehicleTypeDetail, AvailableVehicleView>() {

    override fun onBindViewHolder(holder: GenericViewHolder<AvailableVehicleView>, position: Int) {
        val vehicle = items[position]
        holder.view.bindVehicleDetail(vehicle)
        // Tagging the view with its item lets code that holds only the view read back which
        // vehicle it shows.
        holder.view.tag = vehicle
    }

    override fun createItemView(parent: ViewGroup, viewType: Int): AvailableVehicleView {
        return AvailableVehicleView(parent.context)
    }
}
