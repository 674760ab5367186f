/*
 * Gives typed access to a payment card row: an in-use check box, a card image and two labels.
 * inflate creates the item_payment_card tree and calls bind. bind finds four children and casts
 * the root once, throwing a NullPointerException that names the first absent child. The guideline
 * and the cast root are passed to the constructor but not kept in fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class ItemPaymentCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cardInUseCheckBox;

  @NonNull
  public final AppCompatImageView paymentCardImage;

  @NonNull
  public final TextView cardTypeText;

  @NonNull
  public final TextView cardEndingText;

  /**
   * The constructor is private, so bind is the only way to build an instance. The root parameter
   * is the same object as rootView.
   */
  private ItemPaymentCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cardInUseCheckBox, @NonNull Guideline guideline,
      @NonNull AppCompatImageView paymentCardImage, @NonNull ConstraintLayout root,
      @NonNull TextView cardTypeText, @NonNull TextView cardEndingText) {
    this.rootView = rootView;
    this.cardInUseCheckBox = cardInUseCheckBox;
    this.paymentCardImage = paymentCardImage;
    this.cardTypeText = cardTypeText;
    this.cardEndingText = cardEndingText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflate call, so parent only supplies layout params. Attaching
    // happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_payment_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentCardBinding bind(@NonNull View rootView) {
    // Required child views are looked up in order; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.chk_card_in_use;
      CheckBox cardInUseCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (cardInUseCheckBox == null) {
        break missingId;
      }

      // The guideline must be present for bind to succeed, even though no field holds it.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.img_payment_card;
      AppCompatImageView paymentCardImage = ViewBindings.findChildViewById(rootView, id);
      if (paymentCardImage == null) {
        break missingId;
      }

      // No lookup happens here, so id still names img_payment_card. A root that is not a
      // ConstraintLayout throws ClassCastException before tv_card_type is checked.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tv_card_type;
      TextView cardTypeText = ViewBindings.findChildViewById(rootView, id);
      if (cardTypeText == null) {
        break missingId;
      }

      id = R.id.tv_payment_card_ending;
      TextView cardEndingText = ViewBindings.findChildViewById(rootView, id);
      if (cardEndingText == null) {
        break missingId;
      }

      // rootView is cast again here, and both the first and fifth arguments refer to the same
      // view. Only the first is stored.
      return new ItemPaymentCardBinding((ConstraintLayout) rootView, cardInUseCheckBox, guideline,
          paymentCardImage, root, cardTypeText, cardEndingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if the first three checks pass and tv_card_type is absent, the message ends
    // with the resource name of tv_card_type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
