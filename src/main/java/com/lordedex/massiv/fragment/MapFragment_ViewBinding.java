/*
 * Fills MapFragment's mapBoundsPadding with a pixel size from resources. The View constructor only
 * passes on the view's Context. Nothing is held, so unbind releases nothing.
 */
package com.lordedex.massiv.fragment;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;

import com.gigcarshare.R;

public class MapFragment_ViewBinding implements Unbinder {
  @Deprecated
  public MapFragment_ViewBinding(MapFragment target, View source) {
    this(target, source.getContext());
  }

  public MapFragment_ViewBinding(MapFragment target, Context context) {
    target.mapBoundsPadding = context.getResources().getDimensionPixelSize(R.dimen.map_bounds_padding);
  }

  @Override
  public void unbind() {
  }
}
