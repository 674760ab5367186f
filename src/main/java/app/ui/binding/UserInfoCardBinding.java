/*
 * Binds the user info card layout, whose root is a CardView, collecting its form widgets plus two
 * nested bindings created from included sub-layouts. inflate builds the tree and hands it to bind,
 * which looks up 15 ids in a fixed order. For the two included sections, bind first finds the
 * sub-layout's root view under this card and then wraps it with that binding class's own bind. The
 * first missing id ends the lookups with a NullPointerException naming it, so a returned binding
 * holds a value in every field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.MembershipNumberView;
import com.lordedex.massiv.view.ValidatingCheckbox;
import com.lordedex.massiv.view.ValidatingEditText;

public final class UserInfoCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ValidatingCheckbox acceptMemberAgreement;

  /**
   * Holds a binding object rather than a view: it is produced by InviteCodeBinding.bind on the
   * view found under invite_code_view, so callers reach the included layout's children through it.
   */
  @NonNull
  public final InviteCodeBinding inviteCodeView;

  @NonNull
  public final ValidatingCheckbox marketAcceptMemberAgreement;

  @NonNull
  public final TextView marketTextMembershipAgreementLink;

  @NonNull
  public final MembershipNumberView membershipNumberView;

  @NonNull
  public final ValidatingEditText password;

  @NonNull
  public final DebouncingButton registrationSignUpButton;

  @NonNull
  public final TextView textMembershipAgreementLink;

  /**
   * Like inviteCodeView, this is a nested binding built by ContactInfoFormBinding.bind from the
   * view found under user_info_vitals.
   */
  @NonNull
  public final ContactInfoFormBinding userInfoVitals;

  @NonNull
  public final CardView validationCard;

  @NonNull
  public final TextView validationFieldLowercase;

  @NonNull
  public final TextView validationFieldMin;

  @NonNull
  public final TextView validationFieldsNumber;

  @NonNull
  public final TextView validationFieldsSpecial;

  @NonNull
  public final TextView validationFieldsUppercase;

  /**
   * Both nested bindings are passed as finished objects, so any failure inside their own bind
   * calls has already happened before this constructor runs.
   */
  private UserInfoCardBinding(@NonNull CardView rootView,
      @NonNull ValidatingCheckbox acceptMemberAgreement,
      @NonNull InviteCodeBinding inviteCodeView,
      @NonNull ValidatingCheckbox marketAcceptMemberAgreement,
      @NonNull TextView marketTextMembershipAgreementLink,
      @NonNull MembershipNumberView membershipNumberView, @NonNull ValidatingEditText password,
      @NonNull DebouncingButton registrationSignUpButton,
      @NonNull TextView textMembershipAgreementLink,
      @NonNull ContactInfoFormBinding userInfoVitals, @NonNull CardView validationCard,
      @NonNull TextView validationFieldLowercase, @NonNull TextView validationFieldMin,
      @NonNull TextView validationFieldsNumber, @NonNull TextView validationFieldsSpecial,
      @NonNull TextView validationFieldsUppercase) {
    this.rootView = rootView;
    this.acceptMemberAgreement = acceptMemberAgreement;
    this.inviteCodeView = inviteCodeView;
    this.marketAcceptMemberAgreement = marketAcceptMemberAgreement;
    this.marketTextMembershipAgreementLink = marketTextMembershipAgreementLink;
    this.membershipNumberView = membershipNumberView;
    this.password = password;
    this.registrationSignUpButton = registrationSignUpButton;
    this.textMembershipAgreementLink = textMembershipAgreementLink;
    this.userInfoVitals = userInfoVitals;
    this.validationCard = validationCard;
    this.validationFieldLowercase = validationFieldLowercase;
    this.validationFieldMin = validationFieldMin;
    this.validationFieldsNumber = validationFieldsNumber;
    this.validationFieldsSpecial = validationFieldsSpecial;
    this.validationFieldsUppercase = validationFieldsUppercase;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static UserInfoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, because attachToRoot is false; addView below is the
    // one place the card is attached.
    View root = inflater.inflate(R.layout.user_info_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The plain lookups assign typed locals straight from findChildViewById, while the two included
   * sections take an extra step: their raw view is checked for null and then wrapped by a nested
   * bind before the next lookup.
   */
  @NonNull
  public static UserInfoCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.accept_member_agreement;
      ValidatingCheckbox acceptMemberAgreement = ViewBindings.findChildViewById(rootView, id);
      if (acceptMemberAgreement == null) {
        break missingId;
      }
  
      // The binding variable is declared before the lookup so the raw view can be null-checked
      // under id first; a missing include breaks out here like any other view.
      id = R.id.invite_code_view;
      InviteCodeBinding inviteCodeView;
      View invite_code_view = ViewBindings.findChildViewById(rootView, id);
      if (invite_code_view == null) {
        break missingId;
      }
      // Runs only when the include's root view was found; any exception raised by this nested bind
      // is not caught here and leaves this method directly.
      inviteCodeView = InviteCodeBinding.bind(invite_code_view);
  
      id = R.id.market_accept_member_agreement;
      ValidatingCheckbox marketAcceptMemberAgreement = ViewBindings.findChildViewById(rootView, id);
      if (marketAcceptMemberAgreement == null) {
        break missingId;
      }
  
      id = R.id.market_text_membership_agreement_link;
      TextView marketTextMembershipAgreementLink = ViewBindings.findChildViewById(rootView, id);
      if (marketTextMembershipAgreementLink == null) {
        break missingId;
      }
  
      id = R.id.membership_number_view;
      MembershipNumberView membershipNumberView = ViewBindings.findChildViewById(rootView, id);
      if (membershipNumberView == null) {
        break missingId;
      }
  
      id = R.id.password;
      ValidatingEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }
  
      id = R.id.registration_sign_up_button;
      DebouncingButton registrationSignUpButton = ViewBindings.findChildViewById(rootView, id);
      if (registrationSignUpButton == null) {
        break missingId;
      }
  
      id = R.id.text_membership_agreement_link;
      TextView textMembershipAgreementLink = ViewBindings.findChildViewById(rootView, id);
      if (textMembershipAgreementLink == null) {
        break missingId;
      }
  
      // Follows the same two-step pattern as the invite code section: find the included view,
      // break out if it is absent, then wrap it with the nested binding.
      id = R.id.user_info_vitals;
      ContactInfoFormBinding userInfoVitals;
      View user_info_vitals = ViewBindings.findChildViewById(rootView, id);
      if (user_info_vitals == null) {
        break missingId;
      }
      // The nested bind receives the included view as its own root, so its lookups search beneath
      // that view and not the whole card.
      userInfoVitals = ContactInfoFormBinding.bind(user_info_vitals);
  
      id = R.id.validation_card;
      CardView validationCard = ViewBindings.findChildViewById(rootView, id);
      if (validationCard == null) {
        break missingId;
      }
  
      id = R.id.validation_field_lowercase;
      TextView validationFieldLowercase = ViewBindings.findChildViewById(rootView, id);
      if (validationFieldLowercase == null) {
        break missingId;
      }
  
      id = R.id.validation_field_min;
      TextView validationFieldMin = ViewBindings.findChildViewById(rootView, id);
      if (validationFieldMin == null) {
        break missingId;
      }
  
      id = R.id.validation_fields_number;
      TextView validationFieldsNumber = ViewBindings.findChildViewById(rootView, id);
      if (validationFieldsNumber == null) {
        break missingId;
      }
  
      id = R.id.validation_fields_special;
      TextView validationFieldsSpecial = ViewBindings.findChildViewById(rootView, id);
      if (validationFieldsSpecial == null) {
        break missingId;
      }
  
      id = R.id.validation_fields_uppercase;
      TextView validationFieldsUppercase = ViewBindings.findChildViewById(rootView, id);
      if (validationFieldsUppercase == null) {
        break missingId;
      }
  
      // Reached only after all 15 lookups succeed; the cast requires the root given to bind to be
      // a CardView.
      return new UserInfoCardBinding((CardView) rootView, acceptMemberAgreement, inviteCodeView,
          marketAcceptMemberAgreement, marketTextMembershipAgreementLink, membershipNumberView,
          password, registrationSignUpButton, textMembershipAgreementLink, userInfoVitals,
          validationCard, validationFieldLowercase, validationFieldMin, validationFieldsNumber,
          validationFieldsSpecial, validationFieldsUppercase);
    }
    // The id reported is whichever lookup broke out first, including an include root such as
    // user_info_vitals; failures inside a nested bind do not reach this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
