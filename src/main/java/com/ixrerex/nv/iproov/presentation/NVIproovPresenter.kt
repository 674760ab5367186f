/*
 * Runs the NV side of the iProov liveness flow on top of the shared iProov presenter. onCreate
 * loads the stored token and server settings before handing over to the base class. A capture
 * result leads to token validation. A passed validation, or one that failed after all attempts
 * were used, leads to onIproovProcessed, which stores the frame and liveness result and uploads
 * the part. The state field records which backend step is in flight, so retry can repeat that
 * step, and three inner subscribers take the backend results on the UI thread and move the flow
 * forward.
 */
package com.ixrerex.nv.iproov.presentation

import android.graphics.Bitmap

import com.ixrerex.analytics.IxrerexAnalytics
import com.ixrerex.analytics.MobileEvents
import com.ixrerex.analytics.Screen
import com.ixrerex.analytics.UserAction
import com.ixrerex.commons.camera.CameraUtils
import com.ixrerex.commons.camera.ImageData
import com.ixrerex.commons.camera.Size
import com.ixrerex.commons.enums.ScreenAngle
import com.ixrerex.commons.log.Log
import com.ixrerex.core.environment.Environment
import com.ixrerex.core.mvp.model.InvokeOnUiThread
import com.ixrerex.core.mvp.model.Subscriber
import com.ixrerex.iproov.presentation.IproovPresenter
import com.ixrerex.iproov.presentation.IproovState
import com.ixrerex.iproov.view.interactors.IproovView
import com.ixrerex.nv.api.calls.NVBackend
import com.ixrerex.nv.api.helpers.UploadManager
import com.ixrerex.nv.enums.NVErrorCase
import com.ixrerex.nv.liveness.extraction.LivenessDataModel
import com.ixrerex.nv.liveness.extraction.LivenessType
import com.ixrerex.nv.models.InitiateModel
import com.ixrerex.nv.models.IproovTokenModel
import com.ixrerex.nv.models.IproovValidateModel
import com.ixrerex.nv.models.NVScanPartModel
import com.ixrerex.nv.models.SelectionModel
import com.ixrerex.nv.models.ServerSettingsModel
import com.ixrerex.nv.utils.NetverifyLogUtils
import com.ixrerex.persistence.DataAccess
import com.ixrerex.sdk.consent.UserConsent
import com.ixrerex.sdk.exception.IxrerexError
import com.ixrerex.sdk.exception.IxrerexErrorCase

import java.io.File
import java.util.Locale

import ixrerex.nv.core.AddPartCall
import ixrerex.nv.core.IproovTokenCall
import ixrerex.nv.core.IproovValidateCall
import ixrerex.nv.core.ShutdownError

class NVIproovPresenter : IproovPresenter() {
    /**
     * Created once in onIproovProcessed from the stored SelectionModel and then used by
     * AddPartSubscriber; while it is null, the liveness and data upload calls are skipped.
     */
    private var uploadManager: UploadManager? = null
    private var ixrerexScanRef: String? = null
    /**
     * Kept after onIproovProcessed so that a retry in ADD_PART state resends the same part and
     * image.
     */
    private var scanPartModel: NVScanPartModel? = null
    private var serverSettingsModel: ServerSettingsModel? = null
    /**
     * Only IproovValidateCallSubscriber.onResult assigns this, and onIproovProcessed reads it, so
     * reaching onIproovProcessed before a validation result throws
     * UninitializedPropertyAccessException.
     */
    lateinit var iproovValidateModel: IproovValidateModel
    override fun onCreate() {
        // Both models are loaded only when a context exists; without one they stay null and the
        // check below reports the error.
        val tokenModel = if (view?.context != null) DataAccess.load(view?.context, IproovTokenModel::class.java) else null
        serverSettingsModel = if (view?.context != null) DataAccess.load(view?.context, ServerSettingsModel::class.java) else null
        // A missing model, or an empty token or url, stops creation with OCR_LOADING_FAILED before
        // super.onCreate, so the base flow never starts.
        if (serverSettingsModel == null || tokenModel == null || tokenModel.token.isEmpty() || tokenModel.url.isEmpty()) {
            view?.onError(IxrerexError(NVErrorCase.OCR_LOADING_FAILED))
            return
        }
        iproovProvider = serverSettingsModel
        token = tokenModel.token
        url = tokenModel.url
        // The match ignores case, so "IPROOV_PREMIUM" also sets gpa to true.
        gpa = tokenModel.productType.equals("iproov_premium", ignoreCase = true)
        // Runs last so that the provider, token and url are set before the base onCreate runs.
        super.onCreate()
    }

