/*
 * Adapts a face-scan presenter to the custom scan presenter interface. The constructor installs a
 * new core presenter and a ScanCallbackHandler in inherited fields, then activates the custom
 * presenter. Scan events reach the handler, which forwards outcomes (retry, cancel, finish,
 * extraction started) to the current scan view interface and forwards errors, shutdown and context
 * lookups to the SDK controller. Flash, picture and extraction calls go to an optional fallback ID
 * scan presenter when one is set; otherwise they do nothing or return false. recreate swaps in new
 * view references and, depending on the presenter state, restarts the scan or reports a cancel.
 */
package com.ixrerex.nv.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;

import com.ixrerex.analytics.IxrerexAnalytics;
import com.ixrerex.analytics.MetaInfo;
import com.ixrerex.analytics.MobileEvents;
import com.ixrerex.analytics.Screen;
import com.ixrerex.commons.utils.DeviceRotationManager;
import com.ixrerex.core.data.document.ScanSide;
import com.ixrerex.iproov.custom.IproovCustomScanPresenter;
import com.ixrerex.nv.R;
import com.ixrerex.nv.iproov.presentation.NVIproovPresenter;
import com.ixrerex.sdk.exception.IxrerexError;
import com.ixrerex.sdk.models.CredentialsModel;

/**
 * The NetverifyCustomIproovScanPresenter is used to perform a face scan only.
 */
public final class NetverifyCustomIproovScanPresenter extends IproovCustomScanPresenter implements NetverifyCustomScanPresenter {

    /**
     * Shared SDK controller: it supplies context, activity, rotation manager and credentials, and
     * it is notified on destroy, shutdown and error.
     */
    private final NetverifyCustomSDKController.InternalController sdkController;
    /**
     * Receives every scan outcome from the handler; recreate replaces it, so callbacks always
     * reach the most recently supplied interface.
     */
    private NetverifyCustomScanInterface scanViewInterface;
    private NetverifyCustomScanView netverifyCustomScanView;

    /**
     * Camera-related calls are delegated to this presenter only when it is non-null.
     */
    private NetverifyCustomIDScanPresenter fallbackScanPresenter;
    private final boolean fallbackAvailable = false;

    public NetverifyCustomIproovScanPresenter(NetverifyCustomSDKController.InternalController sdkController, NetverifyCustomScanView netverifyCustomScanView, NetverifyCustomScanInterface scanViewInterface) {
        this.sdkController = sdkController;
        this.scanViewInterface = scanViewInterface;
        this.netverifyCustomScanView = netverifyCustomScanView;

        // Both inherited fields are assigned before activateCustomPresenter runs, which is why
        // that call comes last in the constructor.
        presenter = new NVIproovPresenter();
        internalScanPresenter = new ScanCallbackHandler();

        activateCustomPresenter();
    }

    @Override
    public void destroy() {
        // The superclass is torn down first, and only then is the controller told that this part
        // is finished.
        super.destroy();
        sdkController.partDestroyed();
    }

    @Override
    public void getHelpAnimation(NetverifyCustomAnimationView helpAnimationView) {
        // A null view skips the superclass call entirely instead of passing null on.
        if (helpAnimationView != null) {
            super.getHelpAnimation(helpAnimationView);
        }
    }

    @Override
    public String getHelpText() {
        Context context = sdkController.getContext();
        // Without a context or its resources, no text can be resolved, so null is returned.
        if (context == null || context.getResources() == null) {
            return null;
        }

        // helpTextId is non-zero only after onShowRetry has stored one; for example, a value of 0
        // falls through to the joined generic angle and light messages, separated by a newline.
        if (helpTextId != 0)
            return context.getResources().getString(helpTextId);

        return context.getResources().getString(R.string.iproov__failure_generic_angle) + "\n" +
                context.getResources().getString(R.string.iproov__failure_generic_light);
    }

    @Override
    public NetverifyScanMode getScanMode() {
        return NetverifyScanMode.FACE_IPROOV;
    }

    @Override
    public boolean hasFlash() {
        // With no fallback presenter set, flash is reported as unavailable.
        if (fallbackScanPresenter != null) {
            return fallbackScanPresenter.hasFlash();
        }
        return false;
    }

    @Override
    public boolean isFallbackAvailable() {
        return fallbackAvailable;
    }

    @Override
    public boolean isFlashOn() {
        if (fallbackScanPresenter != null) {
            return fallbackScanPresenter.isFlashOn();
        }
        return false;
    }

    public boolean isGpa() {
        // Reports false when no core presenter exists rather than throwing.
        return presenter != null && presenter.isGpa();
    }

    @Override
    public void startFallback() {
    }

    @Override
    public void pauseExtraction() {
        if (fallbackScanPresenter != null) {
            fallbackScanPresenter.pauseExtraction();
        }
    }

    @Override
    public void recreate(NetverifyCustomScanView netverifyCustomScanView, NetverifyCustomConfirmationView netverifyCustomConfirmationView, NetverifyCustomScanInterface scanViewInterface) {
        // Both references are required because the handler calls scanViewInterface directly.
        if (netverifyCustomScanView == null || scanViewInterface == null)
            throw new IllegalArgumentException("Parameters can not be null");

        this.scanViewInterface = scanViewInterface;
        this.netverifyCustomScanView = netverifyCustomScanView;

        // UPFRONT_HELP restarts the scan, and RETRY_HELP is reported as a user cancel of the face
        // part. Any other state only swaps in the new references, and presenter must be non-null
        // here.
        switch (presenter.getState()) {
            case UPFRONT_HELP:
                presenter.startIproov();
                break;
            case RETRY_HELP:
                this.scanViewInterface.onNetverifyScanForPartCanceled(ScanSide.FACE, NetverifyCancelReason.USER_CANCEL);
                break;
        }
    }

