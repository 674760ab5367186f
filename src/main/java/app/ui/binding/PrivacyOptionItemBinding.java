/*
 * Binds one privacy option row made of a checkbox and its description text. Unlike the other
 * inflate methods, this one inflates the layout straight into parent and then binds parent itself.
 * getRoot therefore returns the caller's ViewGroup, and the row's views are its children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

import java.util.Objects;

public final class PrivacyOptionItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CheckBox policyCheckbox;

  @NonNull
  public final TextView policyDescription;

  private PrivacyOptionItemBinding(@NonNull View rootView, @NonNull CheckBox policyCheckbox,
      @NonNull TextView policyDescription) {
    this.rootView = rootView;
    this.policyCheckbox = policyCheckbox;
    this.policyDescription = policyDescription;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required here; null fails at once with a NullPointerException whose message is
    // "parent".
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated views to parent because parent is non-null;
    // the return value is not needed since bind works from parent.
    inflater.inflate(R.layout.privacy_option_item_view, parent);
    return bind(parent);
  }

  /**
   * Any view can be the root, since no cast is applied; it only needs policy_checkbox and
   * policy_description among its children.
   */
  @NonNull
  public static PrivacyOptionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.policy_checkbox;
      // The view at policy_checkbox must be a CheckBox, or the implicit cast throws
      // ClassCastException.
      CheckBox policyCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (policyCheckbox == null) {
        break missingId;
      }

      id = R.id.policy_description;
      TextView policyDescription = ViewBindings.findChildViewById(rootView, id);
      if (policyDescription == null) {
        break missingId;
      }

      return new PrivacyOptionItemBinding(rootView, policyCheckbox, policyDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
