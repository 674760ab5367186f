/*
 * Binds the settings policy card, which is inflated straight into a parent container, to its one
 * privacy options view. inflate requires a non-null parent, inflates into it and binds the parent,
 * so getRoot returns that parent. bind throws if the privacy options view cannot be found among
 * the root's children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.gigcarshare.R;
import com.lordedex.massiv.view.PrivacyOptionItemsView;

import java.util.Objects;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding class for {@link View} layout.
 */
public final class SettingsPolicyCardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PrivacyOptionItemsView settingsPrivacyOptionItemsView;

  private SettingsPolicyCardBinding(@NonNull View rootView,
      @NonNull PrivacyOptionItemsView settingsPrivacyOptionItemsView) {
    this.rootView = rootView;
    this.settingsPrivacyOptionItemsView = settingsPrivacyOptionItemsView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsPolicyCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent throws a NullPointerException with the message "parent" before any inflation.
    Objects.requireNonNull(parent, "parent");
    // The layout is inflated straight into the parent, which then serves as the root.
    inflater.inflate(R.layout.settings_policy_card, parent);
    // Binding the parent means the lookup covers every child the parent holds, not only those just
    // inflated.
    return bind(parent);
  }

  @NonNull
  public static SettingsPolicyCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.settings_privacy_option_items_view;
      PrivacyOptionItemsView settingsPrivacyOptionItemsView = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrivacyOptionItemsView == null) {
        break missingId;
      }

      // rootView is stored as given with no cast, so any view type is accepted as the root.
      return new SettingsPolicyCardBinding(rootView, settingsPrivacyOptionItemsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
