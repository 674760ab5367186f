/*
 * ButterKnife binding for CarsharingFragment. It finds seven required views in the inflated
 * layout, assigns them to the fragment's fields, and gives the GPS icon and the drive/schedule
 * switch debounced click listeners that call onGpsClicked and scheduleClicked. The two clickable
 * views are also kept in this binding's own fields, so unbind can still detach their listeners
 * after every fragment field has been nulled. The target is cleared at the start of unbind, so a
 * second call throws.
 */
package com.lordedex.massiv.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gigcarshare.R;

public class CarsharingFragment_ViewBinding implements Unbinder {
  private CarsharingFragment target;

  /**
   * Held here because unbind nulls the fragment's ivGps yet still has to remove this view's
   * listener.
   */
  private View gpsView;

  private View scheduleView;

  public CarsharingFragment_ViewBinding(final CarsharingFragment target, View source) {
    this.target = target;

    target.carsharingBottomSheet = Utils.findRequiredViewAsType(source, R.id.layout_carsharing_bottom_sheet, "field 'carsharingBottomSheet'", FrameLayout.class);
    View view;
    // Looking up the view first and casting it afterwards lets the same View both fill the field
    // and take the click listener.
    view = Utils.findRequiredView(source, R.id.iv_gps, "field 'ivGps' and method 'onGpsClicked'");
    target.ivGps = Utils.castView(view, R.id.iv_gps, "field 'ivGps'", ImageView.class);
    gpsView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one is
    // cleared, so a fast double tap calls onGpsClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGpsClicked();
      }
    });
    target.giftView = Utils.findRequiredViewAsType(source, R.id.iv_gift, "field 'giftView'", ImageView.class);
    // Bound as a plain View, since no narrower type is requested for this field.
    target.layoutCarsharingButtons = Utils.findRequiredView(source, R.id.layout_carsharing_buttons, "field 'layoutCarsharingButtons'");
    view = Utils.findRequiredView(source, R.id.layout_switch_drive_schedule, "field 'layout_switch_drive_schedule' and method 'scheduleClicked'");
    target.layout_switch_drive_schedule = Utils.castView(view, R.id.layout_switch_drive_schedule, "field 'layout_switch_drive_schedule'", LinearLayout.class);
    scheduleView = view;
    // Same debounced pattern as the GPS icon, routed to scheduleClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scheduleClicked();
      }
    });
    target.image_schedule = Utils.findRequiredViewAsType(source, R.id.image_schedule, "field 'image_schedule'", ImageView.class);
    target.text_drive_schedule = Utils.findRequiredViewAsType(source, R.id.text_drive_schedule, "field 'text_drive_schedule'", TextView.class);
  }

  @Override
  public void unbind() {
    CarsharingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carsharingBottomSheet = null;
    target.ivGps = null;
    target.giftView = null;
    target.layoutCarsharingButtons = null;
    target.layout_switch_drive_schedule = null;
    target.image_schedule = null;
    target.text_drive_schedule = null;

    // Listeners are detached through the retained views, because the matching fragment fields were
    // already set to null above.
    gpsView.setOnClickListener(null);
    gpsView = null;
    scheduleView.setOnClickListener(null);
    scheduleView = null;
  }
}
