/*
 * Runnable that passes a captured progress value to the activity's results fragment when it runs,
 * and does nothing if no results fragment exists at that moment.
 */
package com.jalvolia.zoom.sdk;

final class ZoomSessionActivityImplClosure11 implements Runnable {
    private ZoomSessionActivityImpl activity;
    private float value;

    ZoomSessionActivityImplClosure11(final ZoomSessionActivityImpl activity, final float value) {
        this.activity = activity;
        this.value = value;
    }
    
    @Override
    public void run() {
        // The fragment is checked when the task runs, not when it is built, because it can be
        // created or dropped in between.
        if (this.activity.resultsFragment != null) {
            this.activity.resultsFragment.setProgress(this.value);
        }
    }
}
