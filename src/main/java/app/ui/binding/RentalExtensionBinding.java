/*
 * Binds the rental_extension layout to eight required children beneath an uncast root: two
 * NumberPickers, a RecyclerView, four TextViews and a LinearLayout. inflate creates the tree and
 * passes it to bind, and bind can also be called on a view inflated elsewhere. Lookups run in the
 * same order as the constructor's parameters. The first missing id ends the search with a
 * NullPointerException naming it, so a caller gets every field or none.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

/** The rental extension screen (layout rental_extension): the end time, its preset extensions and its day and time wheel. */
public final class RentalExtensionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Looked up first; a layout lacking it fails before any other child is searched.
   */
  @NonNull
  public final NumberPicker datePicker;

  @NonNull
  public final RecyclerView presetTimeButtonsLayout;

  @NonNull
  public final TextView scheduledRentalEndTimeEdit;

  @NonNull
  public final TextView scheduledRentalEndTimeLabel;

  @NonNull
  public final TextView scheduledRentalEndTimeSet;

  @NonNull
  public final TextView scheduledRentalEndTimeValue;

  /**
   * The field type fixes the class expected under this id; changing the view's class in the layout
   * needs a matching change here.
   */
  @NonNull
  public final LinearLayout scheduledRentalEndTimeWheelContainer;

  /**
   * Looked up last, so its absence is reported only when the other seven were found.
   */
  @NonNull
  public final NumberPicker timePicker;

  private RentalExtensionBinding(@NonNull View rootView, @NonNull NumberPicker datePicker,
      @NonNull RecyclerView presetTimeButtonsLayout, @NonNull TextView scheduledRentalEndTimeEdit,
      @NonNull TextView scheduledRentalEndTimeLabel, @NonNull TextView scheduledRentalEndTimeSet,
      @NonNull TextView scheduledRentalEndTimeValue, @NonNull LinearLayout scheduledRentalEndTimeWheelContainer,
      @NonNull NumberPicker timePicker) {
    this.rootView = rootView;
    this.datePicker = datePicker;
    this.presetTimeButtonsLayout = presetTimeButtonsLayout;
    this.scheduledRentalEndTimeEdit = scheduledRentalEndTimeEdit;
    this.scheduledRentalEndTimeLabel = scheduledRentalEndTimeLabel;
    this.scheduledRentalEndTimeSet = scheduledRentalEndTimeSet;
    this.scheduledRentalEndTimeValue = scheduledRentalEndTimeValue;
    this.scheduledRentalEndTimeWheelContainer = scheduledRentalEndTimeWheelContainer;
    this.timePicker = timePicker;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RentalExtensionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without attaching; attachment is the explicit
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.rental_extension, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflated trees still pass through the checks in bind, so a layout missing a child throws
    // here too.
    return bind(root);
  }

  @NonNull
  public static RentalExtensionBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup; after a break it holds the id that returned null.
    int id;
    missingId: {
      id = R.id.datePicker;
      NumberPicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.preset_time_buttons_layout;
      RecyclerView presetTimeButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (presetTimeButtonsLayout == null) {
        break missingId;
      }

      id = R.id.scheduled_rental_end_time_edit;
      TextView scheduledRentalEndTimeEdit = ViewBindings.findChildViewById(rootView, id);
      if (scheduledRentalEndTimeEdit == null) {
        break missingId;
      }

      id = R.id.scheduled_rental_end_time_label;
      TextView scheduledRentalEndTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (scheduledRentalEndTimeLabel == null) {
        break missingId;
      }

      // Example: if both scheduled_rental_end_time_set and timePicker are absent, the search stops
      // here and the message names only scheduled_rental_end_time_set.
      id = R.id.scheduled_rental_end_time_set;
      TextView scheduledRentalEndTimeSet = ViewBindings.findChildViewById(rootView, id);
      if (scheduledRentalEndTimeSet == null) {
        break missingId;
      }

      id = R.id.scheduled_rental_end_time_value;
      TextView scheduledRentalEndTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (scheduledRentalEndTimeValue == null) {
        break missingId;
      }

      id = R.id.scheduled_rental_end_time_wheel_container;
      LinearLayout scheduledRentalEndTimeWheelContainer = ViewBindings.findChildViewById(rootView, id);
      if (scheduledRentalEndTimeWheelContainer == null) {
        break missingId;
      }

      id = R.id.timePicker;
      NumberPicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      return new RentalExtensionBinding(rootView, datePicker, presetTimeButtonsLayout, scheduledRentalEndTimeEdit,
          scheduledRentalEndTimeLabel, scheduledRentalEndTimeSet, scheduledRentalEndTimeValue,
          scheduledRentalEndTimeWheelContainer, timePicker);
    }
    // getResourceName gives the id's package:type/entry name, so the message identifies the view
    // by its layout id.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
