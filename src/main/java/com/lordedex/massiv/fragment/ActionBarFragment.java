/*
 * Hides the host's support action bar and turns off its up arrow while the fragment is resumed,
 * then shows the bar again on pause.
 */
package com.lordedex.massiv.fragment;

import android.annotation.SuppressLint;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public abstract class ActionBarFragment extends BaseFragment3{


    private ActionBar actionBar;

    @Override
    @SuppressLint("RestrictedApi")
    public void onResume() {
        super.onResume();
        // The host must be an AppCompatActivity with a support action bar, or this line throws.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.hide();
    }

    @Override
    public void onPause() {
        actionBar.show();
        super.onPause();
    }

}
