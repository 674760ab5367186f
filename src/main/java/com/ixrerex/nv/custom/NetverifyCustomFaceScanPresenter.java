/*
 * Adapts the face liveness scan to the custom scan-presenter contract. The constructor installs a
 * LivenessPresenter and an inner view object, and that inner object passes liveness callbacks to
 * the scan interface, mostly as FACE-side cancel or finish events, or to the SDK controller.
 * Camera and help queries return fixed values for a single front camera. Flash, shutter,
 * extraction and picture calls are forwarded to an ID-scan fallback presenter once one exists, and
 * return false or do nothing before that. The fallback is created only by startFallback, after an
 * internal error has set fallbackAvailable and a scan view was supplied.
 */
package com.ixrerex.nv.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;

import com.ixrerex.commons.utils.ScreenUtil;
import com.ixrerex.core.data.document.ScanSide;
import com.ixrerex.face.custom.FaceCustomResult;
import com.ixrerex.face.custom.FaceCustomScanPresenter;
import com.ixrerex.face.presentation.ZoomPresenter;
import com.ixrerex.face.view.interactors.ZoomView;
import com.ixrerex.nv.R;
import com.ixrerex.nv.liveness.presentation.LivenessPresenter;
import com.ixrerex.sdk.consent.UserConsent;
import com.ixrerex.sdk.models.CredentialsModel;
import com.ixrerex.sdk.provider.ConsentProvider;

public final class NetverifyCustomFaceScanPresenter extends FaceCustomScanPresenter implements NetverifyCustomScanPresenter {

    /**
     * Supplies context, activity and credentials to the inner view, and receives errors and the
     * part-destroyed notice.
     */
    public NetverifyCustomSDKController.InternalController sdkController;
    public NetverifyCustomScanInterface scanViewInterface;
    public NetverifyCustomScanView netverifyCustomScanView;
    /**
     * Stays null until startFallback succeeds; every forwarding method below checks it before
     * delegating.
     */
    public NetverifyCustomIDScanPresenter fallbackScanPresenter;

    /**
     * Set only by an internal error from the liveness scan; together with a non-null scan view it
     * gates both startFallback and isFallbackAvailable.
     */
    public boolean fallbackAvailable = false;

    public NetverifyCustomFaceScanPresenter(NetverifyCustomSDKController.InternalController sdkController, NetverifyCustomScanView scanView, NetverifyCustomScanInterface viewInterface) {
        this.sdkController = sdkController;
        this.scanViewInterface = viewInterface;
        this.netverifyCustomScanView = scanView;
        // presenter and internalScanPresenter are inherited fields; both are filled in here before
        // activateCustomPresenter runs at the end of the constructor.
        presenter = new LivenessPresenter();
        internalScanPresenter = new NetverifyCustomFaceInternalPresenter();
        activateCustomPresenter();
    }

    @Override
    public void destroy() {
        // The base class tears down first, then the SDK controller is told this part is gone.
        super.destroy();
        sdkController.partDestroyed();
    }

    @Override
    public NetverifyScanMode getScanMode() {
        return NetverifyScanMode.FACE;
    }

    @Override
    public boolean showShutterButton() {
        // Without a fallback, the face scan shows no shutter button.
        if (fallbackScanPresenter != null) {
            return fallbackScanPresenter.showShutterButton();
        } else return false;
    }

    @Override
    public boolean hasHelpAnimation() {
        return false;
    }

    @Override
    public void getHelpAnimation(NetverifyCustomAnimationView animationView) {
        // do nothing
    }

    @Override
    public String getHelpText() {
        return null;
    }

    @Override
    public boolean hasFlash() {
        if (fallbackScanPresenter != null) {
            return fallbackScanPresenter.hasFlash();
        } else return false;
    }

    @Override
    public boolean isFlashOn() {
        if (fallbackScanPresenter != null) {
            return fallbackScanPresenter.isFlashOn();
        } else return false;
    }

    @Override
    public void toggleFlash() {
        if (fallbackScanPresenter != null) {
            fallbackScanPresenter.toggleFlash();
        }
    }

    /**
     * The liveness scan reports one front-facing camera, so switchCamera has nothing to do.
     */
    @Override
    public boolean hasMultipleCameras() {
        return false;
    }

    @Override
    public boolean isCameraFrontFacing() {
        return true;
    }

    @Override
    public void switchCamera() {
        // do nothing
    }

    @Override
    public void pauseExtraction() {
        if (fallbackScanPresenter != null) {
            fallbackScanPresenter.pauseExtraction();
        }
    }

    @Override
    public void resumeExtraction() {
        if (fallbackScanPresenter != null) {
            fallbackScanPresenter.resumeExtraction();
        }
    }

    @Override
    public void takePicture() {
        if (fallbackScanPresenter != null) {
            fallbackScanPresenter.takePicture();
        }
    }

    @Override
    public void confirmScan() {
        // do nothing
    }

