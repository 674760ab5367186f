/*
 * Finds the upcoming-trip row's child views by resource id and stores them in a
 * TripsAdapter.UpcomingTripViewHolder, then clears them in unbind. Every lookup here is required.
 * The holder finds its approval and add-on views itself, so they are not set or cleared here.
 */
package com.lordedex.massiv.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;

public class TripsAdapter$UpcomingTripViewHolder_ViewBinding implements Unbinder {
  private TripsAdapter.UpcomingTripViewHolder target;

  public TripsAdapter$UpcomingTripViewHolder_ViewBinding(TripsAdapter.UpcomingTripViewHolder target,
      View source) {
    this.target = target;

    // A required lookup fails when the id is missing or the view has another type. The quoted
    // field name appears only in that failure message.
    target.textViewStartEndTime = Utils.findRequiredViewAsType(source, R.id.tv_upcoming_trips_start_end_date, "field 'textViewStartEndTime'", TextView.class);
    target.textViewStartLocation = Utils.findRequiredViewAsType(source, R.id.tv_upcoming_trips_start_location, "field 'textViewStartLocation'", TextView.class);
    target.textViewEndLocation = Utils.findRequiredViewAsType(source, R.id.tv_upcoming_trips_end_location, "field 'textViewEndLocation'", TextView.class);
    target.imageViewVehicleImage = Utils.findRequiredViewAsType(source, R.id.tv_upcoming_trips_vehicle_image, "field 'imageViewVehicleImage'", ImageView.class);
    target.textViewVehicleName = Utils.findRequiredViewAsType(source, R.id.tv_upcoming_trips_vehicle_name, "field 'textViewVehicleName'", TextView.class);
    target.textViewVehicleLicenseNumber = Utils.findRequiredViewAsType(source, R.id.tv_upcoming_trips_vehicle_license_number, "field 'textViewVehicleLicenseNumber'", TextView.class);
    target.imageViewBusinessLogo = Utils.findRequiredViewAsType(source, R.id.img_vw_business_logo, "field 'imageViewBusinessLogo'", ImageView.class);
    // The reservation title points at tv_reservation_text in this layout, while the past row uses
    // TripDetailsListTitle.
    target.textViewReservationTitle = Utils.findRequiredViewAsType(source, R.id.tv_reservation_text, "field 'textViewReservationTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // Taking the target into a local and nulling the field first makes a repeated unbind throw
    // instead of touching cleared views.
    TripsAdapter.UpcomingTripViewHolder target = this.target;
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
  }
}
