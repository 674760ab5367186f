/*
 * Builds a typed holder for the base details layout: a ConstraintLayout root with a scroll view, a
 * driver license update view and a frame container. inflate creates the view tree from the layout
 * and hands it to bind. bind looks up each child by id in a fixed order, then either constructs
 * the binding or throws naming the first id it could not find. All fields are final, so one
 * instance belongs to one inflated tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DriverLicenseUpdateView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BaseDetailsBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, so callers get the root already typed as a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NestedScrollView detailsScroll;

  @NonNull
  public final DriverLicenseUpdateView driverLicenseUpdateView;

  @NonNull
  public final FrameLayout scrollContainer;

  private BaseDetailsBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final NestedScrollView detailsScroll,
      @NonNull final DriverLicenseUpdateView driverLicenseUpdateView,
      @NonNull final FrameLayout scrollContainer) {
    this.rootView = rootView;
    this.detailsScroll = detailsScroll;
    this.driverLicenseUpdateView = driverLicenseUpdateView;
    this.scrollContainer = scrollContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseDetailsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout params from parent
    // without adding the view, so the value handed to bind is this layout and not parent; when
    // attachToParent is true the view is added below, and parent must then be non-null.
    final View root = inflater.inflate(R.layout.base_details_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseDetailsBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A successful pass returns from inside the labelled block; every break skips to the error
    // path after it, so that code runs only on a failed lookup.
    missingId: {
      id = R.id.details_scroll;
      final NestedScrollView detailsScroll = ViewBindings.findChildViewById(rootView, id);
      if (detailsScroll == null) {
        break missingId;
      }

      id = R.id.driver_license_update_view;
      final DriverLicenseUpdateView driverLicenseUpdateView = ViewBindings.findChildViewById(rootView, id);
      if (driverLicenseUpdateView == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      final FrameLayout scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout, even when
      // all three children were found.
      return new BaseDetailsBinding((ConstraintLayout) rootView, detailsScroll,
          driverLicenseUpdateView, scrollContainer);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
