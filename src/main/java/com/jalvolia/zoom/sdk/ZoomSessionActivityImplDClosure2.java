/*
 * Runnable that ends an ID scan. It hides both camera containers, animates the results fragment
 * into view and, only when that animation completes, finishes the session with the current session
 * and ID-scan statuses. Without a results fragment the containers are still hidden, but
 * finishSession is not called here.
 */
package com.jalvolia.zoom.sdk;

final class ZoomSessionActivityImplDClosure2 implements Runnable {
    final ZoomSessionActivityImpl.IdScanCallback callback;

    ZoomSessionActivityImplDClosure2(final ZoomSessionActivityImpl.IdScanCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        this.callback.activity.idScanCameraContainer.setVisibility(4);
        this.callback.activity.cameraContainer.setVisibility(4);
        if (this.callback.activity.resultsFragment != null) {
            this.callback.activity.resultsFragment.animateVisibility(true, new Runnable() {
                @Override
                public void run() {
                    callback.activity.finishSession(callback.activity.sessionResult.getStatus(), callback.activity.idScanResult.getZoomIDScanStatus());
                }
            });
        }
    }
}
