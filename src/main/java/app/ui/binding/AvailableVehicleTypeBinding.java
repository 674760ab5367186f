/*
 * Holds typed references to the views of one available-vehicle-type row. inflate builds the row
 * from its layout without attaching it, adds it to the parent when asked, then passes it to bind.
 * bind finds each required child by ID and casts the root to LinearLayout. An absent child stops
 * binding with a NullPointerException that carries that ID's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class AvailableVehicleTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView vehicleTypeIcon;

  @NonNull
  public final TextView vehicleEstimate;

  private AvailableVehicleTypeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView vehicleTypeIcon, @NonNull TextView estimateText,
      @NonNull TextView vehicleEstimate) {
    this.rootView = rootView;
    this.vehicleTypeIcon = vehicleTypeIcon;
    this.vehicleEstimate = vehicleEstimate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvailableVehicleTypeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the row afterwards lets the parent supply
    // layout params, and the returned binding's root is still the row rather than the parent.
    View root = inflater.inflate(R.layout.available_vehicle_type_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvailableVehicleTypeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup records its ID and breaks out of this labeled block to one shared throw
    // at the end. Success returns from inside the block, so the throw runs only when a view is
    // missing.
    missingId: {
      ImageView vehicleTypeIcon = ViewBindings.findChildViewById(rootView, R.id.iv_vehicle_type);
      if (vehicleTypeIcon == null) {
        id = R.id.iv_vehicle_type;
        break missingId;
      }

      TextView estimateText = ViewBindings.findChildViewById(rootView, R.id.tv_available_vehicle_estimate);
      if (estimateText == null) {
        id = R.id.tv_available_vehicle_estimate;
        break missingId;
      }

      TextView vehicleEstimate = ViewBindings.findChildViewById(rootView, R.id.tv_available_vehicle_type_name);
      if (vehicleEstimate == null) {
        id = R.id.tv_available_vehicle_type_name;
        break missingId;
      }

      // The root is cast only after every child is found, so a root of the wrong type shows up as
      // ClassCastException only when all three lookups succeed.
      return new AvailableVehicleTypeBinding((LinearLayout) rootView, vehicleTypeIcon, estimateText,
          vehicleEstimate);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
