/*
 * Fragment task that removes the results fragment from the activity and then calls
 * ZoomSessionActivityImpl.access$5100 on it. Nothing happens once the activity is finishing.
 */
package com.jalvolia.zoom.sdk;

import android.app.Fragment;
import android.app.FragmentTransaction;

final class ZoomSessionActivityImplClosure15 extends FragmentTask {
    private ZoomSessionActivityImpl activity;

    ZoomSessionActivityImplClosure15(final ZoomSessionActivityImpl activity, final Fragment fragment) {
        super(fragment);
        this.activity = activity;
    }
    
    @Override
    public void execute() {
        if (this.activity.isFinishing()) {
            return;
        }
        final FragmentTransaction beginTransaction = this.activity.getFragmentManager().beginTransaction();
        // With no results fragment, no transaction is committed, but access$5100 still runs below.
        if (this.activity.resultsFragment != null && !this.activity.isFinishing()) {
            // commitAllowingStateLoss lets the removal go through even after the activity state
            // was saved, where commit would throw.
            beginTransaction.remove(this.activity.resultsFragment).commitAllowingStateLoss();
        }
        ZoomSessionActivityImpl.access$5100(this.activity);
    }
}
