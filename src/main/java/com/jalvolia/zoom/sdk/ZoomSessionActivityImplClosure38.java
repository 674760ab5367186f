/*
 * Runnable that fades the session's main views in, and exits at once if the session has already
 * ended. When the camera is available, the camera container fades in over 400 ms after an 800 ms
 * delay. When it is not, the captured handler shows the container fully opaque after 800 ms. The
 * overlay, signup container, sub-frame, border cover, shadow and outer container fade to full
 * opacity over 800 ms, as does the custom back button when it exists.
 */
package com.jalvolia.zoom.sdk;

import android.os.Handler;

final class ZoomSessionActivityImplClosure38 implements Runnable {
    final ZoomSessionActivityImpl activity;
    private Handler handler;

    ZoomSessionActivityImplClosure38(final ZoomSessionActivityImpl activity, final Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }
    
    @Override
    public void run() {
        if (this.activity.isSessionEnded()) {
            return;
        }
        if (this.activity.cameraAvailable) {
            this.activity.cameraContainer.setVisibility(0);
            this.activity.cameraContainer.animate().alpha(1.0f).setDuration(400L).setStartDelay(800L).start();
        }
        else {
            // This path skips the fade and shows the container fully opaque, but keeps the same
            // 800 ms delay as the animated path.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZoomSessionActivityImplClosure38.this.activity.cameraContainer.setVisibility(0);
                    ZoomSessionActivityImplClosure38.this.activity.cameraContainer.setAlpha(1.0f);
                }
            }, 800L);
        }
        this.activity.overlayView.animate().alpha(1.0f).setDuration(800L).start();
        this.activity.signupContainer.animate().alpha(1.0f).setDuration(800L).start();
        this.activity.subZoomFrame.animate().alpha(1.0f).setDuration(800L).start();
        this.activity.borderCover.animate().alpha(1.0f).setDuration(800L).start();
        this.activity.zoomFrameShadowView.animate().alpha(1.0f).setDuration(800L).start();
        this.activity.outerContainer.animate().alpha(1.0f).setDuration(800L).start();
        if (this.activity.customBackButton != null) {
            this.activity.customBackButton.animate().alpha(1.0f).setDuration(800L).start();
        }
    }
}