    @Override
    public void startFallback() {
        // Needs both an earlier internal error and the scan view given at construction; the
        // fallback reuses the same controller and interface and receives null as its third
        // constructor argument.
        if (fallbackAvailable && netverifyCustomScanView != null) {
            fallbackScanPresenter = new NetverifyCustomIDScanPresenter(sdkController, netverifyCustomScanView, null, scanViewInterface);
        }
    }

    @Override
    public boolean isFallbackAvailable() {
        // Uses the same condition as startFallback, so true means a call to startFallback will
        // create the fallback presenter.
        return fallbackAvailable && netverifyCustomScanView != null;
    }

    /**
     * Restarts the liveness attempt through the installed presenter, skipping the call if
     * presenter is null.
     */
    public void retry() {
        if (presenter != null) {
            ZoomPresenter zoomPresenter = presenter;
            zoomPresenter.retry();
        }
    }

    /*
     * Internal interaction interface for custom liveness presenter.
     */
    public class NetverifyCustomFaceInternalPresenter extends InternalScanPresenter implements ZoomView, FaceCustomResult {

        /**
         * The error code is ignored; the error only unlocks the fallback and reports the face part
         * canceled with ERROR_GENERIC, after which isFallbackAvailable is true if a scan view
         * exists.
         */
        @Override
        public void internalError(final int errorCodeError) {
            fallbackAvailable = true;
            scanViewInterface.onNetverifyScanForPartCanceled(ScanSide.FACE, NetverifyCancelReason.ERROR_GENERIC);
        }

        /**
         * Hands the throwable to the SDK controller on the UI thread; when no activity is
         * available the error is dropped.
         */
        @Override
        public void onError(final Throwable error) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sdkController.onError(error);
                    }
                });
            }
        }

        /**
         * Cancel and back map to different reasons, USER_CANCEL here and USER_BACK below.
         */
        @Override
        public void userCanceled() {
            scanViewInterface.onNetverifyScanForPartCanceled(ScanSide.FACE, NetverifyCancelReason.USER_CANCEL);
        }

        @Override
        public void userClickBack() {
            scanViewInterface.onNetverifyScanForPartCanceled(ScanSide.FACE, NetverifyCancelReason.USER_BACK);
        }


        /**
         * Forwards the backend flag unchanged together with the FACE side.
         */
        @Override
        public void scanComplete(boolean backend) {
            scanViewInterface.onNetverifyScanForPartFinished(ScanSide.FACE, backend);
        }

        /**
         * Builds the close-button rectangle from four theme attributes: top and left are read
         * directly, while right is left plus width and bottom is top plus height. Each value is
         * resolved with the display metrics and converted by ScreenUtil.pxToDp, so with top 16 and
         * height 48 the bottom becomes 64.
         */
        @Override
        public Rect getCancelButtonLocation() {
            Rect cancelButtonLocation = new Rect();
            // One TypedValue is reused for all four lookups; each resolveAttribute overwrites it
            // before it is read.
            TypedValue value = new TypedValue();

            Resources.Theme theme = getContext().getTheme();
            theme.resolveAttribute(R.attr.zoom_close_button_top, value, true);
            cancelButtonLocation.top = ScreenUtil.pxToDp(getContext(), value.getDimension(getContext().getResources().getDisplayMetrics()));

            theme.resolveAttribute(R.attr.zoom_close_button_left, value, true);
            cancelButtonLocation.left = ScreenUtil.pxToDp(getContext(), value.getDimension(getContext().getResources().getDisplayMetrics()));

            theme.resolveAttribute(R.attr.zoom_close_button_width, value, true);
            cancelButtonLocation.right = cancelButtonLocation.left + ScreenUtil.pxToDp(getContext(), value.getDimension(getContext().getResources().getDisplayMetrics()));

            theme.resolveAttribute(R.attr.zoom_close_button_height, value, true);
            cancelButtonLocation.bottom = cancelButtonLocation.top + ScreenUtil.pxToDp(getContext(), value.getDimension(getContext().getResources().getDisplayMetrics()));

            return cancelButtonLocation;
        }

        /**
         * Credentials, context and activity all come from the SDK controller, so they follow
         * whatever that controller currently holds.
         */
        @Override
        public CredentialsModel getCredentialsModel() {
            return sdkController.getCredentialsModel();
        }

        @Override
        public Context getContext() {
            return sdkController.getContext();
        }

        @Override
        public Activity getActivity() {
            return sdkController.getActivity();
        }

        /**
         * Posts the landscape notice to the UI thread through the controller's activity.
         */
        @Override
        public void displayRotated() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scanViewInterface.onNetverifyFaceInLandscape();
                }
            });
        }

        /**
         * Opens the provider's consent page, then reports the face part canceled with
         * ERROR_GENERIC, the same reason internalError uses, but without setting
         * fallbackAvailable.
         */
        @Override
        public void consentClicked(ConsentProvider consentProvider) {
            UserConsent.openConsentUrl(getContext(), consentProvider);
            scanViewInterface.onNetverifyScanForPartCanceled(ScanSide.FACE, NetverifyCancelReason.ERROR_GENERIC);
        }
    }
}
