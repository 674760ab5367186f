/*
 * Wraps an already inflated view whose subtree holds the pending verification layout and exposes
 * that LinearLayout by id. Only bind is offered, so the caller handles inflation and attachment.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.gigcarshare.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PendingVerificationBinding implements ViewBinding {
  /**
   * Typed as a plain View, so bind needs no cast and accepts a root of any view class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout pendingLayout;

  private PendingVerificationBinding(@NonNull final View rootView,
      @NonNull final LinearLayout pendingLayout) {
    this.rootView = rootView;
    this.pendingLayout = pendingLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PendingVerificationBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.view_pending_verification;
      final LinearLayout viewPendingVerification = ViewBindings.findChildViewById(rootView, id);
      if (viewPendingVerification == null) {
        break missingId;
      }

      return new PendingVerificationBinding(rootView, viewPendingVerification);
    }
    // Reached only when view_pending_verification is not found beneath rootView.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
