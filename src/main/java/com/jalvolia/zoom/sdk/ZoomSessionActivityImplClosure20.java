/*
 * Touch listener on the ID-scan camera area that turns a finger-down below the top controls into a
 * camera focus request, and consumes every touch event.
 */
package com.jalvolia.zoom.sdk;

import android.view.MotionEvent;
import android.view.View;

final class ZoomSessionActivityImplClosure20 implements View.OnTouchListener {
    private ZoomSessionActivityImpl activity;

    ZoomSessionActivityImplClosure20(final ZoomSessionActivityImpl activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // Action 0 is ACTION_DOWN. The y value must pass flash button height plus frame top margin
        // plus 50 px, e.g. 120 + 40 + 50 = 210.
        if (event.getAction() == 0 && event.getY() > this.activity.flashButton.getHeight() + ZoomSDK.zoomConfig.frameConfig.topMargin + 50) {
            try {
                this.activity.cameraManager.focusAt(event, this.activity.idScanCameraContainer);
            }
            catch (Exception ex) {
                // focusing failures are ignored
            }
        }
        return true;
    }
}
