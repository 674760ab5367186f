/*
 * Binds a vehicle card view: a BLE animation view, a header RelativeLayout, a divider, GPS and
 * vehicle images, and name, licence number and range texts. There is no inflate method, so the
 * caller supplies an already inflated root. bind resolves ten children by id in a fixed order and
 * throws NullPointerException naming the first missing one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.BleAnimationView;

public final class SrVehicleCardBinding implements ViewBinding {
  /**
   * Stored untyped, so bind does no cast on the root and any root view type is accepted.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final BleAnimationView bleAnimationView;

  @NonNull
  public final RelativeLayout cardHeaderParent;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView gpsIcon;

  @NonNull
  public final ImageView vehicleImage;

  @NonNull
  public final TextView vehicleLicenseNumber;

  @NonNull
  public final TextView vehicleName;

  @NonNull
  public final TextView vehicleRange;

  private SrVehicleCardBinding(@NonNull View rootView,
      @NonNull BleAnimationView bleAnimationView, @NonNull View divider,
      @NonNull ImageView vehicleImage, @NonNull ImageView gpsIcon,
      @NonNull RelativeLayout cardHeaderParent, @NonNull ImageView transparentBack,
      @NonNull TextView vehicleLicenseNumber, @NonNull TextView vehicleName,
      @NonNull TextView vehicleRange, @NonNull ImageView whiteBack) {
    this.rootView = rootView;
    this.bleAnimationView = bleAnimationView;
    this.cardHeaderParent = cardHeaderParent;
    this.divider = divider;
    this.gpsIcon = gpsIcon;
    this.vehicleImage = vehicleImage;
    this.vehicleLicenseNumber = vehicleLicenseNumber;
    this.vehicleName = vehicleName;
    this.vehicleRange = vehicleRange;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SrVehicleCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The first failed check jumps to the error path with id set to that check's value, so lookups
    // after it never run.
    missingId: {
      id = R.id.ble_animation_view_sr_vehicle;
      BleAnimationView bleAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (bleAnimationView == null) {
        break missingId;
      }

      id = R.id.divider_view;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.img_sr_rental_vehicle_image;
      ImageView vehicleImage = ViewBindings.findChildViewById(rootView, id);
      if (vehicleImage == null) {
        break missingId;
      }

      id = R.id.iv_gps;
      ImageView gpsIcon = ViewBindings.findChildViewById(rootView, id);
      if (gpsIcon == null) {
        break missingId;
      }

      // The header parent must be a RelativeLayout. A view of another class under this id throws
      // ClassCastException rather than the missing-id error.
      id = R.id.sr_vehicle_card_header_view_parent;
      RelativeLayout cardHeaderParent = ViewBindings.findChildViewById(rootView, id);
      if (cardHeaderParent == null) {
        break missingId;
      }

      // transparentBack and whiteBack must exist too. If either is missing, bind throws even when
      // every other child is present.
      id = R.id.transparentBack;
      ImageView transparentBack = ViewBindings.findChildViewById(rootView, id);
      if (transparentBack == null) {
        break missingId;
      }

      id = R.id.vehicleLicenseNumber;
      TextView vehicleLicenseNumber = ViewBindings.findChildViewById(rootView, id);
      if (vehicleLicenseNumber == null) {
        break missingId;
      }

      id = R.id.vehicleName;
      TextView vehicleName = ViewBindings.findChildViewById(rootView, id);
      if (vehicleName == null) {
        break missingId;
      }

      id = R.id.vehicleRange;
      TextView vehicleRange = ViewBindings.findChildViewById(rootView, id);
      if (vehicleRange == null) {
        break missingId;
      }

      id = R.id.whiteBack;
      ImageView whiteBack = ViewBindings.findChildViewById(rootView, id);
      if (whiteBack == null) {
        break missingId;
      }

      // Arguments match the constructor's parameter order, where vehicleImage comes before
      // gpsIcon. Swapping those two ImageViews would compile but bind them the wrong way round.
      return new SrVehicleCardBinding(rootView, bleAnimationView, divider, vehicleImage, gpsIcon,
          cardHeaderParent, transparentBack, vehicleLicenseNumber, vehicleName, vehicleRange,
          whiteBack);
    }
    // For example, if vehicleName is missing, id holds R.id.vehicleName and the message ends with
    // its entry name, vehicleName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
