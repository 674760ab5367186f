/*
 * Wires a ProgressView's label and layout fields to views found by id in the source view when
 * constructed, and clears both fields on unbind. Utils.findRequiredViewAsType throws at bind time
 * if a view is missing or has the wrong type.
 */
package com.lordedex.massiv.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;

public class ProgressView_ViewBinding implements Unbinder {
  private ProgressView target;

  public ProgressView_ViewBinding(ProgressView target, View source) {
    this.target = target;

    target.tvProgressLabel = Utils.findRequiredViewAsType(source, R.id.tv_progress_label, "field 'tvProgressLabel'", TextView.class);
    target.layoutProgressView = Utils.findRequiredViewAsType(source, R.id.layout_progress_view, "field 'layoutProgressView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ProgressView target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProgressLabel = null;
    target.layoutProgressView = null;
  }
}
