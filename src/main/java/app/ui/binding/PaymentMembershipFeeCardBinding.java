/*
 * Binds the membership fee card on the payment screen, a CardView with two text views. inflate
 * builds it from its layout, optionally attaches it, and passes the root to bind. bind checks both
 * ids and throws NullPointerException naming the first one absent. Only the description text view
 * is exposed besides the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.gigcarshare.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PaymentMembershipFeeCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Filled from id membership_description_payment_method.
   */
  @NonNull
  public final TextView membershipDescriptionPaymentMethod;

  private PaymentMembershipFeeCardBinding(@NonNull CardView rootView,
      @NonNull TextView membershipDescriptionPaymentMethod, @NonNull TextView paymentMethodTitle) {
    this.rootView = rootView;
    this.membershipDescriptionPaymentMethod = membershipDescriptionPaymentMethod;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentMembershipFeeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind gets the card itself, not the parent it may be added to.
    View root = inflater.inflate(R.layout.payment_membership_fee_card, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentMembershipFeeCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.membership_description_payment_method;
      TextView membershipDescriptionPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (membershipDescriptionPaymentMethod == null) {
        break missingId;
      }

      // The local is named paymentMethodTitle, but its id is membership_fee. The view must be
      // present even though no field holds it.
      id = R.id.membership_fee;
      TextView paymentMethodTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a CardView.
      return new PaymentMembershipFeeCardBinding((CardView) rootView, membershipDescriptionPaymentMethod,
          paymentMethodTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
