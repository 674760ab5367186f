/*
 * Wraps a root view with no required children, so its bind has nothing that can be missing.
 */
package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ReserveDefaultPaymentCardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ReserveDefaultPaymentCardBinding(@NonNull final View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ReserveDefaultPaymentCardBinding bind(@NonNull final View rootView) {
    // No lookup and no cast: any View is accepted and returned unchanged by getRoot.
    return new ReserveDefaultPaymentCardBinding(rootView);
  }
}
