/*
 * Binds the schedule_rental_cancel_bottom_sheet layout, exposing three DebouncingButton views
 * (call support, cancel reservation and keep reservation) and a description text. inflate creates
 * the tree and passes it to bind. bind checks five children in a fixed order and throws a
 * NullPointerException naming the first one missing. The title text must exist but is not kept in
 * a field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;

public final class ScheduleRentalCancelBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DebouncingButton callSupportButton;

  @NonNull
  public final DebouncingButton cancelReservationButton;

  @NonNull
  public final DebouncingButton keepReservationButton;

  @NonNull
  public final TextView cancelReservationDescText;

  /**
   * The constructor is private, so bind is the only caller. The title parameter is accepted but
   * not assigned.
   */
  private ScheduleRentalCancelBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull DebouncingButton callSupportButton,
      @NonNull DebouncingButton cancelReservationButton,
      @NonNull DebouncingButton keepReservationButton,
      @NonNull TextView cancelReservationDescText, @NonNull TextView cancelReservationTitleText) {
    this.rootView = rootView;
    this.callSupportButton = callSupportButton;
    this.cancelReservationButton = cancelReservationButton;
    this.keepReservationButton = keepReservationButton;
    this.cancelReservationDescText = cancelReservationDescText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleRentalCancelBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets parent supply layout params without adding the view.
    // attachToParent true needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.schedule_rental_cancel_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleRentalCancelBottomSheetBinding bind(@NonNull View rootView) {
    // Required child views are looked up in order; the first missing one is reported by name.
    int id;
    // The check order decides the reported ID. If both button_keep_reservation and the title text
    // are missing, only button_keep_reservation is named.
    missingId: {
      id = R.id.button_call_support;
      DebouncingButton callSupportButton = ViewBindings.findChildViewById(rootView, id);
      if (callSupportButton == null) {
        break missingId;
      }

      id = R.id.button_cancel_reservation;
      DebouncingButton cancelReservationButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelReservationButton == null) {
        break missingId;
      }

      id = R.id.button_keep_reservation;
      DebouncingButton keepReservationButton = ViewBindings.findChildViewById(rootView, id);
      if (keepReservationButton == null) {
        break missingId;
      }

      id = R.id.text_view_cancel_reservation_desc;
      TextView cancelReservationDescText = ViewBindings.findChildViewById(rootView, id);
      if (cancelReservationDescText == null) {
        break missingId;
      }

      // The title is checked for presence only; a layout without it still fails here.
      id = R.id.text_view_cancel_reservation_title;
      TextView cancelReservationTitleText = ViewBindings.findChildViewById(rootView, id);
      if (cancelReservationTitleText == null) {
        break missingId;
      }

      // The three DebouncingButton arguments share a type, so swapping them compiles but binds the
      // wrong button to each field. The cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new ScheduleRentalCancelBottomSheetBinding((ConstraintLayout) rootView,
          callSupportButton, cancelReservationButton, keepReservationButton,
          cancelReservationDescText, cancelReservationTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The reported name comes from whichever ID was in id when the block was left.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
