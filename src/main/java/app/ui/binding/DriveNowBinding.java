/*
 * Binds a layout whose root is kept as a plain View, exposing a LinearLayout, an ImageView and a
 * TextView found beneath it. bind looks the three up in order and builds the binding only when all
 * of them exist; otherwise it throws with the resource name of the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.gigcarshare.R;

public final class DriveNowBinding implements ViewBinding {
  /**
   * Not cast, so bind accepts a root of any view class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout layoutSwitchDriveSchedule;

  @NonNull
  public final ImageView imageSchedule;

  @NonNull
  public final TextView textDriveSchedule;

  private DriveNowBinding(@NonNull final View rootView,
      @NonNull final LinearLayout layoutSwitchDriveSchedule, @NonNull final ImageView imageSchedule,
      @NonNull final TextView textDriveSchedule) {
    this.rootView = rootView;
    this.layoutSwitchDriveSchedule = layoutSwitchDriveSchedule;
    this.imageSchedule = imageSchedule;
    this.textDriveSchedule = textDriveSchedule;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DriveNowBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A break skips the return and falls through to the error path with id still set.
    missingId: {
      id = R.id.layout_switch_drive_schedule;
      final LinearLayout layoutSwitchDriveSchedule = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwitchDriveSchedule == null) {
        break missingId;
      }

      id = R.id.image_schedule;
      final ImageView imageSchedule = ViewBindings.findChildViewById(rootView, id);
      if (imageSchedule == null) {
        break missingId;
      }

      id = R.id.text_drive_schedule;
      final TextView textDriveSchedule = ViewBindings.findChildViewById(rootView, id);
      if (textDriveSchedule == null) {
        break missingId;
      }

      return new DriveNowBinding(rootView, layoutSwitchDriveSchedule, imageSchedule, textDriveSchedule);
    }
    // Example: with image_schedule absent, the message names image_schedule and
    // text_drive_schedule is never searched.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