    /**
     * Repeats the step recorded in state; nothing happens without a context or for states not
     * listed below.
     */
    override fun retry() {
        if (view?.context == null) {
            return
        }
        Log.i(TAG, "retry triggered for state $state")
        when (state) {
            IproovState.UPFRONT_HELP -> {
                IxrerexAnalytics.add(
                        MobileEvents.userAction(IxrerexAnalytics.sessionId, Screen.HELP, UserAction.CONTINUE)
                )
                startIproov()
            }
            IproovState.RETRY_HELP -> {
                IxrerexAnalytics.add(
                        MobileEvents.userAction(IxrerexAnalytics.sessionId, Screen.HELP, UserAction.RETRY)
                )
                // Switching to TOKEN_REQUEST first means that, if the token request fails, the
                // next retry requests the token again instead of repeating the help action.
                state = IproovState.TOKEN_REQUEST
                NVBackend.requestIproovTokenSync(
                        view?.context, view?.credentialsModel,
                        IproovTokenCallSubscriber()
                )
            }
            IproovState.TOKEN_REQUEST -> {
                NVBackend.requestIproovTokenSync(
                        view?.context, view?.credentialsModel,
                        IproovTokenCallSubscriber()
                )
            }
            IproovState.VALIDATE -> {
                NVBackend.validateIproovToken(
                        view?.context, view?.credentialsModel,
                        IproovValidateCallSubscriber()
                )
            }
            // Resends the part that onIproovProcessed saved, with its image data read using the
            // session key.
            IproovState.ADD_PART -> NVBackend.addPartSync(
                    view?.context, view?.credentialsModel, scanPartModel,
                    AddPartSubscriber(), scanPartModel?.scannedImage?.getImageData(view?.credentialsModel?.sessionKey)
            )
            else -> {
            }
        }
    }

    override fun onIproovSuccess(token: String) {
        // VALIDATE is set before the call, so a retry after a validation error repeats the
        // validation.
        state = IproovState.VALIDATE
        NVBackend.validateIproovToken(
                view?.context, view?.credentialsModel,
                IproovValidateCallSubscriber()
        )
        super.onIproovSuccess(token)
    }

    override fun cancel(error: IxrerexError?) {
        // Returns when there is no context or no error. Otherwise it wraps the error code, its
        // localized text and the stored InitiateModel in a ShutdownError and shuts the view down.
        if (view?.context == null || error == null) {
            return
        }
        IxrerexAnalytics.add(MobileEvents.userAction(IxrerexAnalytics.sessionId, Screen.ERROR, UserAction.CANCEL))
        val errorCode = error.errorCode
        val localizedError = error.getLocalizedError(view!!.context)
        val initiateModel = DataAccess.load(view?.context, InitiateModel::class.java)
        val ixrerexError = ShutdownError(errorCode, localizedError, initiateModel)
        view?.shutdown(ixrerexError)
    }

    override fun consentClicked() {
        if (view == null) {
            return
        }
        UserConsent.openConsentUrl(view?.context, iproovProvider)
    }

    override fun getOcrLoadingFailed(): IxrerexErrorCase? {
        return NVErrorCase.OCR_LOADING_FAILED
    }

    override fun onIproovError(stringId: Int) {
        showRetryHelp(stringId)
    }

    override fun onIproovFailure(stringId: Int) {
        // Each failure raises the counter. Below maxAttempts, or with no captured frame, the retry
        // help is shown; otherwise validation is requested anyway. With maxAttempts 3, the first
        // two failures show help and the third goes to validation.
        iproovRetryCount++
        if (iproovRetryCount < maxAttempts || iproovFrame == null) {
            showRetryHelp(stringId)
        } else {
            state = IproovState.VALIDATE
            NVBackend.validateIproovToken(
                    view?.context, view?.credentialsModel,
                    IproovValidateCallSubscriber()
            )
        }
    }

