/*
 * Animation listener that, once an animation ends, collapses the camera container when the host
 * activity lacks camera permission. Any exception goes to ZoomErrorReporter instead of
 * propagating.
 */
package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.widget.RelativeLayout;

final class ZoomSessionActivityImplClosure7 extends AnimatorListenerAdapter {
    private ZoomSessionActivityImpl activity;
    private Activity hostActivity;

    ZoomSessionActivityImplClosure7(final ZoomSessionActivityImpl activity, final Activity hostActivity) {
        this.activity = activity;
        this.hostActivity = hostActivity;
    }
    
    @Override
    public void onAnimationEnd(final Animator animator) {
        try {
            if (!ZoomCameraManager.hasCameraPermission(this.hostActivity)) {
                // The new params have zero width and height, with margins copied from the
                // container's current edges, e.g. bounds 20,100,340,420 become left, top, right
                // and bottom margins of 20,100,340,420.
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
                layoutParams.setMargins(this.activity.cameraContainer.getLeft(), this.activity.cameraContainer.getTop(), this.activity.cameraContainer.getRight(), this.activity.cameraContainer.getBottom());
                this.activity.cameraContainer.setLayoutParams(layoutParams);
            }
        }
        catch (Exception ex) {
            ZoomErrorReporter.report(ex);
        }
    }
}
