/*
 * Carries a captured face liveness session to the backend. When the capture library reports a
 * processed session, the presenter writes the face image, frames and face map into persisted
 * models, then retry either waits for the initiate call or submits the face part with addPartSync.
 * InitiateSubscriber reruns retry once initiation succeeds. AddPartSubscriber reads livenessResult
 * from the reply and either finishes, starting the liveness upload and, when every part is
 * scanned, extraction and the finalize call, or asks the callback for another attempt. View, retry
 * counters, restart condition and face data live in inherited ZoomPresenter fields, which the
 * static accessors at the bottom read.
 */
package com.ixrerex.nv.liveness.presentation;

import android.graphics.Bitmap;

import com.jalvolia.zoom.sdk.ZoomFaceMapResultCallback;
import com.jalvolia.zoom.sdk.ZoomSessionResult;
import com.ixrerex.analytics.IxrerexAnalytics;
import com.ixrerex.analytics.MobileEvents;
import com.ixrerex.analytics.Screen;
import com.ixrerex.commons.camera.CameraUtils;
import com.ixrerex.commons.camera.ImageData;
import com.ixrerex.commons.camera.Size;
import com.ixrerex.commons.enums.ScreenAngle;
import com.ixrerex.commons.log.Log;
import com.ixrerex.commons.utils.FileUtil;
import com.ixrerex.core.environment.Environment;
import com.ixrerex.core.exceptions.MockException;
import com.ixrerex.core.mvp.model.InvokeOnUiThread;
import com.ixrerex.core.mvp.model.Subscriber;
import com.ixrerex.core.network.ErrorMock;
import com.ixrerex.face.presentation.ZoomPresenter;
import com.ixrerex.face.utils.RestartCondition;
import com.ixrerex.nv.api.calls.NVBackend;
import com.ixrerex.nv.api.helpers.UploadManager;
import com.ixrerex.nv.enums.NVErrorCase;
import com.ixrerex.nv.liveness.extraction.LivenessDataModel;
import com.ixrerex.nv.models.InitiateModel;
import com.ixrerex.nv.models.NVScanPartModel;
import com.ixrerex.nv.models.SelectionModel;
import com.ixrerex.nv.models.ServerSettingsModel;
import com.ixrerex.nv.utils.NetverifyLogUtils;
import com.ixrerex.persistence.DataAccess;
import com.ixrerex.sdk.exception.IxrerexError;
import com.ixrerex.sdk.exception.IxrerexErrorCase;

import java.io.File;
import java.util.Locale;

