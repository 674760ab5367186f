/*
 * Binds a layout whose only required child is a RecyclerView under
 * available_vehicle_type_recycler, with the root kept as an uncast View. bind uses the
 * labelled-block pattern with a single lookup and throws with the id's resource name when the list
 * is absent.
 */
package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.gigcarshare.R;

public final class LayoutVehiclesBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView availableVehicleTypeRecycler;

  private LayoutVehiclesBinding(@NonNull final View rootView,
      @NonNull final RecyclerView availableVehicleTypeRecycler) {
    this.rootView = rootView;
    this.availableVehicleTypeRecycler = availableVehicleTypeRecycler;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVehiclesBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.available_vehicle_type_recycler;
      // The generic lookup casts on assignment, so a view of another class under this id throws
      // ClassCastException rather than the missing-view error.
      final RecyclerView availableVehicleTypeRecycler = ViewBindings.findChildViewById(rootView, id);
      if (availableVehicleTypeRecycler == null) {
        break missingId;
      }

      return new LayoutVehiclesBinding(rootView, availableVehicleTypeRecycler);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
