/*
 * Binds the settings info header, a LinearLayout root with name, email and phone TextViews, a
 * business-logo ImageView and the b2b_setting_info_text TextView. Only bind is offered, so the
 * caller passes a view that is already inflated. bind looks up five ids in order, throws naming
 * the first missing one, and stores all five as fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

@SuppressWarnings("all")
public final class SettingsInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Looked up by b2b_setting_info_text, so the field name and the layout id differ.
   */
  @NonNull
  public final TextView b2bSettingInfo;

  /**
   * Looked up by img_vw_business_logo_settings, another case where the field name and the id
   * differ.
   */
  @NonNull
  public final ImageView businessLogo;

  @NonNull
  public final TextView settingsEmail;

  @NonNull
  public final TextView settingsName;

  @NonNull
  public final TextView settingsPhone;

  private SettingsInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView b2bSettingInfo,
      @NonNull ImageView businessLogo, @NonNull TextView settingsEmail,
      @NonNull TextView settingsName, @NonNull TextView settingsPhone) {
    this.root = rootView;
    this.b2bSettingInfo = b2bSettingInfo;
    this.businessLogo = businessLogo;
    this.settingsEmail = settingsEmail;
    this.settingsName = settingsName;
    this.settingsPhone = settingsPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SettingsInfoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    missingId: {
      // The lookup order is b2b text, logo, email, name, then phone, and the first absent one is
      // named in the error.
      id = R.id.b2b_setting_info_text;
      TextView b2bSettingInfo = ViewBindings.findChildViewById(rootView, id);
      if (b2bSettingInfo == null) {
        break missingId;
      }

      id = R.id.img_vw_business_logo_settings;
      ImageView businessLogo = ViewBindings.findChildViewById(rootView, id);
      if (businessLogo == null) {
        break missingId;
      }

      id = R.id.settings_email;
      TextView settingsEmail = ViewBindings.findChildViewById(rootView, id);
      if (settingsEmail == null) {
        break missingId;
      }

      id = R.id.settings_name;
      TextView settingsName = ViewBindings.findChildViewById(rootView, id);
      if (settingsName == null) {
        break missingId;
      }

      id = R.id.settings_phone;
      TextView settingsPhone = ViewBindings.findChildViewById(rootView, id);
      if (settingsPhone == null) {
        break missingId;
      }

      // The root cast to LinearLayout comes after all five lookups succeed.
      return new SettingsInfoBinding((LinearLayout) rootView, b2bSettingInfo, businessLogo,
          settingsEmail, settingsName, settingsPhone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