import ixrerex.nv.core.InitiateCall;
import ixrerex.nv.core.ScanErrorEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class LivenessPresenter extends ZoomPresenter {

    /**
     * Loaded and rewritten in zoomProcessed; retry reads its scanned image when an InitiateModel
     * is stored, so it relies on zoomProcessed having run first.
     */
    public NVScanPartModel scanPartModel;
    public ServerSettingsModel serverSettings;
    /**
     * Created on the first processed session and kept for later attempts, so later selections do
     * not rebuild it.
     */
    public UploadManager uploadManager;

    /**
     * Both subscribers are replaced on every processed session; initiateSubscriber is also cleared
     * in onStop after it is unregistered.
     */
    public InitiateSubscriber initiateSubscriber;
    public AddPartSubscriber addPartSubscriber;

    @Override
    public void onCreate() {
        // Without stored server settings the view gets OCR_LOADING_FAILED and super.onCreate is
        // skipped; otherwise the settings are assigned to the inherited zoomProvider before the
        // base onCreate runs.
        serverSettings = DataAccess.load(getView().getContext(), ServerSettingsModel.class);
        if (serverSettings == null) {
            getView().onError(new IxrerexError(NVErrorCase.OCR_LOADING_FAILED));
            return;
        }

        zoomProvider = serverSettings;

        super.onCreate();
    }

    @Override
    public void onStop() {
        // Only the initiate subscriber is unregistered here.
        if (initiateSubscriber != null) {
            NVBackend.unregisterFromUpdates(InitiateCall.class, initiateSubscriber);
            initiateSubscriber = null;
        }
        super.onStop();
    }

    /**
     * Picks the next backend step. Without a stored InitiateModel it subscribes to InitiateCall
     * updates and forces the call again, and InitiateSubscriber later calls retry. With one it
     * sends the scanned part through addPartSync, reading its image data with the session key.
     */
    @Override
    public void retry() {
        // Returns silently when the view or its context is gone.
        if (getView() == null || getView().getContext() == null) return;

        InitiateModel model = DataAccess.load(getView().getContext(), InitiateModel.class);
        if (model == null) {
            NVBackend.registerForUpdates(getView().getContext(), InitiateCall.class, initiateSubscriber);
            NVBackend.forceRetry();
        } else {
            NVBackend.addPartSync(getView().getContext(), getView().getCredentialsModel(), scanPartModel,
                    addPartSubscriber,
                    scanPartModel.getScannedImage().getImageData(getView().getCredentialsModel().getSessionKey())
            );
        }
    }

    /**
     * The callback is handed to both subscribers and ends in succeed or retry there, or in cancel
     * right here when no selection is stored.
     */
    @Override
    public void zoomProcessed(final long sessionId, ZoomSessionResult res, ZoomFaceMapResultCallback callback) {
        SelectionModel selection;
        // Marks the stored part as consented; any failure is only logged, so processing continues.
        try {
            scanPartModel = DataAccess.load(getView().getContext(), NVScanPartModel.class);
            scanPartModel.setConsented(true);
            DataAccess.update(getView().getContext(), NVScanPartModel.class, scanPartModel);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }

        IxrerexAnalytics.add(MobileEvents.pageView(IxrerexAnalytics.getSessionId(), Screen.ANALYZE, null));

        selection = DataAccess.load(getView().getContext(), SelectionModel.class);
        if (selection == null) {
            callback.cancel();
            return;
        }

        // Side and verification flag come from the selection seen on the first call only.
        if (uploadManager == null) {
            uploadManager = new UploadManager(getView().getContext(), selection.getUploadModel().getActivePart().getSideToScan(),
                    getView().getCredentialsModel(), selection.isVerificationRequired());
        }

        // fill image data before initiate and addPart
        scanPartModel = DataAccess.load(getView().getContext(), NVScanPartModel.class);
        // fill image data for scan part
        ImageData imageData = scanPartModel.getScannedImage();
        // The face part is always recorded as front camera, portrait, no flash and focus
        // confidence 0.
        imageData.setCameraPosition(ImageData.CameraPosition.FRONT);
        imageData.setOrientationMode(ScreenAngle.PORTRAIT);
        imageData.setFlashMode(false);
        imageData.setFocusConfidence(0f);
        // Image size falls back to 0 by 0 when no face image was captured.
        imageData.setImageSize(new Size((faceImage != null) ? faceImage.getWidth() : 0,
                (faceImage != null) ? faceImage.getHeight() : 0));

        // At debug level it dumps the face image as JPEG quality 80 labeled with the part index,
        // each frame read with the session key as frame_0.jpg, frame_1.jpg and so on, and the face
        // map as facemap.bin; a frame that fails to read is logged and skipped.
        if (Log.isLogEnabledForLevel(Log.LogLevel.DEBUG)) {
            String livenessPresenterTag = LivenessPresenter.class.getSimpleName();
            NetverifyLogUtils.dumpImageInSubfolder(faceImage, livenessPresenterTag, Bitmap.CompressFormat.JPEG, 80, String.valueOf(scanPartModel.getPartIndex()));
            int frameCounter = 0;
            for (String s : frames) {
                try {
                    byte[] frame = FileUtil.readFile(s, getView().getCredentialsModel().getSessionKey());
                    NetverifyLogUtils.dumpDataInSubfolder(frame, livenessPresenterTag, String.format(Locale.ENGLISH, "frame_%d.jpg", frameCounter++));
                } catch (Exception e) {
                    Log.printStackTrace(e);
                }
            }
            NetverifyLogUtils.dumpDataInSubfolder(faceMap, livenessPresenterTag, "facemap.bin");
        }

        // save temporary bitmap of face image
        File livenessFaceTempImage = new File(Environment.getDataDirectory(getView().getContext()),
                String.format(Locale.ENGLISH, "tmp_%d", System.currentTimeMillis()));
        // The temp name holds the current time in milliseconds. The bitmap is written only if
        // present and not recycled, yet its path is stored on the part either way.
        if (faceImage != null && !faceImage.isRecycled()) {
            CameraUtils.saveBitmap(faceImage, livenessFaceTempImage, Bitmap.CompressFormat.WEBP, 75, getView().getCredentialsModel().getSessionKey());
        }
        scanPartModel.getScannedImage().setImagePath(livenessFaceTempImage.getAbsolutePath());

        LivenessDataModel livenessData = new LivenessDataModel();
        livenessData.setFaceMap(faceMap);
        // Uses the presenter's own sessionId field, while the sessionId parameter goes to the
        // subscribers.
        livenessData.setSessionId(this.sessionId);
        livenessData.setFrames(frames);
        DataAccess.update(getView().getContext(), LivenessDataModel.class, livenessData);

        // save selection
        selection.getUploadModel().replace(scanPartModel.getSideToScan(), scanPartModel);
        // The updated part has replaced its side in the selection's upload model, and both models
        // are saved so later loads see the same part.
        DataAccess.update(getView().getContext(), SelectionModel.class, selection);
        DataAccess.update(getView().getContext(), NVScanPartModel.class, scanPartModel);

        // Cancels an add-part request left by a previous session before new subscribers are bound
        // to this session id and callback.
        if (addPartSubscriber != null) {
            NVBackend.cancelAddPartSync();
        }
        initiateSubscriber = new InitiateSubscriber(sessionId, callback);
        addPartSubscriber = new AddPartSubscriber(sessionId, callback);

        retry();
    }

    @Override
    public boolean allPartsFinished() {
        // True only when a stored selection has an upload model with all parts scanned; missing
        // data counts as not finished.
        SelectionModel selection = DataAccess.load(getView().getContext(), SelectionModel.class);
        return (selection != null && selection.getUploadModel() != null &&
                selection.getUploadModel().allPartsScanned());
    }

    @Override
    public IxrerexErrorCase getOcrLoadingFailed() {
        return NVErrorCase.OCR_LOADING_FAILED;
    }

    @Override
    public void cancel(final IxrerexError error) {
        // Returns silently when the view or its context is gone.
        if (getView() == null || getView().getContext() == null) return;

        InitiateModel initiateModel = DataAccess.load(getView().getContext(), InitiateModel.class);
        // A null error does nothing; otherwise the broadcast event carries the code, the localized
        // message and the scan reference, or null when no InitiateModel is stored.
        if (error != null) {
            ScanErrorEvent inquiryError = new ScanErrorEvent(
                    error.getErrorCode(),
                    error.getLocalizedError(getView().getContext()),
                    (initiateModel != null) ? initiateModel.getIxrerexScanRef() : null);
            support.local.broadcast.LocalBroadcaster.getInstance(getView().getContext()).send(inquiryError);
        }
    }

    /**
     * Bound to one capture session and its callback; on success it reruns retry so the next
     * backend step is chosen again.
     */
    public class InitiateSubscriber implements Subscriber<String> {

        public long sessionId;
        public ZoomFaceMapResultCallback callback;

        public InitiateSubscriber(long sessionId, ZoomFaceMapResultCallback callback) {
            this.callback = callback;
            this.sessionId = sessionId;
        }

        @InvokeOnUiThread
        @Override
        public void onResult(String result) {
            // Retries only while the view is attached.
            if (isViewAttachedOnResult(LivenessPresenter.this)) {
                retry();
            }
        }

        @InvokeOnUiThread
        @Override
        public void onError(Throwable exception) {
            // Errors from a session the restart condition no longer treats as current are ignored;
            // otherwise a new capture is requested.
            if (getRestartCondition(LivenessPresenter.this).isSameSession(sessionId)) {
                callback.retry();
            }
        }
    }

    /**
     * Turns the add-part reply into either a finish or a new capture attempt for its session.
     */
    public class AddPartSubscriber implements Subscriber<String> {

        public long sessionId;
        public ZoomFaceMapResultCallback callback;

        public AddPartSubscriber(long sessionId, ZoomFaceMapResultCallback callback) {
            this.callback = callback;
            this.sessionId = sessionId;
        }

        @Override
        public void onResult(String result) {
            // Starts at INVALID. A reply that is not JSON, or JSON without livenessResult, gives
            // NOT_PERFORMED, while a MockException from the error mock skips parsing and leaves
            // INVALID.
            String livenessResult = "INVALID"; // by default
            try {
                ErrorMock.onLivenessResultMock();
                JSONObject jsonResult = new JSONObject(result);
                livenessResult = jsonResult.optString("livenessResult", "NOT_PERFORMED");
            } catch (JSONException e) {
                Log.printStackTrace(e);
                livenessResult = "NOT_PERFORMED";
            } catch (MockException ignore) {
            }

            // Once the view is detached nothing happens, not even a retry.
            if (!isViewAttached(LivenessPresenter.this)) return;
            // Finishes on VALID or NOT_PERFORMED, on the last allowed attempt, or when the face
            // map is empty. With maxAttempts 3, a retry count of 2 meets 2 >= 3 - 1 and finishes
            // even on INVALID, while counts 0 and 1 retry.
            if ("VALID".equals(livenessResult) || "NOT_PERFORMED".equals(livenessResult)
                    || getZoomRetryCount(LivenessPresenter.this) >= getMaxAttempts(LivenessPresenter.this) - 1
                    || getFaceMap2(LivenessPresenter.this).length == 0) {
                SelectionModel selection = DataAccess.load(getView().getContext(), SelectionModel.class);
                LivenessDataModel livenessData = DataAccess.load(getView().getContext(), LivenessDataModel.class);

                // Missing persisted data, or a session the restart condition will not let finish,
                // ends here without calling the callback.
                if (selection == null || livenessData == null) return;
                if (!getRestartConditionOnResult(LivenessPresenter.this).canFinish(sessionId)) return;

                // The liveness upload always starts on finish; extraction and the finalize call
                // are added only when every part of the selection is scanned.
                getUploadManager(LivenessPresenter.this).startLiveness(livenessData);

                if (selection.getUploadModel() != null && selection.getUploadModel().allPartsScanned()) {
                    getUploadManager(LivenessPresenter.this).extractAndStartData(selection, getServerSettings(LivenessPresenter.this));
                    NVBackend.finalizeCall(getView().getContext(), getView().getCredentialsModel(), null);
                }
                callback.succeed();

            } else {
                // Counts the failed attempt before asking for a new capture, so the last-attempt
                // check above sees it next time.
                incrementZoomRetryCount(LivenessPresenter.this);
                callback.retry();
            }
        }

        @Override
        public void onError(Throwable error) {
            // As in InitiateSubscriber, only the current session retries, and the retry count is
            // not raised on this path.
            if (getRestartConditionOnError(LivenessPresenter.this).isSameSession(sessionId)) {
                callback.retry();
            }
        }
    }

    /**
     * These static accessors let the inner subscribers reach presenter state through an explicit
     * instance; the three restart-condition getters return the same field, and so do the two view
     * checks.
     */
    public static boolean isViewAttachedOnResult(LivenessPresenter presenter) {
        return presenter.hasView();
    }

    /**
     * Post-increment: a count of 1 becomes 2 and 1 is returned.
     */
    public static int incrementZoomRetryCount(LivenessPresenter presenter) {
        return presenter.zoomRetryCount++;
    }

    public static RestartCondition getRestartConditionOnResult(LivenessPresenter presenter) {
        return presenter.restartCondition;
    }

    public static UploadManager getUploadManager(LivenessPresenter presenter) {
        return presenter.uploadManager;
    }

    public static ServerSettingsModel getServerSettings(LivenessPresenter presenter) {
        return presenter.serverSettings;
    }

    public static RestartCondition getRestartConditionOnError(LivenessPresenter presenter) {
        return presenter.restartCondition;
    }

    public static boolean isViewAttached(LivenessPresenter presenter) {
        return presenter.hasView();
    }

    public static int getZoomRetryCount(LivenessPresenter presenter) {
        return presenter.zoomRetryCount;
    }

    public static RestartCondition getRestartCondition(LivenessPresenter presenter) {
        return presenter.restartCondition;
    }

    public static int getMaxAttempts(LivenessPresenter presenter) {
        return presenter.maxAttempts;
    }

    /**
     * Returns the inherited face map; AddPartSubscriber finishes the scan when its length is 0.
     */
    public static byte[] getFaceMap2(LivenessPresenter presenter) {
        return presenter.faceMap;
    }
}
