/*
 * Gives typed access to the views of the rental extension bottom sheet layout, so callers don't
 * look children up by id. inflate builds the view tree from the layout resource and hands its root
 * to bind. bind looks up each required child by id in a fixed order and passes the results to the
 * private constructor. If any child is not found, binding stops with a NullPointerException that
 * names that id's resource name. The fields are final, and getRoot returns the LinearLayout at the
 * top of the tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

/**
 * Instances come only from bind or inflate, and the root view handed in must be a LinearLayout
 * because bind casts it.
 */
public final class RentalExtensionBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar dateFetchProgressBar;

  @NonNull
  public final TextView editText;

  @NonNull
  public final ConstraintLayout editEndDateTimeLayout;

  @NonNull
  public final TextView endDateTimeText;

  @NonNull
  public final TextView endTimeLabel;

  @NonNull
  public final RecyclerView presetTimeButtonsList;

  @NonNull
  public final NestedScrollView rentalExtensionScrollView;

  @NonNull
  public final FrameLayout rentalExtensionScrollContainer;

  @NonNull
  public final View scrollBar;

  @NonNull
  public final TextView titleText;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so each field it stores
   * is non-null.
   */
  private RentalExtensionBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull Barrier barrier, @NonNull ProgressBar dateFetchProgressBar,
      @NonNull TextView editText, @NonNull ConstraintLayout editEndDateTimeLayout,
      @NonNull TextView endDateTimeText, @NonNull TextView endTimeLabel,
      @NonNull LinearLayout presetTimeButtonsLayout, @NonNull RecyclerView presetTimeButtonsList,
      @NonNull NestedScrollView rentalExtensionScrollView,
      @NonNull FrameLayout rentalExtensionScrollContainer, @NonNull View scrollBar,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.dateFetchProgressBar = dateFetchProgressBar;
    this.editText = editText;
    this.editEndDateTimeLayout = editEndDateTimeLayout;
    this.endDateTimeText = endDateTimeText;
    this.endTimeLabel = endTimeLabel;
    this.presetTimeButtonsList = presetTimeButtonsList;
    this.rentalExtensionScrollView = rentalExtensionScrollView;
    this.rentalExtensionScrollContainer = rentalExtensionScrollContainer;
    this.scrollBar = scrollBar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RentalExtensionBottomSheetBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first view that was not found.
    int id;
    missingId: {
      // Each step assigns id before its lookup, so after a break id holds the failing one; for
      // example, if date_fetch_progress_bar is absent, id equals R.id.date_fetch_progress_bar and
      // the earlier barrier id has been overwritten.
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.date_fetch_progress_bar;
      ProgressBar dateFetchProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (dateFetchProgressBar == null) {
        break missingId;
      }

      id = R.id.edit;
      TextView editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.edit_end_date_time_layout;
      ConstraintLayout editEndDateTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (editEndDateTimeLayout == null) {
        break missingId;
      }

      id = R.id.endDateTime;
      TextView endDateTimeText = ViewBindings.findChildViewById(rootView, id);
      if (endDateTimeText == null) {
        break missingId;
      }

      id = R.id.end_time_label;
      TextView endTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (endTimeLabel == null) {
        break missingId;
      }

      LinearLayout presetTimeButtonsLayout = (LinearLayout) rootView;

      id = R.id.preset_time_buttons_list;
      RecyclerView presetTimeButtonsList = ViewBindings.findChildViewById(rootView, id);
      if (presetTimeButtonsList == null) {
        break missingId;
      }

      id = R.id.rentalExtensionNestedScrollView;
      NestedScrollView rentalExtensionScrollView = ViewBindings.findChildViewById(rootView, id);
      if (rentalExtensionScrollView == null) {
        break missingId;
      }

      id = R.id.rental_extension_scroll_container;
      FrameLayout rentalExtensionScrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (rentalExtensionScrollContainer == null) {
        break missingId;
      }

      id = R.id.scroll_bar;
      View scrollBar = ViewBindings.findChildViewById(rootView, id);
      if (scrollBar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view; casting rootView throws
      // ClassCastException if it is not a LinearLayout.
      return new RentalExtensionBottomSheetBinding((LinearLayout) rootView, barrier,
          dateFetchProgressBar, editText, editEndDateTimeLayout, endDateTimeText, endTimeLabel,
          presetTimeButtonsLayout, presetTimeButtonsList, rentalExtensionScrollView,
          rentalExtensionScrollContainer, scrollBar, titleText);
    }
    // getResourceName turns the integer id into its package:type/name form for the message, and
    // throws Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RentalExtensionBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, while a
    // non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.rental_extension_bottom_sheet, parent, false);
    if (attachToParent) {
      // Attaching needs a non-null parent, and the view is added before bind runs, so a missing
      // child still throws after the view is already in parent.
      parent.addView(root);
    }
    return bind(root);
  }
}
