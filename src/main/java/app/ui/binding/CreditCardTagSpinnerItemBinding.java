/*
 * Binds one credit card tag spinner item, a LinearLayout with a card type icon and a text view.
 * inflate builds the item from its layout and passes the root to bind. bind finds both children by
 * id and throws NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gigcarshare.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CreditCardTagSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cardTypeIcon;

  /**
   * Filled from the child with id card_type_textview, which differs from the field name.
   */
  @NonNull
  public final TextView cardTypeText;

  private CreditCardTagSpinnerItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cardTypeIcon, @NonNull TextView cardTypeText) {
    this.rootView = rootView;
    this.cardTypeIcon = cardTypeIcon;
    this.cardTypeText = cardTypeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditCardTagSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the call returns the item root. The parent, if any, only supplies
    // layout parameters unless attachToParent adds the view afterwards.
    View root = inflater.inflate(R.layout.credit_card_tag_spinner_item, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditCardTagSpinnerItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.card_type_icon;
      ImageView cardTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardTypeIcon == null) {
        break missingId;
      }

      id = R.id.card_type_textview;
      TextView cardTypeText = ViewBindings.findChildViewById(rootView, id);
      if (cardTypeText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new CreditCardTagSpinnerItemBinding((LinearLayout) rootView, cardTypeIcon,
          cardTypeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
