/*
 * Gives typed access to a card item: title and description text plus a divider wrapped in its own
 * RootViewBinding. Only bind is offered, so the caller must already hold the view tree, and its
 * root must be a CardView. bind finds three children in order and throws a NullPointerException
 * naming the first one that is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class CardInfoItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Holds a nested binding built from the bottomsheet_divider child rather than the raw view.
   */
  @NonNull
  public final RootViewBinding dividerBinding;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView titleText;

  private CardInfoItemBinding(@NonNull CardView rootView, @NonNull RootViewBinding dividerBinding,
      @NonNull TextView descriptionText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.dividerBinding = dividerBinding;
    this.descriptionText = descriptionText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardInfoItemBinding bind(@NonNull View rootView) {
    // Required child views are looked up in order; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.bottomsheet_divider;
      View bottomsheetDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomsheetDivider == null) {
        break missingId;
      }
      // RootViewBinding.bind is called only after bottomsheet_divider is found. Its result is the
      // binding that the public dividerBinding field keeps.
      RootViewBinding dividerBinding = RootViewBinding.bind(bottomsheetDivider);

      id = R.id.description;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // A root that is not a CardView fails this cast with ClassCastException after all three
      // lookups succeed.
      return new CardInfoItemBinding((CardView) rootView, dividerBinding, descriptionText,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
