/*
 * Binds a range and seats info layout whose root is kept as a plain View, so bind accepts any root
 * type without a cast. All six ids must be found under the root before bind returns. The binding
 * then exposes the range icon and the two amount labels, and a missing id produces a
 * NullPointerException that names it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class RangeSeatsInfoBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivRange;

  @NonNull
  public final TextView tvRangeAmount;

  @NonNull
  public final TextView tvSeatsAmount;

  private RangeSeatsInfoBinding(@NonNull View rootView, @NonNull ImageView ivRange,
      @NonNull ImageView ivSeats, @NonNull TextView tvRange, @NonNull TextView tvRangeAmount,
      @NonNull TextView tvSeats, @NonNull TextView tvSeatsAmount) {
    this.rootView = rootView;
    this.ivRange = ivRange;
    this.tvRangeAmount = tvRangeAmount;
    this.tvSeatsAmount = tvSeatsAmount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The search order is iv_range, iv_seats, tv_range, tv_range_amount, tv_seats, tv_seats_amount.
   * For example, if both seats views are missing, the error names iv_seats because it is checked
   * first.
   */
  @NonNull
  public static RangeSeatsInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_range;
      ImageView ivRange = ViewBindings.findChildViewById(rootView, id);
      if (ivRange == null) {
        break missingId;
      }

      id = R.id.iv_seats;
      ImageView ivSeats = ViewBindings.findChildViewById(rootView, id);
      if (ivSeats == null) {
        break missingId;
      }

      id = R.id.tv_range;
      TextView tvRange = ViewBindings.findChildViewById(rootView, id);
      if (tvRange == null) {
        break missingId;
      }

      id = R.id.tv_range_amount;
      TextView tvRangeAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvRangeAmount == null) {
        break missingId;
      }

      id = R.id.tv_seats;
      TextView tvSeats = ViewBindings.findChildViewById(rootView, id);
      if (tvSeats == null) {
        break missingId;
      }

      id = R.id.tv_seats_amount;
      TextView tvSeatsAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvSeatsAmount == null) {
        break missingId;
      }

      // rootView is passed through unchanged, so getRoot returns the same view that was given to
      // bind.
      return new RangeSeatsInfoBinding(rootView, ivRange, ivSeats, tvRange, tvRangeAmount, tvSeats,
          tvSeatsAmount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
