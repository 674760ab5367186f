package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DriveNowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private DriveNowBinding(@NonNull final View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DriveNowBinding bind(@NonNull final View rootView) {
    return new DriveNowBinding(rootView);
  }
}
