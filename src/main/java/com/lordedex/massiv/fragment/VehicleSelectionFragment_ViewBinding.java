/*
 * Binds the fragment's selection container view from the inflated layout and clears it again on
 * unbind.
 */
package com.lordedex.massiv.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;
import com.lordedex.massiv.view.VehicleSelectionContainerView;

public class VehicleSelectionFragment_ViewBinding implements Unbinder {
    private VehicleSelectionFragment target;

    public VehicleSelectionFragment_ViewBinding(VehicleSelectionFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type.
        target.vehicleSelectionContainerView = Utils.findRequiredViewAsType(source, R.id.vehicle_selection_container_view, "field 'vehicleSelectionContainerView'", VehicleSelectionContainerView.class);
    }

    @Override
    public void unbind() {
        VehicleSelectionFragment binding = this.target;
        if (binding == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the field, so a second unbind call throws instead of
        // running twice.
        this.target = null;

        binding.vehicleSelectionContainerView = null;
    }
}