    /**
     * Turns the captured frame into the scanned image of the stored part, records the liveness
     * result and uploads the part.
     */
    fun onIproovProcessed() {
        val context = view?.context
        if (!hasView() || context == null) {
            return
        }
        try {
            // Marks the stored part as consented; a storage exception is logged and processing
            // continues.
            scanPartModel = DataAccess.load(context, NVScanPartModel::class.java)
            scanPartModel?.setConsented(true)
            DataAccess.update(context, NVScanPartModel::class.java, scanPartModel)
        } catch (e: Exception) {
            Log.printStackTrace(e)
        }
        IxrerexAnalytics.add(MobileEvents.pageView(IxrerexAnalytics.sessionId, Screen.ANALYZE, null))
        val selectionModel = DataAccess.load(context, SelectionModel::class.java)
        // Created only on the first call that finds a selection model; later calls reuse the same
        // manager.
        if (uploadManager == null && selectionModel != null) {
            uploadManager = UploadManager(
                    view,
                    selectionModel.uploadModel?.activePart?.sideToScan,
                    view?.credentialsModel,
                    selectionModel.isVerificationRequired
            )
        }

        // Reloaded after the consent update so that the copy edited below carries the consented
        // flag.
        scanPartModel = DataAccess.load(context, NVScanPartModel::class.java)
        val image = scanPartModel?.scannedImage
        // The image metadata is fixed: front camera, portrait, flash off and focus confidence 0.
        // The size comes from the frame, or 0x0 when there is no frame.
        if (image != null) {
            image.cameraPosition = ImageData.CameraPosition.FRONT
        }
        if (image != null) {
            image.orientationMode = ScreenAngle.PORTRAIT
        }
        if (image != null) {
            image.setFlashMode(false)
        }
        if (image != null) {
            image.setFocusConfidence(0.0f)
        }
        if (image != null) {
            image.imageSize =
                    Size(if (iproovFrame != null) iproovFrame!!.width else 0, if (iproovFrame != null) iproovFrame!!.height else 0)
        }
        // Only when debug logging is on: a JPEG copy at quality 80 is dumped into a subfolder
        // named after the part index.
        if (Log.isLogEnabledForLevel(Log.LogLevel.DEBUG) && iproovFrame != null) {
            NetverifyLogUtils.dumpImageInSubfolder(
                    iproovFrame,
                    NVIproovPresenter::class.java.simpleName,
                    Bitmap.CompressFormat.JPEG,
                    80,
                    scanPartModel?.partIndex.toString()
            )
        }
        var file: File? = null
        var fileName: String? = null
        try {
            // The name is tmp_ followed by the current time in milliseconds, inside the data
            // directory; a failure leaves file null and the write below is skipped.
            fileName = String.format(Locale.ENGLISH, "tmp_%d", System.currentTimeMillis())
            file = File(Environment.getDataDirectory(context), fileName)
        } catch (e: Exception) {
            Log.printStackTrace(e)
        }
        // The frame is written as WebP at WEBP_QUALITY using the session key, but only if it
        // exists and has not been recycled.
        if (iproovFrame != null && !iproovFrame!!.isRecycled && file != null) {
            CameraUtils.saveBitmap(
                    iproovFrame, file, Bitmap.CompressFormat.WEBP, WEBP_QUALITY, view!!.credentialsModel!!.sessionKey
            )
        }
        if (scanPartModel != null && scanPartModel!!.scannedImage != null) {
            scanPartModel!!.scannedImage.imagePath = if (file != null) file.absolutePath else null
        }
        //Fill in liveness model
        val data = LivenessDataModel()
        data.setType(LivenessType.IPROOV)
        // Stores whether validation passed; after attempts run out this can be false and the part
        // is still uploaded.
        data.setPassed(iproovValidateModel.passed)
        DataAccess.update(view?.context, LivenessDataModel::class.java, data)
        // The upload model's entry for this side is replaced, and both models are saved, before
        // the upload reads them.
        if (selectionModel != null && selectionModel.uploadModel != null) {
            selectionModel.uploadModel.replace(scanPartModel?.sideToScan, scanPartModel)
        }
        DataAccess.update(context, SelectionModel::class.java, selectionModel)
        DataAccess.update(context, NVScanPartModel::class.java, scanPartModel)
        // ADD_PART lets retry resend this part if the upload fails.
        state = IproovState.ADD_PART
        NVBackend.addPartSync(
                context, view?.credentialsModel,
                scanPartModel, AddPartSubscriber(), scanPartModel?.scannedImage?.getImageData(view?.credentialsModel?.sessionKey)
        )
    }

