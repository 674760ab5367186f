/*
 * Runnable that shows an ID-scan message in the results fragment. When that message's callback
 * fires, it either ends the session or sets up another capture attempt. After five or more retries
 * it finishes with the current session and ID-scan statuses. Otherwise it restarts the scan
 * timeout, marks the scan as retrying, stores the retry mode, picks passport or ID card and the
 * side to capture, resets the capture frame and layouts, and restarts the camera. Controls come
 * back 800 ms later, and the results fragment is removed at 1000 ms.
 */
package com.jalvolia.zoom.sdk;

import android.os.Handler;
import android.view.animation.DecelerateInterpolator;

final class ZoomSessionActivityImplDClosure implements Runnable {
    final ZoomSessionActivityImpl.IdScanCallback callback;
    private String message;
    final ZoomIDScanRetryMode retryMode;

    ZoomSessionActivityImplDClosure(final ZoomSessionActivityImpl.IdScanCallback callback, final String message, final ZoomIDScanRetryMode retryMode) {
        this.callback = callback;
        this.message = message;
        this.retryMode = retryMode;
    }
    
    @Override
    public void run() {
        // With no results fragment, no message is shown and neither a retry nor a finish takes
        // place.
        if (this.callback.activity.resultsFragment != null) {
            this.callback.activity.resultsFragment.showIdScanMessage(false, this.message, new Runnable() {
                @Override
                public void run() {
                    // too many retries: end the session
                    if (callback.activity.retryCount >= 5) {
                        callback.activity.finishSession(callback.activity.sessionResult.getStatus(), callback.activity.idScanResult.getZoomIDScanStatus());
                        return;
                    }
                    callback.activity.restartIdScanTimeout();
                    callback.activity.retryingIdScan = true;
                    callback.activity.retryMode = retryMode;
                    // Passports are always captured from the front; any other ID type is treated
                    // as an ID card whose side follows retryMode.
                    if (callback.activity.idScanResult.getZoomIDType() == ZoomIDType.PASSPORT) {
                        callback.activity.idType = ZoomIDType.PASSPORT;
                        callback.activity.idScanInstructionsText.setText(R.string.zoom_idscan_capture_passport_instruction_message);
                        callback.activity.captureSide = ZoomSessionActivityImpl.Code.FRONT;
                    }
                    else {
                        callback.activity.idType = ZoomIDType.ID_CARD;
                        // Only BACK selects the back side; every other retry mode, null included,
                        // falls to the front.
                        if (retryMode == ZoomIDScanRetryMode.BACK) {
                            callback.activity.idScanInstructionsText.setText(R.string.zoom_idscan_capture_id_card_back_instruction_message);
                            callback.activity.captureSide = ZoomSessionActivityImpl.Code.BACK;
                        }
                        else {
                            callback.activity.idScanInstructionsText.setText(R.string.zoom_idscan_capture_id_card_front_instruction_message);
                            callback.activity.captureSide = ZoomSessionActivityImpl.Code.FRONT;
                        }
                    }
                    callback.activity.idCaptureFrameView.setIDType(callback.activity.idType);
                    callback.activity.idScanCameraTransitionView.setAlpha(1.0f);
                    // The transition view snaps opaque and fades out from 500 to 800 ms, while the
                    // scan layout fades in over the first 500 ms.
                    callback.activity.idScanCameraTransitionView.animate().alpha(0.0f).setDuration(300L).setStartDelay(500L).setInterpolator(new DecelerateInterpolator());
                    callback.activity.idScanLayout.animate().alpha(1.0f).setDuration(500L).setStartDelay(0L).setInterpolator(new DecelerateInterpolator());
                    callback.activity.idScanTypeLayout.setVisibility(4);
                    callback.activity.idScanCameraLayout.setVisibility(0);
                    callback.activity.idScanInterfaceLayout.setVisibility(0);
                    ZoomSessionActivityImpl.access$8600(callback.activity, false);
                    callback.activity.cameraManager.startCamera();
                    final Handler handler = new Handler();
                    // Controls are re-enabled at 800 ms, the same moment the transition fade ends.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callback.activity.takePictureButton.setEnabled(true);
                            ZoomSessionActivityImpl.access$6000(callback.activity);
                            callback.activity.flashButton.setEnabled(true);
                            callback.activity.idScanCancelButton.setEnabled(true);
                        }
                    }, 800L);
                    // Removing the results fragment waits until 1000 ms, after the controls
                    // return, and is skipped if the activity is finishing by then.
                    handler.postDelayed(new FragmentTask(callback.activity.resultsFragment) {
                        @Override
                        public void execute() {
                            if (callback.activity.isFinishing()) {
                                return;
                            }
                            // commitAllowingStateLoss keeps the removal from throwing if the
                            // activity state was saved during the delay.
                            callback.activity.getFragmentManager().beginTransaction().remove(callback.activity.resultsFragment).commitAllowingStateLoss();
                            ZoomSessionActivityImpl.access$5100(callback.activity);
                        }
                    }, 1000L);
                }
            });
        }
    }
}
