/*
 * Binds the credit-card entry form, a ScrollView root holding ValidatingEditTexts for card number,
 * expiry, CVV, names and phone, plus a country-code picker, a tag spinner, a default-card switch,
 * two icons and a nested billing-fields block. Only bind is offered, so the view must come from a
 * tree that is already inflated, as BillingInfoCardBinding does with its credit_card_entry_view.
 * bind walks thirteen ids in a fixed order and stops at the first one not found, throwing with its
 * name. The last id is handed to PaymentCardBinding.bind for the nested fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.hbb20.CountryCodePicker;
import com.lordedex.massiv.view.ValidatingEditText;

@SuppressWarnings("all")
public final class CreditCardEntryBinding implements ViewBinding {
  @NonNull
  private final ScrollView root;

  @NonNull
  public final SwitchCompat cardDefaultSwitch;

  @NonNull
  public final ValidatingEditText cardPhoneNumber;

  @NonNull
  public final AppCompatSpinner cardTagSpinner;

  @NonNull
  public final ImageView cardValidIcon;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final ValidatingEditText etCardCvv;

  @NonNull
  public final ValidatingEditText etCardExpiration;

  @NonNull
  public final ValidatingEditText etCardFirstName;

  @NonNull
  public final ValidatingEditText etCardLastName;

  @NonNull
  public final ValidatingEditText etCardNumber;

  @NonNull
  public final AppCompatImageView paymentCardEntryIcon;

  /**
   * Nested binding over the view with id three_ds_billing_fields, exposed here under the name
   * billingFields.
   */
  @NonNull
  public final PaymentCardBinding billingFields;

  private CreditCardEntryBinding(@NonNull ScrollView rootView, @NonNull TextView cardDefaultLabel,
      @NonNull SwitchCompat cardDefaultSwitch, @NonNull ValidatingEditText cardPhoneNumber,
      @NonNull AppCompatSpinner cardTagSpinner, @NonNull ImageView cardValidIcon,
      @NonNull CountryCodePicker countryCodePicker, @NonNull ValidatingEditText etCardCvv,
      @NonNull ValidatingEditText etCardExpiration, @NonNull ValidatingEditText etCardFirstName,
      @NonNull ValidatingEditText etCardLastName, @NonNull ValidatingEditText etCardNumber,
      @NonNull AppCompatImageView paymentCardEntryIcon,
      @NonNull PaymentCardBinding billingFields) {
    this.root = rootView;
    this.cardDefaultSwitch = cardDefaultSwitch;
    this.cardPhoneNumber = cardPhoneNumber;
    this.cardTagSpinner = cardTagSpinner;
    this.cardValidIcon = cardValidIcon;
    this.countryCodePicker = countryCodePicker;
    this.etCardCvv = etCardCvv;
    this.etCardExpiration = etCardExpiration;
    this.etCardFirstName = etCardFirstName;
    this.etCardLastName = etCardLastName;
    this.etCardNumber = etCardNumber;
    this.paymentCardEntryIcon = paymentCardEntryIcon;
    this.billingFields = billingFields;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static CreditCardEntryBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    missingId: {
      // The lookup order below decides which id the error names: with both the label and the
      // switch missing, the message names card_default_label.
      id = R.id.card_default_label;
      TextView cardDefaultLabel = ViewBindings.findChildViewById(rootView, id);
      if (cardDefaultLabel == null) {
        break missingId;
      }

      id = R.id.card_default_switch;
      SwitchCompat cardDefaultSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cardDefaultSwitch == null) {
        break missingId;
      }

      id = R.id.card_phone_number;
      ValidatingEditText cardPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (cardPhoneNumber == null) {
        break missingId;
      }

      id = R.id.card_tag_spinner;
      AppCompatSpinner cardTagSpinner = ViewBindings.findChildViewById(rootView, id);
      if (cardTagSpinner == null) {
        break missingId;
      }

      id = R.id.card_valid_icon;
      ImageView cardValidIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardValidIcon == null) {
        break missingId;
      }

      id = R.id.country_code_picker;
      // findChildViewById is generic, so a view of another class under this id fails with
      // ClassCastException at this assignment rather than with the missing-id error.
      CountryCodePicker countryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.et_card_cvv;
      ValidatingEditText etCardCvv = ViewBindings.findChildViewById(rootView, id);
      if (etCardCvv == null) {
        break missingId;
      }

      id = R.id.et_card_expiration;
      ValidatingEditText etCardExpiration = ViewBindings.findChildViewById(rootView, id);
      if (etCardExpiration == null) {
        break missingId;
      }

      id = R.id.et_card_first_name;
      ValidatingEditText etCardFirstName = ViewBindings.findChildViewById(rootView, id);
      if (etCardFirstName == null) {
        break missingId;
      }

      id = R.id.et_card_last_name;
      ValidatingEditText etCardLastName = ViewBindings.findChildViewById(rootView, id);
      if (etCardLastName == null) {
        break missingId;
      }

      id = R.id.et_card_number;
      ValidatingEditText etCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (etCardNumber == null) {
        break missingId;
      }

      id = R.id.payment_card_entry_icon;
      AppCompatImageView paymentCardEntryIcon = ViewBindings.findChildViewById(rootView, id);
      if (paymentCardEntryIcon == null) {
        break missingId;
      }

      // The nested block is found by three_ds_billing_fields, an id that differs from the field
      // name.
      id = R.id.three_ds_billing_fields;
      View billingFields = ViewBindings.findChildViewById(rootView, id);
      if (billingFields == null) {
        break missingId;
      }
      // PaymentCardBinding.bind runs only after all twelve direct views passed, so a missing
      // direct view is always reported before any nested one.
      PaymentCardBinding binding_billingFields = PaymentCardBinding.bind(billingFields);

      // The root cast to ScrollView comes last, so a root of another type throws
      // ClassCastException only after every lookup succeeded.
      return new CreditCardEntryBinding((ScrollView) rootView, cardDefaultLabel, cardDefaultSwitch,
          cardPhoneNumber, cardTagSpinner, cardValidIcon, countryCodePicker, etCardCvv,
          etCardExpiration, etCardFirstName, etCardLastName, etCardNumber, paymentCardEntryIcon,
          binding_billingFields);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
