/*
 * Runnable that reveals the ID-scan screen. It calls access$8600 with false, makes the camera,
 * type and scan layouts visible, and fades the scan layout and the type background in after 600
 * ms. When showIntro is false the ID-type chooser is skipped: its content is set to GONE, the type
 * layout fades out, the camera transition view fades from opaque to clear, and access$9400
 * receives the current idType. Button actions are wired only when the background fade ends.
 */
package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.DecelerateInterpolator;

final class ZoomSessionActivityImplClosure19 implements Runnable {
    final ZoomSessionActivityImpl activity;
    private boolean showIntro;

    ZoomSessionActivityImplClosure19(final ZoomSessionActivityImpl activity, final boolean showIntro) {
        this.activity = activity;
        this.showIntro = showIntro;
    }
    
    @Override
    public void run() {
        ZoomSessionActivityImpl.access$8600(this.activity, false);
        this.activity.idScanCameraLayout.setVisibility(0);
        this.activity.idScanTypeLayout.setVisibility(0);
        this.activity.idScanLayout.setVisibility(0);
        if (!this.showIntro) {
            this.activity.idScanTypeLayoutContent.setVisibility(8);
            // The type layout fades from 600 to 900 ms and the transition view from 900 to 1200
            // ms, so the camera is uncovered after the chooser is gone. ViewPropertyAnimator
            // starts these on its own, with no start call.
            this.activity.idScanTypeLayout.animate().alpha(0.0f).setDuration(300L).setStartDelay(600L).setInterpolator(new DecelerateInterpolator());
            this.activity.idScanCameraTransitionView.setAlpha(1.0f);
            this.activity.idScanCameraTransitionView.animate().alpha(0.0f).setDuration(300L).setStartDelay(900L).setInterpolator(new DecelerateInterpolator());
            ZoomSessionActivityImpl.access$9400(this.activity, this.activity.idType);
        }
        this.activity.idScanLayout.animate().alpha(1.0f).setDuration(300L).setStartDelay(600L).setInterpolator(new DecelerateInterpolator());
        // getBackgroundAlpha is on a 0–255 scale and alpha takes 0–1, so 204 becomes 0.8.
        this.activity.idScanTypeLayoutBackground.animate().alpha(ZoomViewStyler.getBackgroundAlpha(this.activity) / 255.0f).setDuration(300L).setStartDelay(600L).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animator) {
                super.onAnimationEnd(animator);
                // setupButtonActions runs only after this fade completes, so buttons get their
                // actions once the screen is shown.
                ZoomSessionActivityImplClosure19.this.activity.setupButtonActions();
            }
        });
    }
}
