/*
 * Binds the trips screen layout, with a CoordinatorLayout root: an empty-state text inside a
 * frame, and a SuperRecyclerView list. inflate builds the layout and hands it to bind. bind
 * resolves the three children in order, stops at the first absent one and reports its resource
 * name in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public final class BaseTripsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView emptyTripsText;

  @NonNull
  public final FrameLayout layoutEmptyTrips;

  @NonNull
  public final SuperRecyclerView recyclerTrips;

  private BaseTripsBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView emptyTripsText,
      @NonNull FrameLayout layoutEmptyTrips, @NonNull SuperRecyclerView recyclerTrips) {
    this.rootView = rootView;
    this.emptyTripsText = emptyTripsText;
    this.layoutEmptyTrips = layoutEmptyTrips;
    this.recyclerTrips = recyclerTrips;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseTripsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets the parent supply layout params, and addView
    // does the attaching, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_base_trips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseTripsBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order empty text, empty frame, recycler. If two are missing, only the
    // first is reported, because id keeps the value of the failed lookup.
    missingId: {
      id = R.id.empty_trips_text;
      TextView emptyTripsText = ViewBindings.findChildViewById(rootView, id);
      if (emptyTripsText == null) {
        break missingId;
      }

      id = R.id.layout_empty_trips;
      FrameLayout layoutEmptyTrips = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyTrips == null) {
        break missingId;
      }

      id = R.id.recycler_trips;
      SuperRecyclerView recyclerTrips = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTrips == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root given to bind is not a CoordinatorLayout.
      return new BaseTripsBinding((CoordinatorLayout) rootView, emptyTripsText, layoutEmptyTrips,
          recyclerTrips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
