/*
 * ButterKnife binding for ParkingPinCustomInfoWindow. The constructor finds each of the four views
 * by id in source and assigns it to the target's package-private field, and unbind clears those
 * fields again. A binding can be cleared only once; a second unbind throws IllegalStateException.
 */
package com.lordedex.massiv.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;

public class ParkingPinCustomInfoWindow_ViewBinding implements Unbinder {
  private ParkingPinCustomInfoWindow target;

  public ParkingPinCustomInfoWindow_ViewBinding(ParkingPinCustomInfoWindow target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, and the
    // description string names the field in that error.
    target.tvPinTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_pin, "field 'tvPinTitle'", TextView.class);
    target.tvPinAddress = Utils.findRequiredViewAsType(source, R.id.tv_pin_address, "field 'tvPinAddress'", TextView.class);
    target.tvPinAdditionalInfo = Utils.findRequiredViewAsType(source, R.id.tv_pin_additional_info, "field 'tvPinAdditionalInfo'", TextView.class);
    target.layoutPinInfowindowContainer = Utils.findRequiredViewAsType(source, R.id.layout_pin_infowindow_container, "field 'layoutPinInfowindowContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ParkingPinCustomInfoWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind hit the guard above.
    this.target = null;

    target.tvPinTitle = null;
    target.tvPinAddress = null;
    target.tvPinAdditionalInfo = null;
    target.layoutPinInfowindowContainer = null;
  }
}
