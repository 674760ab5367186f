/*
 * Binds an available station vehicle type header, a LinearLayout with a divider, a vehicle type
 * icon and the type's name. inflate builds the header from its layout, optionally attaches it, and
 * passes the root to bind. bind looks up three ids in order and throws NullPointerException naming
 * the first one missing. All three views are exposed as fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gigcarshare.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SrAvailableStationVehicleTypeHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any view class with id divider_view satisfies the lookup.
   */
  @NonNull
  public final View dividerView;

  /**
   * Filled from id iv_vehicle_type.
   */
  @NonNull
  public final ImageView vehicleTypeIcon;

  /**
   * Filled from id tv_vehicle_type_name.
   */
  @NonNull
  public final TextView vehicleTypeName;

  private SrAvailableStationVehicleTypeHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull View dividerView, @NonNull ImageView vehicleTypeIcon,
      @NonNull TextView vehicleTypeName) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.vehicleTypeIcon = vehicleTypeIcon;
    this.vehicleTypeName = vehicleTypeName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SrAvailableStationVehicleTypeHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind receives the header root. The parent, if given, only supplies
    // layout parameters unless attachToParent adds it below.
    View root = inflater.inflate(R.layout.sr_available_station_vehicle_type_header, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SrAvailableStationVehicleTypeHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: if iv_vehicle_type is missing, id is R.id.iv_vehicle_type at the break, and
    // tv_vehicle_type_name is not looked up.
    missingId: {
      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.iv_vehicle_type;
      ImageView vehicleTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (vehicleTypeIcon == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_type_name;
      TextView vehicleTypeName = ViewBindings.findChildViewById(rootView, id);
      if (vehicleTypeName == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a LinearLayout.
      return new SrAvailableStationVehicleTypeHeaderBinding((LinearLayout) rootView, dividerView,
          vehicleTypeIcon, vehicleTypeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
