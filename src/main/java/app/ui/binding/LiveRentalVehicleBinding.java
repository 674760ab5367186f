/*
 * Binds the live-rental vehicle panel: a BLE animation view, vehicle image, scroll view, title and
 * description text, and a vehicle info view. Only bind is offered, so callers supply an existing
 * view tree. bind checks six ids in order and builds the holder on success, or throws
 * NullPointerException naming the first missing id. The root is stored as a plain View without a
 * cast, so its type is not constrained.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.BleAnimationView;
import com.lordedex.massiv.view.VehicleInfoView;

public final class LiveRentalVehicleBinding implements ViewBinding {
  /**
   * Whatever view the caller passed to bind; getRoot returns it unchanged.
   */
  @NonNull
  private final View rootView;

  /**
   * The ids for this field and vehicleLiveRentalInfo must point at those exact custom view
   * classes, or the implicit cast in bind throws ClassCastException.
   */
  @NonNull
  public final BleAnimationView bleAnimationViewLiveRentalVehicle;

  @NonNull
  public final ImageView imgRentalVehicleImage;

  @NonNull
  public final ScrollView svLiveRentalVehicle;

  @NonNull
  public final TextView tvRentalVehicleDescription;

  @NonNull
  public final TextView tvRentalVehicleTitle;

  @NonNull
  public final VehicleInfoView vehicleLiveRentalInfo;

  /**
   * Called only from bind once all six lookups succeed; parameters follow bind's lookup order.
   */
  private LiveRentalVehicleBinding(@NonNull View rootView,
      @NonNull BleAnimationView bleAnimationViewLiveRentalVehicle,
      @NonNull ImageView imgRentalVehicleImage, @NonNull ScrollView svLiveRentalVehicle,
      @NonNull TextView tvRentalVehicleDescription, @NonNull TextView tvRentalVehicleTitle,
      @NonNull VehicleInfoView vehicleLiveRentalInfo) {
    this.rootView = rootView;
    this.bleAnimationViewLiveRentalVehicle = bleAnimationViewLiveRentalVehicle;
    this.imgRentalVehicleImage = imgRentalVehicleImage;
    this.svLiveRentalVehicle = svLiveRentalVehicle;
    this.tvRentalVehicleDescription = tvRentalVehicleDescription;
    this.tvRentalVehicleTitle = tvRentalVehicleTitle;
    this.vehicleLiveRentalInfo = vehicleLiveRentalInfo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveRentalVehicleBinding bind(@NonNull View rootView) {
    int id;
    // For example, if tv_rental_vehicle_title is missing, the first four lookups succeeded, id
    // holds R.id.tv_rental_vehicle_title, the message names it, and vehicle_live_rental_info is
    // never checked.
    missingId: {
      id = R.id.ble_animation_view_live_rental_vehicle;
      BleAnimationView bleAnimationViewLiveRentalVehicle = ViewBindings.findChildViewById(rootView, id);
      if (bleAnimationViewLiveRentalVehicle == null) {
        break missingId;
      }

      id = R.id.img_rental_vehicle_image;
      ImageView imgRentalVehicleImage = ViewBindings.findChildViewById(rootView, id);
      if (imgRentalVehicleImage == null) {
        break missingId;
      }

      id = R.id.sv_live_rental_vehicle;
      ScrollView svLiveRentalVehicle = ViewBindings.findChildViewById(rootView, id);
      if (svLiveRentalVehicle == null) {
        break missingId;
      }

      id = R.id.tv_rental_vehicle_description;
      TextView tvRentalVehicleDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvRentalVehicleDescription == null) {
        break missingId;
      }

      id = R.id.tv_rental_vehicle_title;
      TextView tvRentalVehicleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRentalVehicleTitle == null) {
        break missingId;
      }

      id = R.id.vehicle_live_rental_info;
      VehicleInfoView vehicleLiveRentalInfo = ViewBindings.findChildViewById(rootView, id);
      if (vehicleLiveRentalInfo == null) {
        break missingId;
      }

      // No cast of rootView is needed because the field is typed View.
      return new LiveRentalVehicleBinding(rootView, bleAnimationViewLiveRentalVehicle,
          imgRentalVehicleImage, svLiveRentalVehicle, tvRentalVehicleDescription,
          tvRentalVehicleTitle, vehicleLiveRentalInfo);
    }
    // getResourceName maps the failing id to its "package:id/name" text for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
