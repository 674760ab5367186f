/*
 * Binds one payment display row, a ConstraintLayout root with name, amount, discount and
 * receipt-description TextViews placed against a Barrier and a Guideline. inflate builds the row
 * unattached, adds it to parent only when asked, and binds it. bind checks six ids in order, the
 * two constraint helpers first, and throws naming the first one absent. Only the root and the four
 * text views become fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

@SuppressWarnings("all")
public final class PaymentDisplayLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView paymentDisplayItemAmount;

  @NonNull
  public final TextView paymentDisplayItemDiscount;

  @NonNull
  public final TextView paymentDisplayItemName;

  @NonNull
  public final TextView paymentReceiptDescription;

  private PaymentDisplayLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull Guideline guideline,
      @NonNull TextView paymentDisplayItemAmount, @NonNull TextView paymentDisplayItemDiscount,
      @NonNull TextView paymentDisplayItemName, @NonNull TextView paymentReceiptDescription) {
    this.root = rootView;
    this.paymentDisplayItemAmount = paymentDisplayItemAmount;
    this.paymentDisplayItemDiscount = paymentDisplayItemDiscount;
    this.paymentDisplayItemName = paymentDisplayItemName;
    this.paymentReceiptDescription = paymentReceiptDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PaymentDisplayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the row's layout_* attributes resolve against parent, while
    // attachToParent decides whether it is added.
    View root = inflater.inflate(R.layout.payment_display_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentDisplayLayoutBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    missingId: {
      // Barrier and Guideline are View subclasses from ConstraintLayout and are looked up like the
      // text views, so dropping either id from the layout makes bind throw with that id named.
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // The text views are checked after the helpers, so if barrier is missing the error names
      // barrier and none of the text views is looked up.
      id = R.id.payment_display_item_amount;
      TextView paymentDisplayItemAmount = ViewBindings.findChildViewById(rootView, id);
      if (paymentDisplayItemAmount == null) {
        break missingId;
      }

      id = R.id.payment_display_item_discount;
      TextView paymentDisplayItemDiscount = ViewBindings.findChildViewById(rootView, id);
      if (paymentDisplayItemDiscount == null) {
        break missingId;
      }

      id = R.id.payment_display_item_name;
      TextView paymentDisplayItemName = ViewBindings.findChildViewById(rootView, id);
      if (paymentDisplayItemName == null) {
        break missingId;
      }

      id = R.id.payment_receipt_description;
      TextView paymentReceiptDescription = ViewBindings.findChildViewById(rootView, id);
      if (paymentReceiptDescription == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout comes after all six lookups succeed.
      return new PaymentDisplayLayoutBinding((ConstraintLayout) rootView, barrier, guideline,
          paymentDisplayItemAmount, paymentDisplayItemDiscount, paymentDisplayItemName,
          paymentReceiptDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
