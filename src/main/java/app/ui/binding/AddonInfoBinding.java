/*
 * Binds four required children under a given root: a LinearLayout container and three TextViews,
 * exposed as final fields. Only bind creates instances. It checks the ids in a fixed order and
 * throws NullPointerException naming the first missing one. The root is kept as a plain View, so
 * bind accepts a root of any view type without a cast.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class AddonInfoBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout addonInfoContainer;

  @NonNull
  public final TextView addonInfoTitle;

  @NonNull
  public final TextView addonNoCoverage;

  @NonNull
  public final TextView addonTermsText;

  private AddonInfoBinding(@NonNull View rootView, @NonNull LinearLayout addonInfoContainer,
      @NonNull TextView addonInfoTitle, @NonNull TextView addonNoCoverage,
      @NonNull TextView addonTermsText) {
    this.rootView = rootView;
    this.addonInfoContainer = addonInfoContainer;
    this.addonInfoTitle = addonInfoTitle;
    this.addonNoCoverage = addonNoCoverage;
    this.addonTermsText = addonTermsText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AddonInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in the order container, title, no-coverage, terms. If both the title and the
      // terms views were absent, only the title id would be reported, because the first failure
      // breaks out of the block.
      id = R.id.addonInfoContainer;
      LinearLayout addonInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (addonInfoContainer == null) {
        break missingId;
      }

      id = R.id.tvAddonInfoTitle;
      TextView addonInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (addonInfoTitle == null) {
        break missingId;
      }

      id = R.id.tvAddonNoCoverage;
      TextView addonNoCoverage = ViewBindings.findChildViewById(rootView, id);
      if (addonNoCoverage == null) {
        break missingId;
      }

      id = R.id.tvAddonTnCs;
      TextView addonTermsText = ViewBindings.findChildViewById(rootView, id);
      if (addonTermsText == null) {
        break missingId;
      }

      return new AddonInfoBinding(rootView, addonInfoContainer, addonInfoTitle, addonNoCoverage,
          addonTermsText);
    }
    // getResourceName turns the stored int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
