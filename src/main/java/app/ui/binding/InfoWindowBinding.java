/*
 * Binds the info window view: a ConstraintLayout root with a walking icon, parking area and
 * details texts, an address text and a time text. bind looks up six children, one of them a nested
 * ConstraintLayout container, and builds the holder only when every lookup succeeds; otherwise it
 * throws naming the first missing id. inflate is a thin wrapper that inflates, optionally
 * attaches, then binds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class InfoWindowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView parkingArea;

  @NonNull
  public final TextView parkingDetails;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ImageView walkingIcon;

  /**
   * Four TextView parameters sit side by side. bind passes parkingArea, parkingDetails,
   * addressText and timeText in that order, and any swap would compile but mislabel the fields.
   */
  private InfoWindowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView walkingIcon,
      @NonNull ConstraintLayout layoutInfowindowContainer, @NonNull TextView parkingArea,
      @NonNull TextView parkingDetails, @NonNull TextView addressText,
      @NonNull TextView timeText) {
    this.rootView = rootView;
    this.addressText = addressText;
    this.parkingArea = parkingArea;
    this.parkingDetails = parkingDetails;
    this.timeText = timeText;
    this.walkingIcon = walkingIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false gives the root layout params from that parent while
    // leaving the attaching to addView.
    View root = inflater.inflate(R.layout.info_window_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoWindowBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is icon, container, area, details, address, time. The first failure wins,
    // because the break leaves id at the value of the failed lookup.
    missingId: {
      id = R.id.iv_walking;
      ImageView walkingIcon = ViewBindings.findChildViewById(rootView, id);
      if (walkingIcon == null) {
        break missingId;
      }

      id = R.id.layout_infowindow_container;
      ConstraintLayout layoutInfowindowContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfowindowContainer == null) {
        break missingId;
      }

      id = R.id.parking_area;
      TextView parkingArea = ViewBindings.findChildViewById(rootView, id);
      if (parkingArea == null) {
        break missingId;
      }

      id = R.id.parking_details;
      TextView parkingDetails = ViewBindings.findChildViewById(rootView, id);
      if (parkingDetails == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // The root cast is separate from the nested container lookup; both must be ConstraintLayout
      // for bind to return.
      return new InfoWindowBinding((ConstraintLayout) rootView, walkingIcon,
          layoutInfowindowContainer, parkingArea, parkingDetails, addressText, timeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
