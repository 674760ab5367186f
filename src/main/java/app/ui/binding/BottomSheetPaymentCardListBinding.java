/*
 * Holds the views of the payment card list bottom sheet, rooted in a ConstraintLayout: the
 * add-card and use-this-selection buttons, both DebouncingButton, and a RecyclerView of cards.
 * inflate creates the layout without attaching it through the inflater, adds it to the parent if
 * asked, and delegates to bind. bind requires four children, including the title, and throws with
 * the name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;

public final class BottomSheetPaymentCardListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DebouncingButton addCardButton;

  @NonNull
  public final RecyclerView cardListView;

  @NonNull
  public final DebouncingButton useThisSelectionButton;

  /**
   * Arguments are positional and the two buttons share a type, so swapping them at the call in
   * bind would compile yet bind each field to the wrong button.
   */
  private BottomSheetPaymentCardListBinding(@NonNull ConstraintLayout rootView,
      @NonNull DebouncingButton addCardButton, @NonNull RecyclerView cardListView,
      @NonNull TextView selectPaymentCardTitle,
      @NonNull DebouncingButton useThisSelectionButton) {
    this.rootView = rootView;
    this.addCardButton = addCardButton;
    this.cardListView = cardListView;
    this.useThisSelectionButton = useThisSelectionButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetPaymentCardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_payment_card_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetPaymentCardListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go add button, list, title, selection button, and id is reassigned before each one,
    // so the fall-through below knows which lookup failed.
    missingId: {
      id = R.id.add_card_button;
      DebouncingButton addCardButton = ViewBindings.findChildViewById(rootView, id);
      if (addCardButton == null) {
        break missingId;
      }

      id = R.id.recycler_view_card_list;
      RecyclerView cardListView = ViewBindings.findChildViewById(rootView, id);
      if (cardListView == null) {
        break missingId;
      }

      id = R.id.select_payment_card_title;
      TextView selectPaymentCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentCardTitle == null) {
        break missingId;
      }

      id = R.id.use_this_selection_button;
      DebouncingButton useThisSelectionButton = ViewBindings.findChildViewById(rootView, id);
      if (useThisSelectionButton == null) {
        break missingId;
      }

      return new BottomSheetPaymentCardListBinding((ConstraintLayout) rootView, addCardButton,
          cardListView, selectPaymentCardTitle, useThisSelectionButton);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
