/*
 * Binds the vehicle info block, a ConstraintLayout with an available vehicle type view and two
 * text views. bind is the only entry point, so callers pass an already inflated view. bind checks
 * three ids in order and throws NullPointerException naming the first one absent. Only vehicleInfo
 * is exposed besides the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gigcarshare.R;
import com.lordedex.massiv.view.AvailableVehicleTypeView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VehicleInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from id vehicle_info.
   */
  @NonNull
  public final TextView vehicleInfo;

  private VehicleInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvailableVehicleTypeView availableVehicleReserved,
      @NonNull TextView businessDetails, @NonNull TextView vehicleInfo) {
    this.rootView = rootView;
    this.vehicleInfo = vehicleInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VehicleInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: if business_details is missing, id holds R.id.business_details at the break, and
    // vehicle_info is never looked up.
    missingId: {
      id = R.id.available_vehicle_reserved;
      // The view under available_vehicle_reserved must be an AvailableVehicleTypeView, or the
      // assignment throws ClassCastException.
      AvailableVehicleTypeView availableVehicleReserved = ViewBindings.findChildViewById(rootView, id);
      if (availableVehicleReserved == null) {
        break missingId;
      }

      id = R.id.business_details;
      TextView businessDetails = ViewBindings.findChildViewById(rootView, id);
      if (businessDetails == null) {
        break missingId;
      }

      id = R.id.vehicle_info;
      TextView vehicleInfo = ViewBindings.findChildViewById(rootView, id);
      if (vehicleInfo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new VehicleInfoBinding((ConstraintLayout) rootView, availableVehicleReserved,
          businessDetails, vehicleInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
