/*
 * Binds the registration payment step, a RelativeLayout root with four FrameLayout slots: top
 * card, bottom card, membership fee and payment card. inflate creates the tree unattached, adds it
 * to parent only when attachToParent is true, and binds it. bind finds the four slots in order and
 * throws naming the first one absent. The four FrameLayouts are exposed as public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

@SuppressWarnings("all")
public final class RegistrationPaymentStepBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final FrameLayout bottomBottomCard;

  @NonNull
  public final FrameLayout topCard;

  @NonNull
  public final FrameLayout membershipFeeContainer;

  @NonNull
  public final FrameLayout paymentCardContainer;

  /**
   * The parameter order differs from the assignment order below, so callers must pass bottom card,
   * top card, membership fee and payment card in that order, which bind does.
   */
  private RegistrationPaymentStepBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout bottomBottomCard, @NonNull FrameLayout topCard,
      @NonNull FrameLayout membershipFeeContainer, @NonNull FrameLayout paymentCardContainer) {
    this.root = rootView;
    this.membershipFeeContainer = membershipFeeContainer;
    this.paymentCardContainer = paymentCardContainer;
    this.bottomBottomCard = bottomBottomCard;
    this.topCard = topCard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static RegistrationPaymentStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, parent may be null, in which case the root gets no layout params
    // from a parent.
    View root = inflater.inflate(R.layout.fragment_registration_payment_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationPaymentStepBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    missingId: {
      // bottom_bottom_card is checked first, so when several slots are missing the error names it.
      id = R.id.bottom_bottom_card;
      FrameLayout bottomBottomCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomBottomCard == null) {
        break missingId;
      }

      // top_card is also the id AccountVerificationBinding looks up; each binding searches only
      // under its own root, so the same id in two layouts does not mix them up.
      id = R.id.top_card;
      FrameLayout topCard = ViewBindings.findChildViewById(rootView, id);
      if (topCard == null) {
        break missingId;
      }

      id = R.id.membership_fee_container;
      FrameLayout membershipFeeContainer = ViewBindings.findChildViewById(rootView, id);
      if (membershipFeeContainer == null) {
        break missingId;
      }

      id = R.id.payment_card_container;
      FrameLayout paymentCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentCardContainer == null) {
        break missingId;
      }

      // The root cast to RelativeLayout runs only after all four slots were found.
      return new RegistrationPaymentStepBinding((RelativeLayout) rootView, bottomBottomCard,
          topCard, membershipFeeContainer, paymentCardContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
