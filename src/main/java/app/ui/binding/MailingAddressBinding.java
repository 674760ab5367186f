/*
 * Binds the mailing address card: a CardView root with a bottom frame and a relative-layout
 * container. bind requires both children by id and throws naming the first one absent. inflate
 * creates the card from its layout and then calls bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.gigcarshare.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MailingAddressBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final FrameLayout bottomView;

  private MailingAddressBinding(@NonNull final CardView rootView,
      @NonNull final FrameLayout bottomView, @NonNull final RelativeLayout containerView) {
    this.rootView = rootView;
    this.bottomView = bottomView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MailingAddressBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // With the false flag the inflater does not attach, so the view returned is always the card
    // itself and not parent.
    final View root = inflater.inflate(R.layout.registration_mailing_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MailingAddressBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.bottom_view;
      final FrameLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      // container_view is required as well: a layout that has bottom_view but no container_view
      // still fails, and the error reports container_view.
      id = R.id.container_view;
      final RelativeLayout containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      return new MailingAddressBinding((CardView) rootView, bottomView, containerView);
    }
    // Reached only after a break, with id set to whichever of the two lookups returned null.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
