/*
 * When run, turns off review mode on the activity's results fragment, if there is one, and then
 * picks the next step once that completes. The session either ends as locked out, adds a fresh
 * session fragment when retry or retry warning is enabled, or resets session data and starts a new
 * capture session. The last two paths also post a follow-up task one second later.
 */
package com.jalvolia.zoom.sdk;

import android.os.Bundle;
import android.os.Handler;

final class ZoomSessionActivityImplZClosure implements Runnable {
    /**
     * The activity is read through this callback only when run executes, so its fragments reflect
     * that later state.
     */
    final ZoomSessionActivityImpl.FaceMapCallback callback;

    ZoomSessionActivityImplZClosure(ZoomSessionActivityImpl.FaceMapCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // With no results fragment, run does nothing at all.
        if (this.callback.activity.resultsFragment != null) {
            this.callback.activity.resultsFragment.setReviewMode(false, new Runnable() {
                @Override
                public final void run() {
                    // A finishing activity stops here, so no fragment is added and no delayed task
                    // is posted.
                    if (callback.activity.isFinishing()) {
                        return;
                    }
                    // Lockout is checked before retry, so a locked-out session ends with
                    // LOCKED_OUT even when retry is enabled.
                    if (ZoomActivityStateUtils.isLockedOut(callback.activity)) {
                        ZoomSessionActivityImpl.access$9600(callback.activity, ZoomSessionStatus.LOCKED_OUT);
                        return;
                    }
                    if (ZoomSDK.customization.retryEnabled || ZoomSDK.customization.retryWarningEnabled) {
                        ZoomActivityStateUtils.clearLockout(callback.activity);
                        callback.activity.zoomFragment = new ZoomSessionFragment();
                        Bundle bundle = new Bundle();
                        // Both flags are set false, so the new session fragment starts without a
                        // retry warning or timeout state.
                        bundle.putBoolean("RetryWarningFlag", false);
                        bundle.putBoolean("zoomTimeout", false);
                        callback.activity.zoomFragment.setArguments(bundle);
                        callback.activity.getFragmentManager().beginTransaction().add(callback.activity.signupContainerId, callback.activity.zoomFragment, "RetryZoom").commit();
                    } else {
                        ZoomSessionActivityImpl.access$5900(callback.activity);
                        ZoomSessionDataManager.reset();
                        ZoomSessionActivityImpl zoom = callback.activity;
                        ZoomCaptureFragment zoomCaptureFragment = new ZoomCaptureFragment();
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("reason", (String) null);
                        zoomCaptureFragment.setArguments(bundle2);
                        zoom.zoomCaptureFragment = zoomCaptureFragment;
                        callback.activity.startZoomSession();
                    }
                    // The Handler uses the current thread's looper and runs the task after 1000 ms
                    // with the results fragment as it stands now.
                    new Handler().postDelayed(new ZoomSessionActivityImplZClosure1x3x5(callback.activity, callback.activity.resultsFragment), 1000L);
                }
            });
        }
    }
}
