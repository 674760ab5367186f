/*
 * Runnable that passes a captured message string to the activity's results fragment when it runs,
 * and skips it silently if the fragment is null at run time.
 */
package com.jalvolia.zoom.sdk;

final class ZoomSessionActivityImplClosure14 implements Runnable {
    private ZoomSessionActivityImpl activity;
    private String message;

    ZoomSessionActivityImplClosure14(final ZoomSessionActivityImpl activity, final String message) {
        this.activity = activity;
        this.message = message;
    }
    
    @Override
    public void run() {
        if (this.activity.resultsFragment != null) {
            this.activity.resultsFragment.setMessage(this.message);
        }
    }
}
