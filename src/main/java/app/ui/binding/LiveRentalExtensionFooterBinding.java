/*
 * Binds the footer of a live rental extension: a confirm button, cost label and amount, their
 * container, a pricing progress bar and a foot note. There is no inflate here; callers must
 * already have the view tree and pass its root to bind. bind checks seven ids in order and throws
 * NullPointerException naming the first one absent. The root is kept as a plain View, so any view
 * type can act as root as long as it contains the required children.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.MaterialDebouncingButton;

public final class LiveRentalExtensionFooterBinding implements ViewBinding {
  /**
   * This is the view passed to bind, distinct from liveRentalExtensionFooter, which is a
   * ConstraintLayout found by id among its children.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialDebouncingButton confirmButton;

  @NonNull
  public final TextView extensionCostAmount;

  @NonNull
  public final ConstraintLayout extensionCostContainier;

  @NonNull
  public final TextView extensionCostLabel;

  @NonNull
  public final ConstraintLayout liveRentalExtensionFooter;

  @NonNull
  public final ProgressBar pricingProgressBar;

  @NonNull
  public final TextView rentalExtensionFootNote;

  private LiveRentalExtensionFooterBinding(@NonNull View rootView,
      @NonNull MaterialDebouncingButton confirmButton, @NonNull TextView extensionCostAmount,
      @NonNull ConstraintLayout extensionCostContainier, @NonNull TextView extensionCostLabel,
      @NonNull ConstraintLayout liveRentalExtensionFooter, @NonNull ProgressBar pricingProgressBar,
      @NonNull TextView rentalExtensionFootNote) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.extensionCostAmount = extensionCostAmount;
    this.extensionCostContainier = extensionCostContainier;
    this.extensionCostLabel = extensionCostLabel;
    this.liveRentalExtensionFooter = liveRentalExtensionFooter;
    this.pricingProgressBar = pricingProgressBar;
    this.rentalExtensionFootNote = rentalExtensionFootNote;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the root exactly as passed to bind, without a cast.
    return rootView;
  }

  @NonNull
  public static LiveRentalExtensionFooterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing id, and id then names that view in the error message.
    missingId: {
      id = R.id.confirm_button;
      // The layout must put a MaterialDebouncingButton at confirm_button; the declared type drives
      // the implicit cast from findChildViewById's generic return.
      MaterialDebouncingButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // The fully qualified R here is the same class as the imported one, so every id in this
      // method comes from one resource table.
      id = com.gigcarshare.R.id.extension_cost_amount;
      TextView extensionCostAmount = ViewBindings.findChildViewById(rootView, id);
      if (extensionCostAmount == null) {
        break missingId;
      }

      id = com.gigcarshare.R.id.extension_cost_containier;
      ConstraintLayout extensionCostContainier = ViewBindings.findChildViewById(rootView, id);
      if (extensionCostContainier == null) {
        break missingId;
      }

      id = com.gigcarshare.R.id.extension_cost_label;
      TextView extensionCostLabel = ViewBindings.findChildViewById(rootView, id);
      if (extensionCostLabel == null) {
        break missingId;
      }

      id = com.gigcarshare.R.id.live_rental_extension_footer;
      ConstraintLayout liveRentalExtensionFooter = ViewBindings.findChildViewById(rootView, id);
      if (liveRentalExtensionFooter == null) {
        break missingId;
      }

      // The declared ProgressBar type means the view at pricing_progress_bar must be a ProgressBar
      // or bind throws ClassCastException.
      id = com.gigcarshare.R.id.pricing_progress_bar;
      ProgressBar pricingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (pricingProgressBar == null) {
        break missingId;
      }

      id = com.gigcarshare.R.id.rental_extension_foot_note;
      TextView rentalExtensionFootNote = ViewBindings.findChildViewById(rootView, id);
      if (rentalExtensionFootNote == null) {
        break missingId;
      }

      // rootView is passed through uncast, so getRoot returns the caller's view as is.
      return new LiveRentalExtensionFooterBinding(rootView, confirmButton, extensionCostAmount,
          extensionCostContainier, extensionCostLabel, liveRentalExtensionFooter,
          pricingProgressBar, rentalExtensionFootNote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
