/*
 * Binds VehicleInfoView's seven annotated view fields by resource id from the inflated source
 * view, and clears them again on unbind. ButterKnife's required lookups throw when an id is
 * missing or the view has the wrong type, and the error message names the quoted field. unbind may
 * run only once: it drops the target reference first, so a second call throws.
 */
package com.lordedex.massiv.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;

public class VehicleInfoView_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; set to null in unbind.
   */
  private VehicleInfoView target;

  public VehicleInfoView_ViewBinding(VehicleInfoView target, View source) {
    this.target = target;

    target.vehicleLicenseNumber = Utils.findRequiredViewAsType(source, R.id.tv_license_plate, "field 'vehicleLicenseNumber'", TextView.class);
    target.vehicleName = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_name, "field 'vehicleName'", TextView.class);
    target.imageViewGas = Utils.findRequiredViewAsType(source, R.id.iv_gas, "field 'imageViewGas'", ImageView.class);
    target.imageViewElectric = Utils.findRequiredViewAsType(source, R.id.iv_electric, "field 'imageViewElectric'", ImageView.class);
    target.imageViewLicensePlate = Utils.findRequiredViewAsType(source, R.id.iv_license_plate, "field 'imageViewLicensePlate'", ImageView.class);
    target.textViewRemainingPercentage = Utils.findRequiredViewAsType(source, R.id.tv_remaining_percentage, "field 'textViewRemainingPercentage'", TextView.class);
    target.textViewRange = Utils.findRequiredViewAsType(source, R.id.tv_range, "field 'textViewRange'", TextView.class);
  }

  @Override
  public void unbind() {
    VehicleInfoView target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vehicleLicenseNumber = null;
    target.vehicleName = null;
    target.imageViewGas = null;
    target.imageViewElectric = null;
    target.imageViewLicensePlate = null;
    target.textViewRemainingPercentage = null;
    target.textViewRange = null;
  }
}
