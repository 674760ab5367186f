/*
 * Binds MainActivity's drawer layout and navigation view from the source view through ButterKnife
 * helpers, which fail when a required view is missing. unbind clears both fields and its own
 * reference. Calling it twice throws, because the reference is already null.
 */
package com.lordedex.massiv.activity;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;
import com.google.android.material.navigation.NavigationView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity activity;

  public MainActivity_ViewBinding(MainActivity activity, View source) {
    this.activity = activity;

    activity.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    activity.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_main, "field 'navigationView'", NavigationView.class);
  }

  @Override public void unbind() {
    MainActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.drawerLayout = null;
    activity.navigationView = null;
  }
}
