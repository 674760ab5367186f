/*
 * Gives typed access to the reserve pricing views. bind resolves nine child ids under the given
 * root and builds the nested payment card binding from one of them. It returns a binding with the
 * cancel and reserve-and-pay buttons, the bottom ConstraintLayout, the pricing progress bar, the
 * payment card and four pricing text views. The root is kept as a plain View with no cast, so any
 * view type can serve as root as long as the ids resolve beneath it. This class declares no
 * inflate method, so callers pass an existing view to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class ReservePricingBinding implements ViewBinding {
  /**
   * Kept as the exact view passed to bind; getRoot returns it typed as View.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final ProgressBar pricingProgressBar;

  @NonNull
  public final Button reserveAndPayButton;

  /**
   * Built by DefaultPaymentCardBinding.bind from the view with id
   * reserve_default_payment_card_view.
   */
  @NonNull
  public final DefaultPaymentCardBinding reserveDefaultPaymentCard;

  @NonNull
  public final TextView includeTaxesText;

  @NonNull
  public final TextView selectedPriceTotalText;

  @NonNull
  public final TextView selectedSavingsTotalText;

  @NonNull
  public final TextView selectedTitleText;

  private ReservePricingBinding(@NonNull View rootView, @NonNull Button cancelButton,
      @NonNull ConstraintLayout layoutBottom, @NonNull ProgressBar pricingProgressBar,
      @NonNull Button reserveAndPayButton, @NonNull DefaultPaymentCardBinding reserveDefaultPaymentCard,
      @NonNull TextView includeTaxesText, @NonNull TextView selectedPriceTotalText,
      @NonNull TextView selectedSavingsTotalText, @NonNull TextView selectedTitleText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.layoutBottom = layoutBottom;
    this.pricingProgressBar = pricingProgressBar;
    this.reserveAndPayButton = reserveAndPayButton;
    this.reserveDefaultPaymentCard = reserveDefaultPaymentCard;
    this.includeTaxesText = includeTaxesText;
    this.selectedPriceTotalText = selectedPriceTotalText;
    this.selectedSavingsTotalText = selectedSavingsTotalText;
    this.selectedTitleText = selectedTitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * rootView is never cast, so its own type cannot fail bind; only the child lookups and the types
   * they are assigned to can.
   */
  @NonNull
  public static ReservePricingBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // com.gigcarshare.R is the same class imported as R above, so these ids come from the same
      // table as cancel_button.
      id = com.gigcarshare.R.id.layout_bottom;
      ConstraintLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = com.gigcarshare.R.id.pricing_progress_bar;
      ProgressBar pricingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (pricingProgressBar == null) {
        break missingId;
      }

      id = com.gigcarshare.R.id.reserve_and_pay_button;
      Button reserveAndPayButton = ViewBindings.findChildViewById(rootView, id);
      if (reserveAndPayButton == null) {
        break missingId;
      }

      id = com.gigcarshare.R.id.reserve_default_payment_card_view;
      View reserveDefaultPaymentCard = ViewBindings.findChildViewById(rootView, id);
      if (reserveDefaultPaymentCard == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before tv_include_taxes and the
      // later ids are searched.
      DefaultPaymentCardBinding binding_reserveDefaultPaymentCard = DefaultPaymentCardBinding.bind(reserveDefaultPaymentCard);

      id = com.gigcarshare.R.id.tv_include_taxes;
      TextView includeTaxesText = ViewBindings.findChildViewById(rootView, id);
      if (includeTaxesText == null) {
        break missingId;
      }

      id = com.gigcarshare.R.id.tv_pricing_package_selected_price_total;
      TextView selectedPriceTotalText = ViewBindings.findChildViewById(rootView, id);
      if (selectedPriceTotalText == null) {
        break missingId;
      }

      id = com.gigcarshare.R.id.tv_pricing_package_selected_savings_total;
      TextView selectedSavingsTotalText = ViewBindings.findChildViewById(rootView, id);
      if (selectedSavingsTotalText == null) {
        break missingId;
      }

      id = com.gigcarshare.R.id.tv_pricing_package_selected_title;
      TextView selectedTitleText = ViewBindings.findChildViewById(rootView, id);
      if (selectedTitleText == null) {
        break missingId;
      }

      return new ReservePricingBinding(rootView, cancelButton, layoutBottom, pricingProgressBar,
          reserveAndPayButton, binding_reserveDefaultPaymentCard, includeTaxesText,
          selectedPriceTotalText, selectedSavingsTotalText, selectedTitleText);
    }
    // Reached through a break. For example, if tv_pricing_package_selected_savings_total is
    // missing, id holds that value and tv_pricing_package_selected_title is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
