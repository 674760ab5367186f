/*
 * Fragment task that removes the results fragment with a state-loss-tolerant commit and then calls
 * access$5100, unless the activity is already finishing.
 */
package com.jalvolia.zoom.sdk;

import android.app.Fragment;

final class ZoomSessionActivityImplZClosure1x3x5 extends FragmentTask {
    private ZoomSessionActivityImpl activity;

    ZoomSessionActivityImplZClosure1x3x5(final ZoomSessionActivityImpl activity, final Fragment fragment) {
        super(fragment);
        this.activity = activity;
    }
    
    @Override
    void execute() {
        if (this.activity.isFinishing()) {
            return;
        }
        // remove is handed resultsFragment directly, so it must be non-null whenever this runs on
        // a non-finishing activity.
        this.activity.getFragmentManager().beginTransaction().remove(this.activity.resultsFragment).commitAllowingStateLoss();
        ZoomSessionActivityImpl.access$5100(this.activity);
    }
}
