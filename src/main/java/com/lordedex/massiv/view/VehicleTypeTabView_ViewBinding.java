/*
 * Binds VehicleTypeTabView's name text view by id and reads both of its text sizes from resources
 * as pixels.
 */
package com.lordedex.massiv.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;

public class VehicleTypeTabView_ViewBinding implements Unbinder {
    private VehicleTypeTabView target;

    public VehicleTypeTabView_ViewBinding(VehicleTypeTabView target, View source) {
        this.target = target;

        target.textViewVehicleTypeName = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_type_name, "field 'textViewVehicleTypeName'", TextView.class);
        // getDimension converts each dimension to pixels for the current display density.
        Resources res = source.getContext().getResources();
        target.vehicleTypeSelected = res.getDimension(R.dimen.vehicle_type_slider_selected_text_size);
        target.vehicleTypeDeselected = res.getDimension(R.dimen.vehicle_type_slider_deselected_text_size);
    }

    @Override
    public void unbind() {
        // unbind can run only once and throws on any later call. It clears only the text view,
        // while both size floats keep their values.
        VehicleTypeTabView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textViewVehicleTypeName = null;
    }
}
