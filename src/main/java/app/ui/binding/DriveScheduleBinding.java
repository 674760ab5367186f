/*
 * Binds an already-inflated drive schedule layout to typed fields for its schedule image, its
 * switch container and its schedule text. Only bind is offered, so the caller supplies a view
 * inflated elsewhere. bind checks the three ids in order and throws naming the first one it does
 * not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gigcarshare.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DriveScheduleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageSchedule;

  @NonNull
  public final LinearLayout layoutSwitchDriveSchedule;

  @NonNull
  public final TextView textDriveSchedule;

  private DriveScheduleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageSchedule,
      @NonNull LinearLayout layoutSwitchDriveSchedule, @NonNull TextView textDriveSchedule) {
    this.rootView = rootView;
    this.imageSchedule = imageSchedule;
    this.layoutSwitchDriveSchedule = layoutSwitchDriveSchedule;
    this.textDriveSchedule = textDriveSchedule;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DriveScheduleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_schedule;
      // findChildViewById searches the views below rootView, not rootView itself, so each of these
      // ids must belong to a descendant.
      ImageView imageSchedule = ViewBindings.findChildViewById(rootView, id);
      if (imageSchedule == null) {
        break missingId;
      }

      id = R.id.layout_switch_drive_schedule;
      LinearLayout layoutSwitchDriveSchedule = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwitchDriveSchedule == null) {
        break missingId;
      }

      id = R.id.text_drive_schedule;
      TextView textDriveSchedule = ViewBindings.findChildViewById(rootView, id);
      if (textDriveSchedule == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout, matching the type getRoot returns; a different
      // root throws ClassCastException after all three lookups pass.
      return new DriveScheduleBinding((ConstraintLayout) rootView, imageSchedule,
          layoutSwitchDriveSchedule, textDriveSchedule);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
