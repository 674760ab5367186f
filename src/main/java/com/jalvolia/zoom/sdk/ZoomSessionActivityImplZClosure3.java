/*
 * Switches the results fragment into review mode and, once that completes, passes the stored next
 * ID scan step to access$9200 on the callback's activity; nothing runs without a results fragment.
 */
package com.jalvolia.zoom.sdk;

final class ZoomSessionActivityImplZClosure3 implements Runnable {
    final ZoomSessionActivityImpl.FaceMapCallback callback;
    final ZoomIDScanNextStep nextStep;

    ZoomSessionActivityImplZClosure3(ZoomSessionActivityImpl.FaceMapCallback callback, ZoomIDScanNextStep zoomIDScanNextStep) {
        this.callback = callback;
        this.nextStep = zoomIDScanNextStep;
    }

    @Override
    public final void run() {
        if (this.callback.activity.resultsFragment != null) {
            this.callback.activity.resultsFragment.setReviewMode(true, new Runnable() {
                @Override
                public final void run() {
                    ZoomSessionActivityImpl.access$9200(callback.activity, nextStep);
                }
            });
        }
    }
}
