/*
 * Binds a view whose LinearLayout root holds a SmoothScrollHorizontalRecyclerView found under
 * recycler_available_vehicle_type. There is no inflate method, so callers must inflate the layout
 * themselves and pass its root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.SmoothScrollHorizontalRecyclerView;

public final class RecyclerAvailableVehicleTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SmoothScrollHorizontalRecyclerView availableVehicleTypeRecycler;

  private RecyclerAvailableVehicleTypeBinding(@NonNull LinearLayout rootView,
      @NonNull SmoothScrollHorizontalRecyclerView availableVehicleTypeRecycler) {
    this.rootView = rootView;
    this.availableVehicleTypeRecycler = availableVehicleTypeRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerAvailableVehicleTypeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.recycler_available_vehicle_type;
      // The found view is cast to the recycler type. A view with this id but of another class
      // throws ClassCastException rather than the missing-id error.
      SmoothScrollHorizontalRecyclerView availableVehicleTypeRecycler = ViewBindings.findChildViewById(rootView, id);
      if (availableVehicleTypeRecycler == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws.
      return new RecyclerAvailableVehicleTypeBinding((LinearLayout) rootView,
          availableVehicleTypeRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
