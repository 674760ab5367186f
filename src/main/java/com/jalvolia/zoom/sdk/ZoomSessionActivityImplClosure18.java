/*
 * Runnable for the ID-capture shutter moment. It locks all three picture buttons, shows the
 * hold-steady instruction and flashes the shutter overlay for 100 ms. It then hides the overlay,
 * posts a BgClosure on the capture frame view and hides the tap-to-focus hint.
 */
package com.jalvolia.zoom.sdk;

import android.os.Handler;

final class ZoomSessionActivityImplClosure18 implements Runnable {
    final ZoomSessionActivityImpl activity;

    ZoomSessionActivityImplClosure18(final ZoomSessionActivityImpl activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.acceptPictureButton.setEnabled(false);
        this.activity.retakePictureButton.setEnabled(false);
        this.activity.takePictureButton.setEnabled(false);
        this.activity.idScanInstructionsText.setText(R.string.zoom_idscan_capture_hold_steady_message);
        this.activity.shutterEffectContainer.setVisibility(0);
        // new Handler() binds to the calling thread's looper, so run must execute on a looper
        // thread such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.shutterEffectContainer.setVisibility(4);
                final IdCaptureFrameView frameView = activity.idCaptureFrameView;
                frameView.postDelayed(new BgClosure(frameView), 0L);
                activity.tapToFocusMessageText.setVisibility(4);
            }
        }, 100L);
    }
}
