/*
 * Binds the account verification card, a CardView showing the phone number, a code input with a
 * clear button, submit, resend and edit-phone buttons, and an embedded edit-phone card view.
 * inflate inflates the layout, attaches it to the parent only when asked, then calls bind. bind
 * resolves ten children in a fixed order and either builds the holder with all of them or throws a
 * NullPointerException naming the first id not found. Fields are final and set once in the private
 * constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.AccountVerificationEditPhoneCardView;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.ValidatingEditText;

public final class CardAccountVerificationBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton clearCodeButton;

  @NonNull
  public final TextView confirmCode;

  @NonNull
  public final AccountVerificationEditPhoneCardView editPhoneCardView;

  @NonNull
  public final DebouncingButton editPhoneNumber;

  @NonNull
  public final TextView phoneNumberText;

  @NonNull
  public final LinearLayout pinCardView;

  @NonNull
  public final DebouncingButton resendCodeButton;

  @NonNull
  public final DebouncingButton submitCodeButton;

  @NonNull
  public final ValidatingEditText verificationCodeInput;

  /**
   * Parameter order follows the order in which bind looks views up, not the field order. The
   * compiler cannot tell the three DebouncingButton or the three TextView parameters apart, so a
   * reordered argument list would silently attach the wrong views.
   */
  private CardAccountVerificationBinding(@NonNull CardView rootView,
      @NonNull TextView confirmCode,
      @NonNull AccountVerificationEditPhoneCardView editPhoneCardView,
      @NonNull DebouncingButton editPhoneNumber, @NonNull ImageButton clearCodeButton,
      @NonNull TextView notReceived, @NonNull TextView phoneNumberText,
      @NonNull LinearLayout pinCardView, @NonNull DebouncingButton resendCodeButton,
      @NonNull DebouncingButton submitCodeButton, @NonNull ValidatingEditText verificationCodeInput) {
    this.rootView = rootView;
    this.clearCodeButton = clearCodeButton;
    this.confirmCode = confirmCode;
    this.editPhoneCardView = editPhoneCardView;
    this.editPhoneNumber = editPhoneNumber;
    this.phoneNumberText = phoneNumberText;
    this.pinCardView = pinCardView;
    this.resendCodeButton = resendCodeButton;
    this.submitCodeButton = submitCodeButton;
    this.verificationCodeInput = verificationCodeInput;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardAccountVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root from the parent's layout params
    // without adding it; addView below does the attaching.
    View root = inflater.inflate(R.layout.account_verification_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardAccountVerificationBinding bind(@NonNull View rootView) {
    int id;
    // Worked case: if edit_phone_number is absent, the first two lookups pass and id is left at
    // R.id.edit_phone_number. The break skips the constructor, the message names that entry, and
    // later views are never looked up.
    missingId: {
      id = R.id.confirm_code;
      TextView confirmCode = ViewBindings.findChildViewById(rootView, id);
      if (confirmCode == null) {
        break missingId;
      }

      id = R.id.edit_phone_card_view;
      // findChildViewById is generic, so its result is cast to the declared type here. A view with
      // this id but of another class fails with ClassCastException at this assignment rather than
      // coming back as null.
      AccountVerificationEditPhoneCardView editPhoneCardView =
          ViewBindings.findChildViewById(rootView, id);
      if (editPhoneCardView == null) {
        break missingId;
      }

      id = R.id.edit_phone_number;
      DebouncingButton editPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (editPhoneNumber == null) {
        break missingId;
      }

      id = R.id.iv_clear_verification_code;
      ImageButton clearCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (clearCodeButton == null) {
        break missingId;
      }

      id = R.id.not_received;
      TextView notReceived = ViewBindings.findChildViewById(rootView, id);
      if (notReceived == null) {
        break missingId;
      }

      id = R.id.phone_number;
      TextView phoneNumberText = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberText == null) {
        break missingId;
      }

      id = R.id.pin_card_view;
      LinearLayout pinCardView = ViewBindings.findChildViewById(rootView, id);
      if (pinCardView == null) {
        break missingId;
      }

      id = R.id.resend_code;
      DebouncingButton resendCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (resendCodeButton == null) {
        break missingId;
      }

      id = R.id.submit_code;
      DebouncingButton submitCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (submitCodeButton == null) {
        break missingId;
      }

      id = R.id.verification_code;
      ValidatingEditText verificationCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeInput == null) {
        break missingId;
      }

      // The root is cast to CardView, so bind accepts only a view whose root is a CardView, such
      // as one inflated from this card layout.
      return new CardAccountVerificationBinding((CardView) rootView, confirmCode,
          editPhoneCardView, editPhoneNumber, clearCodeButton, notReceived, phoneNumberText,
          pinCardView, resendCodeButton, submitCodeButton, verificationCodeInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
