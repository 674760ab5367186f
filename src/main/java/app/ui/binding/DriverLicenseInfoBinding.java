/*
 * Gives typed access to the driver license info card: a CardView root holding a submit button, an
 * authorization text and five validating fields for name, number, state, date of birth and expiry.
 * inflate creates the card from its layout and defers to bind. bind resolves each view by id in
 * order and builds the binding, or throws with the resource name of the first missing id. The root
 * is also passed as the licens argument, so the constructor receives the same card twice.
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
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.ValidatingEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DriverLicenseInfoBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final DebouncingButton submitButton;

  @NonNull
  public final TextView authorizationText;

  @NonNull
  public final ValidatingEditText dobEdit;

  @NonNull
  public final ValidatingEditText expEdit;

  @NonNull
  public final ValidatingEditText nameEdit;

  @NonNull
  public final ValidatingEditText numberEdit;

  @NonNull
  public final ValidatingEditText stateEdit;

  private DriverLicenseInfoBinding(@NonNull final CardView rootView,
      @NonNull final DebouncingButton submitButton, @NonNull final TextView authorizationText,
      @NonNull final CardView licens, @NonNull final ValidatingEditText dobEdit,
      @NonNull final ValidatingEditText expEdit, @NonNull final ValidatingEditText nameEdit,
      @NonNull final ValidatingEditText numberEdit, @NonNull final ValidatingEditText stateEdit) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.authorizationText = authorizationText;
    this.dobEdit = dobEdit;
    this.expEdit = expEdit;
    this.nameEdit = nameEdit;
    this.numberEdit = numberEdit;
    this.stateEdit = stateEdit;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DriverLicenseInfoBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The layout is inflated against parent but not attached by the inflater; a true
    // attachToParent with a null parent fails at the addView call.
    final View root = inflater.inflate(R.layout.driver_verification_license_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DriverLicenseInfoBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in field order, so when several ids are missing only the first is reported; for
    // example, a layout lacking both the submit button and the dob field reports
    // button_submit_driver_info.
    missingId: {
      id = R.id.button_submit_driver_info;
      final DebouncingButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.driver_authentication_authorization;
      final TextView authorizationText = ViewBindings.findChildViewById(rootView, id);
      if (authorizationText == null) {
        break missingId;
      }

      // The root is cast here, after the first two lookups. A non-CardView root whose button and
      // authorization text are present fails with ClassCastException, while one that also lacks
      // the button fails first with the missing-id NullPointerException.
      final CardView licens = (CardView) rootView;

      id = R.id.et_driver_verification_license_dob;
      final ValidatingEditText dobEdit = ViewBindings.findChildViewById(rootView, id);
      if (dobEdit == null) {
        break missingId;
      }

      id = R.id.et_driver_verification_license_exp;
      final ValidatingEditText expEdit = ViewBindings.findChildViewById(rootView, id);
      if (expEdit == null) {
        break missingId;
      }

      id = R.id.et_driver_verification_license_name;
      final ValidatingEditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.et_driver_verification_license_number;
      final ValidatingEditText numberEdit = ViewBindings.findChildViewById(rootView, id);
      if (numberEdit == null) {
        break missingId;
      }

      id = R.id.et_driver_verification_license_state;
      final ValidatingEditText stateEdit = ViewBindings.findChildViewById(rootView, id);
      if (stateEdit == null) {
        break missingId;
      }

      // licens fills both the root and the licens parameter, so getRoot returns that same card.
      return new DriverLicenseInfoBinding(licens, submitButton, authorizationText,
          licens, dobEdit, expEdit, nameEdit, numberEdit, stateEdit);
    }
    // Reached only through a break; getResourceName gives the full package:type/entry form of the
    // id that was not found.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
