/*
 * ButterKnife binding that finds the required AppNotificationView in the inflated layout, assigns
 * it to the fragment, and clears that field on unbind. The target reference is cleared first, so a
 * second unbind throws.
 */
package com.lordedex.massiv.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;
import com.lordedex.massiv.view.AppNotificationView;

public class AppNotificationFragment_ViewBinding implements Unbinder {
  private AppNotificationFragment target;

  public AppNotificationFragment_ViewBinding(AppNotificationFragment target, View source) {
    this.target = target;

    target.appNotificationView = Utils.findRequiredViewAsType(source, R.id.app_notification_view, "field 'appNotificationView'", AppNotificationView.class);
  }

  @Override
  public void unbind() {
    AppNotificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appNotificationView = null;
  }
}
