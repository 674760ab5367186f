/*
 * Finds the past-trip row's child views by resource id and stores them in a
 * TripsAdapter.PastTripsViewHolder, then clears them again in unbind. The constructor fills every
 * field, and unbind releases them; unbind may run only once per binding.
 */
package com.lordedex.massiv.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;

public class TripsAdapter$PastTripsViewHolder_ViewBinding implements Unbinder {
  private TripsAdapter.PastTripsViewHolder target;

  public TripsAdapter$PastTripsViewHolder_ViewBinding(TripsAdapter.PastTripsViewHolder target,
      View source) {
    this.target = target;

    // A required lookup fails when the layout has no view with this id or the view has another
    // type. The quoted field name is used only in that failure message.
    target.textViewStartEndTime = Utils.findRequiredViewAsType(source, R.id.tv_past_trips_start_end_date, "field 'textViewStartEndTime'", TextView.class);
    target.textViewStartLocation = Utils.findRequiredViewAsType(source, R.id.tv_past_trips_start_location, "field 'textViewStartLocation'", TextView.class);
    // The end-location view may be absent from the layout, in which case the field is left null
    // instead of failing.
    target.textViewEndLocation = Utils.findOptionalViewAsType(source, R.id.tv_past_trips_end_location, "field 'textViewEndLocation'", TextView.class);
    target.imageViewVehicleImage = Utils.findRequiredViewAsType(source, R.id.tv_past_trips_vehicle_image, "field 'imageViewVehicleImage'", ImageView.class);
    target.textViewVehicleName = Utils.findRequiredViewAsType(source, R.id.tv_past_trips_vehicle_name, "field 'textViewVehicleName'", TextView.class);
    target.textViewVehicleLicenseNumber = Utils.findRequiredViewAsType(source, R.id.tv_past_trips_vehicle_license_number, "field 'textViewVehicleLicenseNumber'", TextView.class);
    target.imageViewBusinessLogo = Utils.findRequiredViewAsType(source, R.id.img_vw_business_logo_past, "field 'imageViewBusinessLogo'", ImageView.class);
    target.textViewReservationTitle = Utils.findRequiredViewAsType(source, R.id.TripDetailsListTitle, "field 'textViewReservationTitle'", TextView.class);
    // A plain lookup with no type check, so the field is null when the container is absent.
    target.addonInfoContainer = source.findViewById(R.id.addonInfoContainer);
  }

  @Override
  public void unbind() {
    // The target is copied and the field nulled before the views are cleared, so a second unbind
    // finds null and throws instead of clearing twice.
    TripsAdapter.PastTripsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewStartEndTime = null;
    target.textViewStartLocation = null;
    target.textViewEndLocation = null;
    target.imageViewVehicleImage = null;
    target.textViewVehicleName = null;
    target.textViewVehicleLicenseNumber = null;
    target.imageViewBusinessLogo = null;
    target.textViewReservationTitle = null;
    target.addonInfoContainer = null;
  }
}
