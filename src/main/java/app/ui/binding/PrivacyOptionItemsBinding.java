/*
 * Binds a privacy-options view group that is merged into an existing parent. inflate adds the
 * layout's children straight into parent and then binds parent itself as the root, so getRoot
 * returns the caller's ViewGroup rather than a new view. bind requires the options container by ID
 * and throws a NullPointerException naming it when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

import java.util.Objects;

public final class PrivacyOptionItemsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout optionItems;

  private PrivacyOptionItemsBinding(@NonNull View rootView,
      @NonNull LinearLayout optionItems) {
    this.rootView = rootView;
    this.optionItems = optionItems;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyOptionItemsBinding bind(@NonNull View rootView) {
    LinearLayout optionItems = ViewBindings.findChildViewById(rootView, R.id.privacy_option_items_view_group);
    if (optionItems == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.privacy_option_items_view_group)));
    }
    return new PrivacyOptionItemsBinding(rootView, optionItems);
  }

  @NonNull
  public static PrivacyOptionItemsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the layout is attached to it; a null parent throws here with the
    // message parent.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to a non-null root, so the children land inside parent,
    // which is why the lookup below searches parent.
    inflater.inflate(R.layout.privacy_option_items_view, parent);
    return bind(parent);
  }
}