    @Override
    public void resumeExtraction() {
        if (fallbackScanPresenter != null) {
            fallbackScanPresenter.resumeExtraction();
        }
    }

    public void retry() {
        if (presenter != null) {
            presenter.retry();
        }
    }

    @Override
    public void retryScan() {
        if (presenter != null) {
            // The view is told to prepare before the superclass retries the scan; when presenter
            // is null, nothing happens at all.
            scanViewInterface.onNetverifyPrepareScanning();
            super.retryScan();
        }
    }

    @Override
    public void startScan() {
        if (presenter != null) {
            // Same order as retryScan: the view is prepared first, then the superclass starts the
            // scan.
            scanViewInterface.onNetverifyPrepareScanning();
            super.startScan();
        }
    }

    @Override
    public void switchCamera() {
        // Switching cameras is not supported.
    }

    @Override
    public void confirmScan() {
        // Nothing to confirm here.
    }

    @Override
    public void takePicture() {
        // Without a fallback presenter, there is no shutter action to perform.
        if (fallbackScanPresenter != null) {
            fallbackScanPresenter.takePicture();
        }
    }

    @Override
    public void toggleFlash() {
        if (fallbackScanPresenter != null) {
            fallbackScanPresenter.toggleFlash();
        }
    }

    @Override
    public boolean showShutterButton() {
        if (fallbackScanPresenter != null) {
            return fallbackScanPresenter.showShutterButton();
        }
        return false;
    }

    @Override
    public boolean isCameraFrontFacing() {
        // Iproov only supports front facing camera.
        return true;
    }

    @Override
    public boolean hasMultipleCameras() {
        // Iproov only supports front facing camera.
        return false;
    }

    @Override
    public boolean hasHelpAnimation() {
        return true;
    }

    /**
     * Bridges callbacks from the core scan flow to the SDK controller and the scan view interface;
     * it reads the outer class's current fields at call time.
     */
    public class ScanCallbackHandler extends InternalScanPresenter {

        @Override
        public DeviceRotationManager getRotationManager() {
            return sdkController.getRotationManager();
        }

        @Override
        public void shutdown(Intent intent) {
            sdkController.shutdown(intent);
        }

        @Override
        public Activity getActivity() {
            return sdkController.getActivity();
        }

        @Override
        public Context getContext() {
            return sdkController.getContext();
        }

        @Override
        public CredentialsModel getCredentialsModel() {
            return sdkController.getCredentialsModel();
        }

        @Override
        public void displayRotated() {
            // The view notification is posted to the UI thread and silently dropped when no
            // activity is available.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scanViewInterface.onNetverifyFaceInLandscape();
                    }
                });
            }
        }

        @Override
        public void onConnected() {
            // Not needed
        }

        @Override
        public void onConnecting() {
            // Not needed
        }

        @Override
        public void onProgress(int progress, String message) {
            // Not needed
        }

        @Override
        public void onShowRetry(int helpTextId) {
            // The id is stored on the outer presenter so that a later getHelpText returns this
            // retry text; then the face part is reported as canceled with a generic error.
            NetverifyCustomIproovScanPresenter.this.helpTextId = helpTextId;
            scanViewInterface.onNetverifyScanForPartCanceled(ScanSide.FACE, NetverifyCancelReason.ERROR_GENERIC);
        }

        @Override
        public void onSuccess() {
            // Success here only signals that extraction has begun; scanComplete reports the final
            // result.
            scanViewInterface.onNetverifyExtractionStarted();
        }

        @Override
        public void onUserCancelled() {
            scanViewInterface.onNetverifyScanForPartCanceled(ScanSide.FACE, NetverifyCancelReason.USER_CANCEL);
        }

        @Override
        public void scanComplete(boolean isSuccess) {
            // The face part's final result is passed through unchanged.
            scanViewInterface.onNetverifyScanForPartFinished(ScanSide.FACE, isSuccess);
        }

        @Override
        public void showUserConsent(Spanned policyText) {
        }

        @Override
        public void onError(Throwable throwable) {
            // When no activity is available, the error is dropped and no analytics event is
            // recorded either.
            if (getActivity() == null) {
                return;
            }

            // Only IxrerexError instances produce an error-screen analytics event, carrying their
            // error code and retry flag; other throwables go straight to the controller.
            if (throwable instanceof IxrerexError) {
                MetaInfo metaInfo = new MetaInfo();
                IxrerexError ixrerexError = (IxrerexError) throwable;
                metaInfo.put("code", ixrerexError.getErrorCode());
                metaInfo.put("retryPossible", ixrerexError.isRetryable());
                IxrerexAnalytics.add(MobileEvents.pageView(IxrerexAnalytics.getSessionId(), Screen.ERROR, metaInfo));
            }
            // The controller's error handling always runs on the UI thread, after any analytics
            // event has been added.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdkController.onError(throwable);
                }
            });
        }
    }
}
