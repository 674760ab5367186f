/*
 * Fragment task that shows the results fragment in the signup container, tagged "Results" and
 * pushed onto the back stack under "zoom".
 */
package com.jalvolia.zoom.sdk;

import android.app.Fragment;

final class ZoomSessionActivityImplClosure4 extends FragmentTask {
    private ZoomSessionActivityImpl activity;

    ZoomSessionActivityImplClosure4(final ZoomSessionActivityImpl activity, final Fragment fragment) {
        super(fragment);
        this.activity = activity;
    }
    
    @Override
    public void execute() {
        // Plain commit throws IllegalStateException if it runs after the activity has saved its
        // state.
        this.activity.getFragmentManager().beginTransaction().replace(this.activity.signupContainerId, this.activity.resultsFragment, "Results").addToBackStack("zoom").commit();
    }
}
