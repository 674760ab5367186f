/*
 * Wraps an arbitrary view with no lookups: getRoot and contentView both return the view given to
 * bind, so only a null argument can fail.
 */
package app.ui.binding;

import android.view.View;

import java.util.Objects;

import androidx.viewbinding.ViewBinding;

public final class RootViewBinding implements ViewBinding {
  private final View rootView;

  public final View contentView;

  private RootViewBinding(View rootView, View contentView) {
    this.rootView = rootView;
    this.contentView = contentView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static RootViewBinding bind(View rootView) {
    // A null argument throws NullPointerException with the message rootView.
    Objects.requireNonNull(rootView, "rootView");
    View contentView = rootView;

    return new RootViewBinding(rootView, contentView);
  }
}
