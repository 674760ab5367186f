/*
 * Binds the preset_time_option_card layout, a CardView root containing one TextView. inflate
 * builds the card and bind looks up extension_option, throwing with its resource name if it is
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class PresetTimeOptionCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView extensionOption;

  /**
   * Refers to the root itself, so card and getRoot() return the same CardView.
   */
  @NonNull
  public final CardView card;

  private PresetTimeOptionCardBinding(@NonNull CardView rootView,
      @NonNull TextView extensionOption, @NonNull CardView card) {
    this.rootView = rootView;
    this.extensionOption = extensionOption;
    this.card = card;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PresetTimeOptionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. The card is attached below when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.preset_time_option_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresetTimeOptionCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.extension_option;
      TextView extensionOption = ViewBindings.findChildViewById(rootView, id);
      if (extensionOption == null) {
        break missingId;
      }

      // Cast rather than looked up. A root that is not a CardView throws ClassCastException here.
      CardView card = (CardView) rootView;

      return new PresetTimeOptionCardBinding((CardView) rootView, extensionOption, card);
    }
    // Only extension_option can reach this line, since it is the sole lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
