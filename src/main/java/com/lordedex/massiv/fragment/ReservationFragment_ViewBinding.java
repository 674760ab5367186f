/*
 * Binds ReservationFragment's reservationView from the layout, throwing if it is missing or not a
 * ReservationView, and unbind nulls it. Clearing target first makes a second unbind throw
 * IllegalStateException.
 */
package com.lordedex.massiv.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;
import com.lordedex.massiv.view.ReservationView;

public class ReservationFragment_ViewBinding implements Unbinder {
  private ReservationFragment target;

  public ReservationFragment_ViewBinding(ReservationFragment target, View source) {
    this.target = target;

    target.reservationView = Utils.findRequiredViewAsType(source, R.id.reservation_view, "field 'reservationView'", ReservationView.class);
  }

  @Override
  public void unbind() {
    ReservationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reservationView = null;
  }
}
