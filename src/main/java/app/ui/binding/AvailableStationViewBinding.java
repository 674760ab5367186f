/*
 * Wraps the sr_available_station_view layout, whose root is a ConstraintLayout, and exposes its
 * icon, check box and its distance, estimate, mileage and station texts. inflate builds the view
 * tree and hands it to bind. bind resolves ten children by id in a fixed order and fails with the
 * name of the first missing one. contentLayout is not a looked-up child but the root itself, so
 * getRoot() and contentLayout return the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class AvailableStationViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView a2bIcon;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView estimateLabel;

  @NonNull
  public final TextView estimateText;

  @NonNull
  public final TextView mileageChargeText;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView stationNameAddress;

  private AvailableStationViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView a2bIcon, @NonNull TextView calendarViewLauncher,
      @NonNull CheckBox checkBox, @NonNull TextView noMatchText,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView distanceText,
      @NonNull TextView estimateText, @NonNull TextView estimateLabel,
      @NonNull TextView mileageChargeText, @NonNull TextView stationNameAddress) {
    this.rootView = rootView;
    this.a2bIcon = a2bIcon;
    this.checkBox = checkBox;
    this.contentLayout = contentLayout;
    this.distanceText = distanceText;
    this.estimateText = estimateText;
    this.estimateLabel = estimateLabel;
    this.mileageChargeText = mileageChargeText;
    this.stationNameAddress = stationNameAddress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvailableStationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false still applies parent's layout params. The
    // view is added only if asked, and a null parent with attachToParent true throws
    // NullPointerException from addView.
    View root = inflater.inflate(R.layout.sr_available_station_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvailableStationViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.a2bIcon;
      // findChildViewById searches below rootView and returns null when no view has the id, which
      // is what each null check catches.
      ImageView a2bIcon = ViewBindings.findChildViewById(rootView, id);
      if (a2bIcon == null) {
        break missingId;
      }

      // calendar_view_launcher and no_match_text are required lookups too. If either is missing,
      // bind throws even when every other child is present.
      id = R.id.calendar_view_launcher;
      TextView calendarViewLauncher = ViewBindings.findChildViewById(rootView, id);
      if (calendarViewLauncher == null) {
        break missingId;
      }

      id = R.id.check_box_vehicle_station_type;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.no_match_text;
      TextView noMatchText = ViewBindings.findChildViewById(rootView, id);
      if (noMatchText == null) {
        break missingId;
      }

      // No lookup here. The root is cast to ConstraintLayout, which throws ClassCastException if
      // bind is handed a root of another type.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.textview_distance;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.textview_estimate;
      TextView estimateText = ViewBindings.findChildViewById(rootView, id);
      if (estimateText == null) {
        break missingId;
      }

      id = R.id.textview_estimate_label;
      TextView estimateLabel = ViewBindings.findChildViewById(rootView, id);
      if (estimateLabel == null) {
        break missingId;
      }

      id = R.id.textview_mileage_charge;
      TextView mileageChargeText = ViewBindings.findChildViewById(rootView, id);
      if (mileageChargeText == null) {
        break missingId;
      }

      id = R.id.textview_station_name_address;
      TextView stationNameAddress = ViewBindings.findChildViewById(rootView, id);
      if (stationNameAddress == null) {
        break missingId;
      }

      // The same root is cast again for the rootView field, so rootView and contentLayout refer to
      // one instance.
      return new AvailableStationViewBinding((ConstraintLayout) rootView, a2bIcon,
          calendarViewLauncher, checkBox, noMatchText, contentLayout, distanceText, estimateText,
          estimateLabel, mileageChargeText, stationNameAddress);
    }
    // Reached only through a break. id holds the last id assigned, for example
    // R.id.textview_estimate if distance was found but estimate was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
