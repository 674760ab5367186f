/*
 * Binds the footer used to confirm an upcoming rental extension. It holds labels and amounts for
 * the current reservation, the rental increase, the add-on increase and the new total, plus a
 * divider, a progress bar, a constraint Group and a debouncing confirm button. bind finds all
 * thirteen children by ID beneath the given root and keeps the root as a plain View, so its layout
 * type is never checked. Callers inflate the layout themselves and pass its root. Binding succeeds
 * only when every child exists; otherwise the first missing one, in field order, is reported.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.MaterialDebouncingButton;

public final class UpcomingExtensionBinding implements ViewBinding {
  /**
   * Kept as a View, not a concrete layout, so any root type is accepted; the footer
   * ConstraintLayout is a separate child found by ID.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView addonIncreaseAmount;

  @NonNull
  public final TextView addonIncreaseLabel;

  @NonNull
  public final TextView currentReservationAmount;

  @NonNull
  public final TextView currentReservationLabel;

  @NonNull
  public final TextView newTotalCostAmount;

  /**
   * Typed as a plain View, so whatever class the layout uses for this ID is accepted without a
   * cast failure.
   */
  @NonNull
  public final View newTotalDivider;

  @NonNull
  public final TextView newTotalLabel;

  @NonNull
  public final ProgressBar newTotalProgressBar;

  /**
   * A ConstraintLayout Group references other views by ID, and changing its visibility applies to
   * those views; it is bound like any child and must exist in the hierarchy.
   */
  @NonNull
  public final Group pricingGroup;

  @NonNull
  public final TextView rentalIncreaseAmount;

  @NonNull
  public final TextView rentalIncreaseLabel;

  @NonNull
  public final MaterialDebouncingButton upcomingExtensionConfirmButton;

  /**
   * findChildViewById searches below the root, so this footer is a view under rootView rather than
   * the root itself.
   */
  @NonNull
  public final ConstraintLayout upcomingRentalExtensionFooter;

  private UpcomingExtensionBinding(@NonNull View rootView, @NonNull TextView addonIncreaseAmount,
      @NonNull TextView addonIncreaseLabel, @NonNull TextView currentReservationAmount,
      @NonNull TextView currentReservationLabel, @NonNull TextView newTotalCostAmount,
      @NonNull View newTotalDivider, @NonNull TextView newTotalLabel,
      @NonNull ProgressBar newTotalProgressBar, @NonNull Group pricingGroup,
      @NonNull TextView rentalIncreaseAmount, @NonNull TextView rentalIncreaseLabel,
      @NonNull MaterialDebouncingButton upcomingExtensionConfirmButton,
      @NonNull ConstraintLayout upcomingRentalExtensionFooter) {
    this.rootView = rootView;
    this.addonIncreaseAmount = addonIncreaseAmount;
    this.addonIncreaseLabel = addonIncreaseLabel;
    this.currentReservationAmount = currentReservationAmount;
    this.currentReservationLabel = currentReservationLabel;
    this.newTotalCostAmount = newTotalCostAmount;
    this.newTotalDivider = newTotalDivider;
    this.newTotalLabel = newTotalLabel;
    this.newTotalProgressBar = newTotalProgressBar;
    this.pricingGroup = pricingGroup;
    this.rentalIncreaseAmount = rentalIncreaseAmount;
    this.rentalIncreaseLabel = rentalIncreaseLabel;
    this.upcomingExtensionConfirmButton = upcomingExtensionConfirmButton;
    this.upcomingRentalExtensionFooter = upcomingRentalExtensionFooter;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UpcomingExtensionBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block collects the failing ID and breaks to the one throw after it. Success
    // leaves through the return inside the block, so the throw never runs after a full pass.
    missingId: {
      TextView addonIncreaseAmount = ViewBindings.findChildViewById(rootView, R.id.addon_increase_amount);
      if (addonIncreaseAmount == null) {
        id = R.id.addon_increase_amount;
        break missingId;
      }

      TextView addonIncreaseLabel = ViewBindings.findChildViewById(rootView, R.id.addon_increase_label);
      if (addonIncreaseLabel == null) {
        id = R.id.addon_increase_label;
        break missingId;
      }

      TextView currentReservationAmount = ViewBindings.findChildViewById(rootView, R.id.current_reservation_amount);
      if (currentReservationAmount == null) {
        id = R.id.current_reservation_amount;
        break missingId;
      }

      TextView currentReservationLabel = ViewBindings.findChildViewById(rootView, R.id.current_reservation_label);
      if (currentReservationLabel == null) {
        id = R.id.current_reservation_label;
        break missingId;
      }

      TextView newTotalCostAmount = ViewBindings.findChildViewById(rootView, R.id.new_total_cost_amount);
      if (newTotalCostAmount == null) {
        id = R.id.new_total_cost_amount;
        break missingId;
      }

      View newTotalDivider = ViewBindings.findChildViewById(rootView, R.id.new_total_divider);
      if (newTotalDivider == null) {
        id = R.id.new_total_divider;
        break missingId;
      }

      TextView newTotalLabel = ViewBindings.findChildViewById(rootView, R.id.new_total_label);
      if (newTotalLabel == null) {
        id = R.id.new_total_label;
        break missingId;
      }

      ProgressBar newTotalProgressBar = ViewBindings.findChildViewById(rootView, R.id.new_total_progress_bar);
      if (newTotalProgressBar == null) {
        id = R.id.new_total_progress_bar;
        break missingId;
      }

      // For example, with all eight earlier views found and pricing_group absent, binding stops
      // here and the exception names pricing_group; the four later views are never looked up.
      Group pricingGroup = ViewBindings.findChildViewById(rootView, R.id.pricing_group);
      if (pricingGroup == null) {
        id = R.id.pricing_group;
        break missingId;
      }

      TextView rentalIncreaseAmount = ViewBindings.findChildViewById(rootView, R.id.rental_increase_amount);
      if (rentalIncreaseAmount == null) {
        id = R.id.rental_increase_amount;
        break missingId;
      }

      TextView rentalIncreaseLabel = ViewBindings.findChildViewById(rootView, R.id.rental_increase_label);
      if (rentalIncreaseLabel == null) {
        id = R.id.rental_increase_label;
        break missingId;
      }

      // The confirm button has a custom debouncing type, so an ID that belongs to another class
      // would fail the implicit cast at this assignment rather than return null.
      MaterialDebouncingButton upcomingExtensionConfirmButton = ViewBindings.findChildViewById(rootView, R.id.upcoming_extension_confirm_button);
      if (upcomingExtensionConfirmButton == null) {
        id = R.id.upcoming_extension_confirm_button;
        break missingId;
      }

      ConstraintLayout upcomingRentalExtensionFooter = ViewBindings.findChildViewById(rootView, R.id.upcoming_rental_extension_footer);
      if (upcomingRentalExtensionFooter == null) {
        id = R.id.upcoming_rental_extension_footer;
        break missingId;
      }

      // The argument order must match the constructor's parameter order exactly, because several
      // neighbouring parameters share the TextView type and a swap would still compile.
      return new UpcomingExtensionBinding(rootView, addonIncreaseAmount, addonIncreaseLabel,
          currentReservationAmount, currentReservationLabel, newTotalCostAmount, newTotalDivider,
          newTotalLabel, newTotalProgressBar, pricingGroup, rentalIncreaseAmount,
          rentalIncreaseLabel, upcomingExtensionConfirmButton, upcomingRentalExtensionFooter);
    }
    // getResourceName maps the stored ID to its full resource name so the message names the absent
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
