/*
 * Binds a small layout whose ConstraintLayout root holds a payment card icon and a text label,
 * resolving both once so callers can use the fields directly. bind returns a binding only when
 * both views are found; otherwise it throws a NullPointerException naming the missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class DefaultPaymentCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView defaultPaymentCardIcon;

  @NonNull
  public final TextView defaultPaymentCardText;

  private DefaultPaymentCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView defaultPaymentCardIcon, @NonNull TextView defaultPaymentCardText) {
    this.rootView = rootView;
    this.defaultPaymentCardIcon = defaultPaymentCardIcon;
    this.defaultPaymentCardText = defaultPaymentCardText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The icon is looked up first, so when both views are missing the error names
   * default_payment_card_icon. The root must be a ConstraintLayout, or the cast on return throws
   * ClassCastException.
   */
  @NonNull
  public static DefaultPaymentCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.default_payment_card_icon;
      ImageView defaultPaymentCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (defaultPaymentCardIcon == null) {
        break missingId;
      }

      id = R.id.default_payment_card_text;
      TextView defaultPaymentCardText = ViewBindings.findChildViewById(rootView, id);
      if (defaultPaymentCardText == null) {
        break missingId;
      }

      return new DefaultPaymentCardBinding((ConstraintLayout) rootView, defaultPaymentCardIcon,
          defaultPaymentCardText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
