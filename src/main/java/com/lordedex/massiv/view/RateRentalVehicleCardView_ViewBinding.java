/*
 * Assigns the card's name, thumbnail and license views from the source view by id, and throws on a
 * missing or wrongly typed view. Unbind sets all three fields to null.
 */
package com.lordedex.massiv.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;

public class RateRentalVehicleCardView_ViewBinding implements Unbinder {
  private RateRentalVehicleCardView target;

  public RateRentalVehicleCardView_ViewBinding(RateRentalVehicleCardView target, View source) {
    this.target = target;

    target.tvVehicleName = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_name, "field 'tvVehicleName'", TextView.class);
    target.ivVehicleThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_vehicle_thumbnail, "field 'ivVehicleThumbnail'", ImageView.class);
    target.tvVehicleLicense = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_license, "field 'tvVehicleLicense'", TextView.class);
  }

  @Override
  public void unbind() {
    RateRentalVehicleCardView target = this.target;
    // Keeping target until unbind lets a second unbind be detected and rejected with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVehicleName = null;
    target.ivVehicleThumbnail = null;
    target.tvVehicleLicense = null;
  }
}
