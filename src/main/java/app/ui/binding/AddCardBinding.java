/*
 * Binds the add_card layout: a cancel button, the container for card entry and a close button
 * under a root LinearLayout. inflate builds the layout and passes its root to bind. bind looks up
 * the three views in that order and keeps them in final fields set once by the constructor. A
 * missing view ends the lookup with a NullPointerException naming it, so a binding is never built
 * with a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;

@SuppressWarnings("all")
public final class AddCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final DebouncingButton cancelButton;

  @NonNull
  public final FrameLayout cardEntryContainer;

  @NonNull
  public final ImageView closeButton;

  private AddCardBinding(@NonNull LinearLayout rootView, @NonNull DebouncingButton cancelButton,
      @NonNull FrameLayout cardEntryContainer, @NonNull ImageView closeButton) {
    this.root = rootView;
    this.cancelButton = cancelButton;
    this.cardEntryContainer = cardEntryContainer;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AddCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets the layout's own root. The view is added to the parent
    // only on request, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.add_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddCardBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    // Each failed lookup breaks out of this block past the return. Only when all three views are
    // found does bind return.
    missingId: {
      id = R.id.cancel_button;
      // findChildViewById searches under rootView by id, so a view with this id elsewhere in the
      // window does not count.
      DebouncingButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.card_entry_container;
      FrameLayout cardEntryContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardEntryContainer == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. Any other root type throws
      // ClassCastException.
      return new AddCardBinding((LinearLayout) rootView, cancelButton, cardEntryContainer,
          closeButton);
    }
    // id still holds the id that failed. For example, if only close_button is missing, the message
    // names close_button, because the cancel and container lookups passed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