    override fun start() {
        if (view?.context != null) {
            startIproov()
        }
    }

    override fun allPartsFinished(): Boolean {
        // False when the selection or its upload model is missing; view!! throws if the view is
        // gone.
        val model = DataAccess.load(view!!.context, SelectionModel::class.java)
        return model != null && model.uploadModel != null && model.uploadModel.allPartsScanned()
    }

    inner class AddPartSubscriber : Subscriber<String?> {
        @InvokeOnUiThread
        override fun onError(error: Throwable) {
            if (!hasView()) {
                return
            }
            view?.onError(NVBackend.errorFromThrowable(view?.context, error, AddPartCall::class.java))
        }

        @InvokeOnUiThread
        override fun onResult(result: String?) {
            if (!hasView()) {
                return
            }
            // Both stored models are required; if either is missing, nothing else happens and
            // scanComplete is not reported.
            val selectionModel = DataAccess.load(view?.context, SelectionModel::class.java)
            val livenessResults = DataAccess.load(view?.context, LivenessDataModel::class.java)
            if (selectionModel == null || livenessResults == null) {
                return
            }
            //Update without taking results or partScanned check in account
            uploadManager?.startLiveness(livenessResults)
            if (selectionModel.uploadModel != null && selectionModel.uploadModel.allPartsScanned()) {
                uploadManager?.extractAndStartData(selectionModel, serverSettingsModel)
                NVBackend.finalizeCall(view?.context, view?.credentialsModel, null)
            }
            view?.scanComplete(allPartsFinished())
        }
    }

    inner class IproovTokenCallSubscriber : Subscriber<IproovTokenModel?> {
        @InvokeOnUiThread
        override fun onError(error: Throwable) {
            if (!hasView()) {
                return
            }
            view?.onError(NVBackend.errorFromThrowable(view?.context, error, IproovTokenCall::class.java))
        }

        @InvokeOnUiThread
        override fun onResult(result: IproovTokenModel?) {
            // A new token is taken only when it is non-empty and differs from the current one,
            // ignoring case; the flow then restarts at UPFRONT_HELP. An empty or identical token
            // leaves the state unchanged.
            if (result != null && result.token.isNotEmpty() && !result.token.equals(token, ignoreCase = true)) {
                token = result.token
                url = result.url
                state = IproovState.UPFRONT_HELP
                startIproov()
            }
        }
    }

    inner class IproovValidateCallSubscriber : Subscriber<IproovValidateModel> {
        @InvokeOnUiThread
        override fun onError(error: Throwable) {
            if (!hasView()) {
                return
            }
            view?.onError(NVBackend.errorFromThrowable(view?.context, error, IproovValidateCall::class.java))
        }

        @InvokeOnUiThread
        override fun onResult(iproovValidateModel: IproovValidateModel) {
            if (!hasView() || view?.context == null) {
                return
            }
            // Stored first because onIproovProcessed reads passed from it.
            this@NVIproovPresenter.iproovValidateModel = iproovValidateModel
            if (!iproovValidateModel.passed) {
                // Uses the same limit as onIproovFailure but does not raise iproovRetryCount, so a
                // failed validation does not use up an attempt.
                if (iproovRetryCount < maxAttempts || iproovFrame == null) {
                    showRetryHelp(0)
                } else {
                    // If Max Attempt limits are reached even though validation failed; we consider the process valid.
                    //Fill in liveness model
                    onIproovProcessed()
                }
            } else {
                //Fill in liveness model
                onIproovProcessed()
            }
        }
    }

    /**
     * RETRY_HELP makes the next retry log the action and request a fresh token.
     */
    fun showRetryHelp(stringId: Int) {
        state = IproovState.RETRY_HELP
        view?.onShowRetry(stringId)
    }

    companion object {
        private val TAG = NVIproovPresenter::class.java.simpleName
        /**
         * WebP quality for the stored frame; the debug JPEG dump uses 80.
         */
        private const val WEBP_QUALITY = 75
    }
}
