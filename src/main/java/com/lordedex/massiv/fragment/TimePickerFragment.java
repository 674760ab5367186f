/*
 * A platform DialogFragment that listens for radio group selection changes; its callback ignores
 * every change.
 */
package com.lordedex.massiv.fragment;

import android.app.DialogFragment;
import android.widget.RadioGroup;

public class TimePickerFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener{

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
