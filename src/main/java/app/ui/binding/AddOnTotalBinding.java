/*
 * Binds a layout whose root is a ConstraintLayout and hands out its child views through public
 * fields. bind looks up nine children by id in a fixed order, passes them to the private
 * constructor and returns the binding. The first id that finds nothing ends the search with a
 * NullPointerException naming that id, so a partly filled binding is never returned. getRoot gives
 * back the root it was bound to.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.MaterialDebouncingButton;

public final class AddOnTotalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View addonTotalDivider;

  @NonNull
  public final TextView addOnInsuranceLabel;

  @NonNull
  public final TextView addOnRentalEstimateLabel;

  @NonNull
  public final TextView addOnTotalLabel;

  @NonNull
  public final MaterialDebouncingButton scheduleRentalWithAddon;

  @NonNull
  public final TextView timeAndDbaNote;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private AddOnTotalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout,
      @NonNull View addonTotalDivider, @NonNull MaterialDebouncingButton scheduleRentalButton,
      @NonNull TextView addOnInsuranceLabel, @NonNull TextView addOnInsuranceValue,
      @NonNull TextView addOnRentalEstimateLabel, @NonNull TextView addOnRentalEstimateValue,
      @NonNull TextView addOnTotalLabel, @NonNull TextView addOnTotalValue,
      @NonNull TextView timeAndDbaNote) {
    this.rootView = rootView;
    this.addonTotalDivider = addonTotalDivider;
    this.scheduleRentalWithAddon = scheduleRentalButton;
    this.addOnInsuranceLabel = addOnInsuranceValue;
    this.addOnRentalEstimateLabel = addOnRentalEstimateValue;
    this.addOnTotalLabel = addOnTotalValue;
    this.timeAndDbaNote = timeAndDbaNote;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddOnTotalBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of another class fails with ClassCastException
    // even when every child exists.
    ConstraintLayout rootLayout = (ConstraintLayout) rootView;
    // Reassigned before each lookup; after a break it still holds the id that returned null.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss: if both tvAddOnTotalLabel and
      // tvTimeAndDBANote were absent, the message would name only tvAddOnTotalLabel.
      id = R.id.addon_total_divider;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // on a miss.
      View addonTotalDivider = ViewBindings.findChildViewById(rootView, id);
      if (addonTotalDivider == null) {
        break missingId;
      }

      id = R.id.scheduleRentalWithAddon;
      MaterialDebouncingButton scheduleRentalButton = ViewBindings.findChildViewById(rootView, id);
      if (scheduleRentalButton == null) {
        break missingId;
      }

      id = R.id.tvAddOnInsuranceLabel;
      TextView addOnInsuranceLabel = ViewBindings.findChildViewById(rootView, id);
      if (addOnInsuranceLabel == null) {
        break missingId;
      }

      id = R.id.tvAddOnInsuranceValue;
      TextView addOnInsuranceValue = ViewBindings.findChildViewById(rootView, id);
      if (addOnInsuranceValue == null) {
        break missingId;
      }

      id = R.id.tvAddOnRentalEstimateLabel;
      TextView addOnRentalEstimateLabel = ViewBindings.findChildViewById(rootView, id);
      if (addOnRentalEstimateLabel == null) {
        break missingId;
      }

      id = R.id.tvAddOnRentalEstimateValue;
      TextView addOnRentalEstimateValue = ViewBindings.findChildViewById(rootView, id);
      if (addOnRentalEstimateValue == null) {
        break missingId;
      }

      id = R.id.tvAddOnTotalLabel;
      TextView addOnTotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (addOnTotalLabel == null) {
        break missingId;
      }

      id = R.id.tvAddOnTotalValue;
      TextView addOnTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (addOnTotalValue == null) {
        break missingId;
      }

      id = R.id.tvTimeAndDBANote;
      TextView timeAndDbaNote = ViewBindings.findChildViewById(rootView, id);
      if (timeAndDbaNote == null) {
        break missingId;
      }

      return new AddOnTotalBinding(rootLayout, rootLayout, addonTotalDivider,
          scheduleRentalButton, addOnInsuranceLabel, addOnInsuranceValue, addOnRentalEstimateLabel,
          addOnRentalEstimateValue, addOnTotalLabel, addOnTotalValue, timeAndDbaNote);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message ends
    // in something like 'id/tvAddOnTotalValue'.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never hold a binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
