/*
 * ButterKnife binder for TimePickerFragment. The constructor looks up the times radio group, which
 * must exist as a RadioGroup, into a local that is never stored, and then throws. unbind always
 * throws IllegalStateException.
 */
package com.lordedex.massiv.fragment;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;

public class TimePickerFragment_ViewBinding implements Unbinder {

  public TimePickerFragment_ViewBinding(TimePickerFragment target, View source) {
    RadioGroup radioGroupTimes = Utils.findRequiredViewAsType(source, R.id.times_radio_group, "field 'radioGroupTimes'", RadioGroup.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
