/*
 * Binds the edit-phone card: a LinearLayout root holding a back ImageButton, a CountryCodePicker,
 * a ValidatingEditText for the number and a submit DebouncingButton. inflate creates the layout
 * without attaching it, adds it to the parent on request, then calls bind. bind checks each child
 * and throws with the resource name of the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.hbb20.CountryCodePicker;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.ValidatingEditText;

public final class CardEditPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final ValidatingEditText phoneInput;

  @NonNull
  public final DebouncingButton submitButton;

  /**
   * The constructor takes submit, picker, input and back in lookup order, while the fields are
   * declared back first. Assignments are by name, so only the argument order at the call matters.
   */
  private CardEditPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull DebouncingButton submitButton, @NonNull CountryCodePicker countryCodePicker,
      @NonNull ValidatingEditText phoneInput, @NonNull ImageButton backButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.countryCodePicker = countryCodePicker;
    this.phoneInput = phoneInput;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardEditPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_edit_phone_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardEditPhoneBinding bind(@NonNull View rootView) {
    int id;
    // If the picker is missing, the submit button already found is discarded; a partial binding is
    // never returned.
    missingId: {
      id = R.id.button_account_verification_submit;
      DebouncingButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.country_code_picker_verification;
      CountryCodePicker countryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.et_phone_verification;
      ValidatingEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.image_button_account_back;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // A root that is not a LinearLayout reaches this cast only after all four children were
      // found, and then fails with ClassCastException.
      return new CardEditPhoneBinding((LinearLayout) rootView, submitButton, countryCodePicker,
          phoneInput, backButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
