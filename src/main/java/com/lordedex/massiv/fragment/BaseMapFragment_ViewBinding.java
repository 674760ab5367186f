/*
 * ButterKnife resource binding that fills BaseMapFragment's padding, zoom and speed fields from
 * resources; it binds no views, so unbind has nothing to release.
 */
package com.lordedex.massiv.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;

public class BaseMapFragment_ViewBinding implements Unbinder {
  @Deprecated
  public BaseMapFragment_ViewBinding(BaseMapFragment target, View source) {
    // Uses the view only for its Context.
    this(target, source.getContext());
  }

  public BaseMapFragment_ViewBinding(BaseMapFragment target, Context context) {
    Resources res = context.getResources();
    // getDimensionPixelSize rounds to whole pixels, and a nonzero dimension never drops below one
    // pixel.
    target.mapBoundsPadding = res.getDimensionPixelSize(R.dimen.map_bounds_padding);
    target.mapBoundsMinimumBottomPadding = res.getDimensionPixelSize(R.dimen.map_bounds_minimum_bottom_padding);
    // Utils.getFloat reads the resource's raw float value, so these dimen entries must hold plain
    // floats rather than sized dimensions.
    target.mapZoomLevel = Utils.getFloat(context, R.dimen.map_zoom_level);
    target.bookedMapZoomLevel = Utils.getFloat(context, R.dimen.booked_map_zoom_level);
    target.mapZoomSpeed = res.getInteger(R.integer.map_zoom_speed);
  }

  @Override
  public void unbind() {
  }
}
