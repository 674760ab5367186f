/*
 * Binds the live-rental screen. inflate builds the layout detached, adds it to the parent when
 * asked, and hands it to bind, which finds each control row, icon, label and the rental bottom
 * sheet by ID. The root must be a RelativeLayout; it fills both rootView and container, so getRoot
 * and container return the same object. Binding is all or nothing: the first missing child,
 * checked in declaration order, raises a NullPointerException that names its resource, and no
 * partial holder is returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.RentalBottomSheet;

public final class LiveRentalBinding2 implements ViewBinding {
  /**
   * The same instance as container, returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout control;

  @NonNull
  public final ImageView ivEndDrive;

  @NonNull
  public final ImageView ivLockUnlock;

  @NonNull
  public final LinearLayout lLiveRentalDamage;

  @NonNull
  public final LinearLayout lLiveRentalEndDrive;

  @NonNull
  public final LinearLayout lLiveRentalLockUnlock;

  @NonNull
  public final LinearLayout lLiveRentalQrCode;

  /**
   * This is not a separate child: bind assigns the root itself here.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final RentalBottomSheet rentalBottomSheet;

  @NonNull
  public final TextView textEndDrive;

  @NonNull
  public final TextView textLockUnlock;

  private LiveRentalBinding2(@NonNull RelativeLayout rootView, @NonNull LinearLayout control,
      @NonNull ImageView ivEndDrive, @NonNull ImageView ivLockUnlock,
      @NonNull LinearLayout lLiveRentalDamage, @NonNull LinearLayout lLiveRentalEndDrive,
      @NonNull LinearLayout lLiveRentalLockUnlock, @NonNull LinearLayout lLiveRentalQrCode,
      @NonNull RelativeLayout container, @NonNull RentalBottomSheet rentalBottomSheet,
      @NonNull TextView textEndDrive, @NonNull TextView textLockUnlock) {
    this.rootView = rootView;
    this.control = control;
    this.ivEndDrive = ivEndDrive;
    this.ivLockUnlock = ivLockUnlock;
    this.lLiveRentalDamage = lLiveRentalDamage;
    this.lLiveRentalEndDrive = lLiveRentalEndDrive;
    this.lLiveRentalLockUnlock = lLiveRentalLockUnlock;
    this.lLiveRentalQrCode = lLiveRentalQrCode;
    this.container = container;
    this.rentalBottomSheet = rentalBottomSheet;
    this.textEndDrive = textEndDrive;
    this.textLockUnlock = textLockUnlock;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveRentalBinding2 inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent is passed with false so it only supplies layout params. The flag below decides
    // whether the view is attached, so the returned binding's root is the inflated view, not
    // parent.
    View root = inflater.inflate(R.layout.live_rental_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveRentalBinding2 bind(@NonNull View rootView) {
    int id;
    // Each failed lookup stores its ID and breaks to the single throw after the block; a full pass
    // returns from inside it.
    missingId: {
      LinearLayout control = ViewBindings.findChildViewById(rootView, R.id.control);
      if (control == null) {
        id = R.id.control;
        break missingId;
      }

      ImageView ivEndDrive = ViewBindings.findChildViewById(rootView, R.id.iv_end_drive);
      if (ivEndDrive == null) {
        id = R.id.iv_end_drive;
        break missingId;
      }

      ImageView ivLockUnlock = ViewBindings.findChildViewById(rootView, R.id.iv_lock_unlock);
      if (ivLockUnlock == null) {
        id = R.id.iv_lock_unlock;
        break missingId;
      }

      LinearLayout lLiveRentalDamage = ViewBindings.findChildViewById(rootView, R.id.l_live_rental_damage);
      if (lLiveRentalDamage == null) {
        id = R.id.l_live_rental_damage;
        break missingId;
      }

      LinearLayout lLiveRentalEndDrive = ViewBindings.findChildViewById(rootView, R.id.l_live_rental_end_drive);
      if (lLiveRentalEndDrive == null) {
        id = R.id.l_live_rental_end_drive;
        break missingId;
      }

      LinearLayout lLiveRentalLockUnlock = ViewBindings.findChildViewById(rootView, R.id.l_live_rental_lock_unlock);
      if (lLiveRentalLockUnlock == null) {
        id = R.id.l_live_rental_lock_unlock;
        break missingId;
      }

      LinearLayout lLiveRentalQrCode = ViewBindings.findChildViewById(rootView, R.id.l_live_rental_qr_code);
      if (lLiveRentalQrCode == null) {
        id = R.id.l_live_rental_qr_code;
        break missingId;
      }

      // The cast happens midway, after seven lookups. For example, a root of another type with all
      // seven children present fails here with ClassCastException, but if any of those children is
      // missing its NullPointerException comes first.
      RelativeLayout container = (RelativeLayout) rootView;

      // findChildViewById is generic, so the cast to RentalBottomSheet happens at this assignment.
      // An ID that belongs to a different view class would fail with ClassCastException here
      // rather than return null.
      RentalBottomSheet rentalBottomSheet = ViewBindings.findChildViewById(rootView, R.id.rental_bottom_sheet);
      if (rentalBottomSheet == null) {
        id = R.id.rental_bottom_sheet;
        break missingId;
      }

      TextView textEndDrive = ViewBindings.findChildViewById(rootView, R.id.text_end_drive);
      if (textEndDrive == null) {
        id = R.id.text_end_drive;
        break missingId;
      }

      TextView textLockUnlock = ViewBindings.findChildViewById(rootView, R.id.text_lock_unlock);
      if (textLockUnlock == null) {
        id = R.id.text_lock_unlock;
        break missingId;
      }

      return new LiveRentalBinding2(container, control, ivEndDrive, ivLockUnlock,
          lLiveRentalDamage, lLiveRentalEndDrive, lLiveRentalLockUnlock, lLiveRentalQrCode,
          container, rentalBottomSheet, textEndDrive, textLockUnlock);
    }
    // getResourceName turns the stored numeric ID into its full resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
