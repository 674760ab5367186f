/*
 * Exposes the views of the forgot password dialog: a LinearLayout root with a send-reset button,
 * an email field, and a phone row made of a country code picker, a phone field and their
 * container. inflate builds the dialog layout and hands it to bind. bind finds the five children
 * by id in order and either returns the binding or throws naming the first absent id. The phone
 * row's container and its inputs are separate fields, so callers can reach each one on its own.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gigcarshare.R;
import com.hbb20.CountryCodePicker;
import com.lordedex.massiv.view.ValidatingEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ForgotPasswordDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button sendResetButton;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final ValidatingEditText emailEdit;

  @NonNull
  public final EditText phoneEdit;

  @NonNull
  public final LinearLayout phoneLayout;

  private ForgotPasswordDialogBinding(@NonNull final LinearLayout rootView,
      @NonNull final Button sendResetButton, @NonNull final CountryCodePicker countryCodePicker,
      @NonNull final ValidatingEditText emailEdit, @NonNull final EditText phoneEdit,
      @NonNull final LinearLayout phoneLayout) {
    this.rootView = rootView;
    this.sendResetButton = sendResetButton;
    this.countryCodePicker = countryCodePicker;
    this.emailEdit = emailEdit;
    this.phoneEdit = phoneEdit;
    this.phoneLayout = phoneLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForgotPasswordDialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Attaching by hand rather than through the inflater keeps the inflated dialog root as the
    // view passed to bind, since inflating with attach set to true would return parent instead.
    final View root = inflater.inflate(R.layout.dialog_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForgotPasswordDialogBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The found views are local to this block, so the constructor call has to stay inside it; a
    // break leaves the block with id set to the lookup that returned null.
    missingId: {
      id = R.id.btn_send_password_reset;
      final Button sendResetButton = ViewBindings.findChildViewById(rootView, id);
      if (sendResetButton == null) {
        break missingId;
      }

      id = R.id.country_code_picker;
      final CountryCodePicker countryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.etPasswordResetEmail;
      final ValidatingEditText emailEdit = ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.et_phone;
      final EditText phoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (phoneEdit == null) {
        break missingId;
      }

      id = R.id.passwordResetPhoneLayout;
      final LinearLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout or this cast throws, whatever children were found.
      return new ForgotPasswordDialogBinding((LinearLayout) rootView, sendResetButton,
          countryCodePicker, emailEdit, phoneEdit, phoneLayout);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
