/*
 * Binds a RelativeLayout outage view that must contain a TextView with id tv_outage. Only bind is
 * provided, so the caller supplies the root. bind throws a NullPointerException naming tv_outage
 * if it is absent, and ClassCastException if the root is not a RelativeLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class ViewOutageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ViewOutageBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvOutage) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOutageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_outage;
      TextView tvOutage = ViewBindings.findChildViewById(rootView, id);
      if (tvOutage == null) {
        break missingId;
      }

      return new ViewOutageBinding((RelativeLayout) rootView, tvOutage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
