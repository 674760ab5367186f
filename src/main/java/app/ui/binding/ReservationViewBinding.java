/*
 * Binds the reservation view: a RelativeLayout root holding a control row, cancel, damage, QR code
 * and unlock layouts, a cancel icon and a RentalBottomSheet. bind resolves seven children by id in
 * a fixed order and throws a NullPointerException naming the first one it cannot find. The root
 * itself is not looked up: it is cast and passed twice, so rootView and rootLayout refer to the
 * same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.RentalBottomSheet;

public final class ReservationViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final LinearLayout cancelLayout;

  @NonNull
  public final LinearLayout controlLayout;

  @NonNull
  public final LinearLayout damageLayout;

  @NonNull
  public final LinearLayout qrCodeLayout;

  @NonNull
  public final RentalBottomSheet rentalBottomSheet;

  /**
   * Same object as the one getRoot returns, since bind passes the cast root for both.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout unlockLayout;

  /**
   * Five LinearLayout parameters share a type. The order here must match the argument list in
   * bind, or layouts would be bound to the wrong fields with no compile error.
   */
  private ReservationViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout controlLayout, @NonNull ImageView cancelIcon,
      @NonNull LinearLayout cancelLayout, @NonNull LinearLayout damageLayout,
      @NonNull LinearLayout qrCodeLayout, @NonNull LinearLayout unlockLayout,
      @NonNull RentalBottomSheet rentalBottomSheet, @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.controlLayout = controlLayout;
    this.cancelIcon = cancelIcon;
    this.cancelLayout = cancelLayout;
    this.damageLayout = damageLayout;
    this.qrCodeLayout = qrCodeLayout;
    this.unlockLayout = unlockLayout;
    this.rentalBottomSheet = rentalBottomSheet;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReservationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.reservation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReservationViewBinding bind(@NonNull View rootView) {
    int id;
    // Worked case: with layout_damage absent, control, the cancel icon and layout_cancel are
    // found, id stays R.id.layout_damage, and the remaining three lookups are skipped.
    missingId: {
      id = R.id.control;
      LinearLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.iv_cancel_reservation;
      ImageView cancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.id.layout_cancel;
      LinearLayout cancelLayout = ViewBindings.findChildViewById(rootView, id);
      if (cancelLayout == null) {
        break missingId;
      }

      id = R.id.layout_damage;
      LinearLayout damageLayout = ViewBindings.findChildViewById(rootView, id);
      if (damageLayout == null) {
        break missingId;
      }

      id = R.id.layout_reservation_qr_code;
      LinearLayout qrCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeLayout == null) {
        break missingId;
      }

      id = R.id.layout_unlock;
      LinearLayout unlockLayout = ViewBindings.findChildViewById(rootView, id);
      if (unlockLayout == null) {
        break missingId;
      }

      id = R.id.rental_bottom_sheet;
      RentalBottomSheet rentalBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (rentalBottomSheet == null) {
        break missingId;
      }

      // The cast comes before construction, so a root that is not a RelativeLayout throws
      // ClassCastException after all seven children were found.
      RelativeLayout rootLayout = (RelativeLayout) rootView;
      return new ReservationViewBinding(rootLayout, controlLayout, cancelIcon,
          cancelLayout, damageLayout, qrCodeLayout, unlockLayout, rentalBottomSheet, rootLayout);
    }
    // The id is resolved through the root's Resources, so the message carries the entry name
    // rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
