/*
 * Binds LiveRentalFragment's liveRentalView from the inflated layout and nulls it on unbind. The
 * lookup throws if the view is missing or of another type. Clearing target first makes a second
 * unbind throw IllegalStateException.
 */
package com.lordedex.massiv.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;
import com.lordedex.massiv.view.LiveRentalView;

public class LiveRentalFragment_ViewBinding implements Unbinder {
  private LiveRentalFragment target;

  public LiveRentalFragment_ViewBinding(LiveRentalFragment target, View source) {
    this.target = target;

    target.liveRentalView = Utils.findRequiredViewAsType(source, R.id.live_rental_view, "field 'liveRentalView'", LiveRentalView.class);
  }

  @Override
  public void unbind() {
    LiveRentalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liveRentalView = null;
  }
}
