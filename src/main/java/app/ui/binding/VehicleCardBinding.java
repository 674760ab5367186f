/*
 * Binds a card layout to seven required children under an uncast root: a BleAnimationView, a
 * LinearLayout, three TextViews, a VehicleInfoView and an ImageView. bind checks them in a fixed
 * order. It either returns a binding with every field set or throws naming the first id not found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.BleAnimationView;
import com.lordedex.massiv.view.VehicleInfoView;

/** The vehicle card of the reservation view (layout {@code vehicle_card}, included in {@code reservation_view}). */
public final class VehicleCardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final BleAnimationView bleAnimationView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final TextView detailsText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView titleText;

  /**
   * The field type decides the cast at lookup, so a view of another class under this id throws
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final VehicleInfoView vehicleContent;

  @NonNull
  public final ImageView vehicleImage;

  /**
   * Private; bind is the only caller and passes views already checked for null.
   */
  private VehicleCardBinding(@NonNull View rootView, @NonNull BleAnimationView bleAnimationView,
      @NonNull LinearLayout contentContainer, @NonNull TextView detailsText,
      @NonNull TextView statusText, @NonNull TextView titleText,
      @NonNull VehicleInfoView vehicleContent, @NonNull ImageView vehicleImage) {
    this.rootView = rootView;
    this.bleAnimationView = bleAnimationView;
    this.contentContainer = contentContainer;
    this.detailsText = detailsText;
    this.statusText = statusText;
    this.titleText = titleText;
    this.vehicleContent = vehicleContent;
    this.vehicleImage = vehicleImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VehicleCardBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error after the block names the one that failed.
    int id;
    missingId: {
      // Ids differ from field names (vehicle_card_title_text fills titleText), so renaming an id
      // in the layout means editing the lookup here, not the field.
      id = R.id.ble_animation_view_vehicle_card;
      BleAnimationView bleAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (bleAnimationView == null) {
        break missingId;
      }

      id = R.id.vehicle_card_content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.vehicle_card_details_text;
      TextView detailsText = ViewBindings.findChildViewById(rootView, id);
      if (detailsText == null) {
        break missingId;
      }

      id = R.id.vehicle_card_status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Example: if only vehicle_card_title_text is missing, the four views found before it are
      // dropped when the method throws.
      id = R.id.vehicle_card_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.vehicle_card_vehicle_content;
      VehicleInfoView vehicleContent = ViewBindings.findChildViewById(rootView, id);
      if (vehicleContent == null) {
        break missingId;
      }

      id = R.id.vehicle_card_vehicle_image;
      ImageView vehicleImage = ViewBindings.findChildViewById(rootView, id);
      if (vehicleImage == null) {
        break missingId;
      }

      return new VehicleCardBinding(rootView, bleAnimationView, contentContainer, detailsText,
          statusText, titleText, vehicleContent, vehicleImage);
    }
    // The resource name, not the numeric id, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
