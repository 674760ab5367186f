/*
 * Binds the od schedule layout, a RelativeLayout with a switch icon, two LinearLayout containers
 * and two text views. bind is the only entry point, so the caller supplies an already inflated
 * view. bind looks up five ids in order and throws NullPointerException naming the first one
 * missing. Besides the root, only the icon and the layout_od container are exposed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gigcarshare.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OdScheduleLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled from id iv_od_switch_sr_preferred.
   */
  @NonNull
  public final ImageView odSwitchIcon;

  /**
   * Filled from id layout_od. layout_schedule is looked up separately and must also exist.
   */
  @NonNull
  public final LinearLayout odLayout;

  private OdScheduleLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView odSwitchIcon, @NonNull LinearLayout odLayout,
      @NonNull LinearLayout scheduleLayout, @NonNull TextView tvCancel,
      @NonNull TextView tvSchedule) {
    this.rootView = rootView;
    this.odSwitchIcon = odSwitchIcon;
    this.odLayout = odLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OdScheduleLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: if tv_cancel is missing, id is R.id.tv_cancel at the break, and tv_schedule is
    // never checked.
    missingId: {
      id = R.id.iv_od_switch_sr_preferred;
      ImageView odSwitchIcon = ViewBindings.findChildViewById(rootView, id);
      if (odSwitchIcon == null) {
        break missingId;
      }

      id = R.id.layout_od;
      LinearLayout odLayout = ViewBindings.findChildViewById(rootView, id);
      if (odLayout == null) {
        break missingId;
      }

      // Required like the others, so a layout without layout_schedule, tv_cancel or tv_schedule
      // cannot be bound.
      id = R.id.layout_schedule;
      LinearLayout scheduleLayout = ViewBindings.findChildViewById(rootView, id);
      if (scheduleLayout == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_schedule;
      TextView tvSchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvSchedule == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new OdScheduleLayoutBinding((RelativeLayout) rootView, odSwitchIcon, odLayout,
          scheduleLayout, tvCancel, tvSchedule);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
