/*
 * Binds a layout with one required child, reserve_button, kept as a plain View under an uncast
 * root.
 */
package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.gigcarshare.R;

public final class LayoutReservedBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View reserveButton;

  private LayoutReservedBinding(@NonNull final View rootView, @NonNull final View reserveButton) {
    this.rootView = rootView;
    this.reserveButton = reserveButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutReservedBinding bind(@NonNull final View rootView) {
    // With a single lookup there is no labelled block; the miss is handled inline.
    int id = R.id.reserve_button;
    final View reserveButton = ViewBindings.findChildViewById(rootView, id);
    if (reserveButton == null) {
      // The message uses the resource name, ending in 'id/reserve_button', not the numeric id.
      final String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new LayoutReservedBinding(rootView, reserveButton);
  }
}
