/*
 * Wraps the logged out layout around its RelativeLayout root. bind requires the iv_logged_out_icon
 * view to exist and otherwise throws a NullPointerException that names it. The returned binding
 * exposes only the root, through getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class LoggedOutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private LoggedOutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivLoggedOutIcon) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoggedOutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_logged_out_icon;
      ImageView ivLoggedOutIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLoggedOutIcon == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a RelativeLayout; any other type throws
      // ClassCastException.
      return new LoggedOutBinding((RelativeLayout) rootView, ivLoggedOutIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
