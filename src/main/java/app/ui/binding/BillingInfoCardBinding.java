/*
 * Binds the billing-info card layout, a CardView root holding a submit DebouncingButton and a
 * nested credit-card entry subtree. bind finds the button, then finds the entry view's root and
 * hands it to CreditCardEntryBinding.bind. A missing view inside that nested form therefore
 * surfaces as the nested binding's own exception. inflate creates the tree unattached, adds it to
 * parent only when asked, and then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;

@SuppressWarnings("all")
public final class BillingInfoCardBinding implements ViewBinding {
  @NonNull
  private final CardView root;

  /**
   * Typed access to the included card form, built by CreditCardEntryBinding.bind on the view with
   * id credit_card_entry_view.
   */
  @NonNull
  public final CreditCardEntryBinding creditCardEntryView;

  @NonNull
  public final DebouncingButton buttonBillingSubmit;

  private BillingInfoCardBinding(@NonNull CardView rootView,
      @NonNull DebouncingButton buttonBillingSubmit, @NonNull CreditCardEntryBinding creditCardEntryView) {
    this.root = rootView;
    this.creditCardEntryView = creditCardEntryView;
    this.buttonBillingSubmit = buttonBillingSubmit;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static BillingInfoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.payment_billing_info_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BillingInfoCardBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, so with both views absent the
      // error names button_billing_submit.
      id = R.id.button_billing_submit;
      DebouncingButton buttonBillingSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonBillingSubmit == null) {
        break missingId;
      }

      id = R.id.credit_card_entry_view;
      View creditCardEntryViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (creditCardEntryViewRoot == null) {
        break missingId;
      }
      // The nested binding is made only after its root view was found, and it throws its own
      // missing-id error if one of its inner views is absent.
      CreditCardEntryBinding binding_creditCardEntry = CreditCardEntryBinding.bind(creditCardEntryViewRoot);

      return new BillingInfoCardBinding((CardView) rootView, buttonBillingSubmit, binding_creditCardEntry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
