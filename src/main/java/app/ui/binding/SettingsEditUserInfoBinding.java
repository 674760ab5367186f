/*
 * Binds the settings layout for editing user details. It holds address and phone inputs with a
 * country code picker, a membership number view, account deletion, password change and
 * licence-expiry controls, and an embedded invite code section. inflate builds the layout and
 * passes the root to bind, which looks up eleven ids in order. The invite code section is wrapped
 * in its own InviteCodeBinding, so callers reach its children through that nested binding. A
 * returned binding means every id was found; otherwise bind throws naming the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gigcarshare.R;
import com.hbb20.CountryCodePicker;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.MembershipNumberView;
import com.lordedex.massiv.view.ValidatingEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingsEditUserInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ValidatingEditText address;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  /**
   * Holds the binding built from the invite_code_view element, not the element itself.
   */
  @NonNull
  public final InviteCodeBinding inviteCodeView;

  @NonNull
  public final MembershipNumberView membershipNumberView;

  /**
   * The container around the phone input and country code picker, exposed separately from those
   * two views.
   */
  @NonNull
  public final ConstraintLayout parentLayoutPhoneNumber;

  @NonNull
  public final ValidatingEditText phone;

  @NonNull
  public final DebouncingButton settingsAccountDeleteButton;

  @NonNull
  public final DebouncingButton settingsChangePasswordButton;

  @NonNull
  public final DebouncingButton settingsLicenseAboutToExpireButton;

  @NonNull
  public final TextView settingsLicenseAboutToExpireMessage;

  private SettingsEditUserInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ValidatingEditText address, @NonNull CountryCodePicker countryCodePicker,
      @NonNull InviteCodeBinding inviteCodeView,
      @NonNull MembershipNumberView membershipNumberView,
      @NonNull ConstraintLayout parentLayoutPhoneNumber, @NonNull ValidatingEditText phone,
      @NonNull DebouncingButton settingsAccountDeleteButton,
      @NonNull DebouncingButton settingsChangePasswordButton,
      @NonNull DebouncingButton settingsLicenseAboutToExpireButton,
      @NonNull TextView settingsLicenseAboutToExpireMessage,
      @NonNull LinearLayout userInfoVitalsView) {
    this.rootView = rootView;
    this.address = address;
    this.countryCodePicker = countryCodePicker;
    this.inviteCodeView = inviteCodeView;
    this.membershipNumberView = membershipNumberView;
    this.parentLayoutPhoneNumber = parentLayoutPhoneNumber;
    this.phone = phone;
    this.settingsAccountDeleteButton = settingsAccountDeleteButton;
    this.settingsChangePasswordButton = settingsChangePasswordButton;
    this.settingsLicenseAboutToExpireButton = settingsLicenseAboutToExpireButton;
    this.settingsLicenseAboutToExpireMessage = settingsLicenseAboutToExpireMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsEditUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent's layout parameters;
    // addView then attaches it only when attachToParent is true, which also requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.settings_edit_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsEditUserInfoBinding bind(@NonNull View rootView) {
    int id;
    // id tracks each lookup in turn, so the throw after the block names the view whose lookup
    // broke out of it.
    missingId: {
      id = R.id.address;
      ValidatingEditText address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.country_code_picker;
      CountryCodePicker countryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.invite_code_view;
      // The included section is first found as a plain View so that InviteCodeBinding.bind can
      // look up that section's own children. If the view itself is absent, the break reports
      // invite_code_view. Any exception from the nested bind is not caught here and leaves this
      // method directly.
      View inviteCodeView = ViewBindings.findChildViewById(rootView, id);
      if (inviteCodeView == null) {
        break missingId;
      }
      InviteCodeBinding binding_inviteCodeView = InviteCodeBinding.bind(inviteCodeView);

      id = R.id.membership_number_view;
      MembershipNumberView membershipNumberView = ViewBindings.findChildViewById(rootView, id);
      if (membershipNumberView == null) {
        break missingId;
      }

      id = R.id.parent_layout_phone_number;
      ConstraintLayout parentLayoutPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (parentLayoutPhoneNumber == null) {
        break missingId;
      }

      id = R.id.phone;
      ValidatingEditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.settings_account_delete_button;
      DebouncingButton settingsAccountDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsAccountDeleteButton == null) {
        break missingId;
      }

      id = R.id.settings_change_password_button;
      DebouncingButton settingsChangePasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsChangePasswordButton == null) {
        break missingId;
      }

      id = R.id.settings_license_about_to_expire_button;
      DebouncingButton settingsLicenseAboutToExpireButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsLicenseAboutToExpireButton == null) {
        break missingId;
      }

      id = R.id.settings_license_about_to_expire_message;
      TextView settingsLicenseAboutToExpireMessage = ViewBindings.findChildViewById(rootView, id);
      if (settingsLicenseAboutToExpireMessage == null) {
        break missingId;
      }

      // user_info_vitals_view must be present for bind to succeed, even though no field holds it.
      id = R.id.user_info_vitals_view;
      LinearLayout userInfoVitalsView = ViewBindings.findChildViewById(rootView, id);
      if (userInfoVitalsView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException after all
      // eleven lookups and the nested bind succeed.
      return new SettingsEditUserInfoBinding((ConstraintLayout) rootView, address,
          countryCodePicker, binding_inviteCodeView, membershipNumberView, parentLayoutPhoneNumber,
          phone, settingsAccountDeleteButton, settingsChangePasswordButton,
          settingsLicenseAboutToExpireButton, settingsLicenseAboutToExpireMessage,
          userInfoVitalsView);
    }
    // For example, a layout lacking phone passes the first five lookups, including the nested
    // invite code bind, and then throws with the resource name of phone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
