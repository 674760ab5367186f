/*
 * Wires VehicleSelectionView to its inflated layout. The constructor finds each annotated view by
 * id in source and stores it in the matching field, then attaches a click listener to
 * layoutDetails that calls onDetailsClicked. unbind reverses this and can run only once: it clears
 * every bound field and removes the listener.
 */
package com.lordedex.massiv.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gigcarshare.R;

public class VehicleSelectionView_ViewBinding implements Unbinder {
    private VehicleSelectionView target;

    /**
     * The layoutDetails view, kept so unbind can remove its click listener.
     */
    private View view;

    public VehicleSelectionView_ViewBinding(final VehicleSelectionView target, View source) {
        this.target = target;

        View view;
        // Each lookup throws an exception naming the field if the id is absent or the view has a
        // different type.
        target.vehicleInfoView = Utils.findRequiredViewAsType(source, R.id.vehicle_selection_info, "field 'vehicleInfoView'", VehicleInfoView.class);
        target.imageViewVehicleSelected = Utils.findRequiredViewAsType(source, R.id.img_vehicle_selected, "field 'imageViewVehicleSelected'", ImageView.class);
        target.progressSpinnerPricing = Utils.findRequiredViewAsType(source, R.id.progress_spinner_pricing, "field 'progressSpinnerPricing'", ProgressBar.class);
        target.easterEgg = Utils.findRequiredViewAsType(source, R.id.tv_easter_egg, "field 'easterEgg'", TextView.class);
        target.tvPricingInfo1 = Utils.findRequiredViewAsType(source, R.id.tv_pricing_info_1, "field 'tvPricingInfo1'", TextView.class);
        target.tvPricingInfo2 = Utils.findRequiredViewAsType(source, R.id.tv_pricing_info_2, "field 'tvPricingInfo2'", TextView.class);
        target.ivPricingInfo1 = Utils.findRequiredViewAsType(source, R.id.iv_pricing_1, "field 'ivPricingInfo1'", ImageView.class);
        target.ivPricingInfo2 = Utils.findRequiredViewAsType(source, R.id.iv_pricing_2, "field 'ivPricingInfo2'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.layout_details, "field 'layoutDetails' and method 'onDetailsClicked'");
        target.layoutDetails = view;
        this.view = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap opens the
        // details only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDetailsClicked();
            }
        });
    }

    @Override
    public void unbind() {
        VehicleSelectionView target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vehicleInfoView = null;
        target.imageViewVehicleSelected = null;
        target.progressSpinnerPricing = null;
        target.easterEgg = null;
        target.tvPricingInfo1 = null;
        target.tvPricingInfo2 = null;
        target.ivPricingInfo1 = null;
        target.ivPricingInfo2 = null;
        target.layoutDetails = null;

        // Removing the listener stops the view from calling back into the released target.
        view.setOnClickListener(null);
        view = null;
    }
}
