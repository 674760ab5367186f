/*
 * Binds a card that holds a membership-agreement checkbox, a header and an agreement link text.
 * inflate creates the card without attaching it, adds it to parent when asked, and passes it to
 * bind, which finds the three children in order and casts the root to CardView. The cast happens
 * only after all lookups succeed. So a missing child shows up first as a NullPointerException
 * naming its ID, and a wrong root type shows up only as ClassCastException once every child is
 * found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class PrivacyPolicyCheckboxBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CheckBox acceptMemberAgreement;

  @NonNull
  public final TextView header;

  @NonNull
  public final TextView membershipAgreementLink;

  private PrivacyPolicyCheckboxBinding(@NonNull CardView rootView,
      @NonNull CheckBox acceptMemberAgreement, @NonNull TextView header,
      @NonNull TextView membershipAgreementLink) {
    this.rootView = rootView;
    this.acceptMemberAgreement = acceptMemberAgreement;
    this.header = header;
    this.membershipAgreementLink = membershipAgreementLink;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyPolicyCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Detached inflation still takes layout params from parent; adding the card afterwards makes
    // the card, not parent, the binding root.
    View root = inflater.inflate(R.layout.privacy_policy_checkbox_cardview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyPolicyCheckboxBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides which ID is reported. For example, with the checkbox present and both
    // header and link absent, the message names header only.
    missingId: {
      CheckBox acceptMemberAgreement = ViewBindings.findChildViewById(rootView, R.id.accept_member_agreement);
      if (acceptMemberAgreement == null) {
        id = R.id.accept_member_agreement;
        break missingId;
      }

      TextView header = ViewBindings.findChildViewById(rootView, R.id.header);
      if (header == null) {
        id = R.id.header;
        break missingId;
      }

      TextView membershipAgreementLink = ViewBindings.findChildViewById(rootView, R.id.text_membership_agreement_link);
      if (membershipAgreementLink == null) {
        id = R.id.text_membership_agreement_link;
        break missingId;
      }

      return new PrivacyPolicyCheckboxBinding((CardView) rootView, acceptMemberAgreement, header,
          membershipAgreementLink);
    }
    // The numeric ID is resolved to its resource name so the exception points at the absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
