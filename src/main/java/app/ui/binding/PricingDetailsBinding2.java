/*
 * Wraps an already inflated pricing details view: an instant pricing button, a reserve button, a
 * bottom layout, and a nested payment card whose inner views are bound through
 * DefaultPaymentCardBinding. Only bind exists, so inflation and attachment stay with the caller.
 * bind finds each view by id in order and throws naming the first missing one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gigcarshare.R;
import com.lordedex.massiv.view.MaterialDebouncingButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PricingDetailsBinding2 implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button instantPricingButton;

  @NonNull
  public final MaterialDebouncingButton reservePricingButton;

  /**
   * A nested binding rather than a single view, so the card's inner views are reached through it.
   */
  @NonNull
  public final DefaultPaymentCardBinding paymentCard;

  private PricingDetailsBinding2(@NonNull final View rootView,
      @NonNull final Button instantPricingButton,
      @NonNull final MaterialDebouncingButton reservePricingButton,
      @NonNull final ConstraintLayout layoutBottom,
      @NonNull final DefaultPaymentCardBinding paymentCard) {
    this.rootView = rootView;
    this.instantPricingButton = instantPricingButton;
    this.reservePricingButton = reservePricingButton;
    this.paymentCard = paymentCard;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PricingDetailsBinding2 bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.button_instant_pricing_details;
      final Button instantPricingButton = ViewBindings.findChildViewById(rootView, id);
      if (instantPricingButton == null) {
        break missingId;
      }

      id = R.id.button_reserve_pricing_details;
      final MaterialDebouncingButton reservePricingButton = ViewBindings.findChildViewById(rootView, id);
      if (reservePricingButton == null) {
        break missingId;
      }

      // layout_bottom must be present under the root or bind fails, although no field holds it.
      id = R.id.layout_bottom;
      final ConstraintLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // The card is first found as a plain View, so a missing card id goes through this block's
      // error message rather than the nested bind.
      id = R.id.reserve_default_payment_card_view;
      final View reserveDefaultPaymentCardView = ViewBindings.findChildViewById(rootView, id);
      if (reserveDefaultPaymentCardView == null) {
        break missingId;
      }
      // The found card view becomes the root of the nested bind; anything that call throws passes
      // out of this method unchanged, outside the missingId path.
      final DefaultPaymentCardBinding paymentCard = DefaultPaymentCardBinding.bind(reserveDefaultPaymentCardView);

      return new PricingDetailsBinding2(rootView, instantPricingButton, reservePricingButton,
          layoutBottom, paymentCard);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
