/*
 * Binds the trips fragment layout, with a CoordinatorLayout root holding a button, a TabLayout and
 * a ViewPager. inflate builds the tree and passes it to bind, which finds the three children in
 * order and builds the binding only when all are present, otherwise throwing with the first
 * missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.gigcarshare.R;
import com.google.android.material.tabs.TabLayout;
import com.lordedex.massiv.view.DebouncingButton;

public final class TripsFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final DebouncingButton buttonPlanATrip;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  private TripsFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull DebouncingButton buttonPlanATrip, @NonNull TabLayout tabLayout,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.buttonPlanATrip = buttonPlanATrip;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params; the root is added to the
    // parent solely by the addView call below when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_trips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripsFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_plan_a_trip;
      DebouncingButton buttonPlanATrip = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlanATrip == null) {
        break missingId;
      }
  
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }
  
      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }
  
      // The cast requires the root passed to bind to be a CoordinatorLayout; a different root
      // class fails here after all lookups have passed.
      return new TripsFragmentBinding((CoordinatorLayout) rootView, buttonPlanATrip, tabLayout,
          viewPager);
    }
    // Names the failing id by resource entry, for example one ending in id/view_pager when only
    // the pager is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
