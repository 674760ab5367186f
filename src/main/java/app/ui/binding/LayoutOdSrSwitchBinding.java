/*
 * Binds a layout with an uncast root and two required children, one kept as a generic View and one
 * as an ImageView. bind finds od_layout first, then od_switch_icon, and throws naming the first id
 * it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.gigcarshare.R;

public final class LayoutOdSrSwitchBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Typed as View, so any view class under od_layout passes the lookup.
   */
  @NonNull
  public final View odLayout;

  @NonNull
  public final ImageView odSwitchIcon;

  private LayoutOdSrSwitchBinding(@NonNull final View rootView,
      @NonNull final View odLayout,
      @NonNull final ImageView odSwitchIcon) {
    this.rootView = rootView;
    this.odLayout = odLayout;
    this.odSwitchIcon = odSwitchIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOdSrSwitchBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.od_layout;
      final View odLayout = ViewBindings.findChildViewById(rootView, id);
      if (odLayout == null) {
        break missingId;
      }

      id = R.id.od_switch_icon;
      // Reached only after od_layout was found, so the message never names od_switch_icon while
      // od_layout is also missing.
      final ImageView odSwitchIcon = ViewBindings.findChildViewById(rootView, id);
      if (odSwitchIcon == null) {
        break missingId;
      }

      return new LayoutOdSrSwitchBinding(rootView, odLayout, odSwitchIcon);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
