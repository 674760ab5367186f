/*
 * Wraps a layout whose root is itself a TextView, so there are no child views to look up.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class OfflineBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private OfflineBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static OfflineBinding bind(@NonNull View rootView) {
    // Never throws the missing-view error; a root that is not a TextView fails the cast.
    return new OfflineBinding((TextView) rootView);
  }
}
