/*
 * Runs an iProov face-liveness scan for an IproovView: onCreate registers a listener with the
 * iProov SDK and onDestroy unregisters it, startIproov launches the scan with url and token, and
 * each SDK callback is turned into an analytics event and a view or subclass call. The state field
 * drives the flow: startIproov moves UPFRONT_HELP to INITIALIZING, the connecting and connected
 * callbacks set INITIALIZING and RUNNING, processing sets PROGRESS, and a cancel sets RETRY_HELP.
 * Subclasses supply retry, consent and the error and failure handling. The state is kept across
 * recreation through the saved-instance Bundle, and the SDK colors come from theme attributes read
 * by getCustomizations.
 */
package com.ixrerex.iproov.presentation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import com.iproov.sdk.IProov
import com.iproov.sdk.cameray.Orientation
import com.iproov.sdk.core.exception.IProovException
import com.ixrerex.analytics.IxrerexAnalytics
import com.ixrerex.analytics.MetaInfo
import com.ixrerex.analytics.MobileEvents
import com.ixrerex.analytics.Screen
import com.ixrerex.commons.log.Log
import com.ixrerex.core.data.document.ScanSide
import com.ixrerex.core.mvp.presenter.Presenter
import com.ixrerex.core.plugins.PluginRegistry
import com.ixrerex.core.util.DeviceUtil
import com.ixrerex.iproov.R
import com.ixrerex.iproov.view.interactors.IproovView
import com.ixrerex.sdk.consent.UserConsent
import com.ixrerex.sdk.exception.IxrerexError
import com.ixrerex.sdk.exception.IxrerexErrorCase
import com.ixrerex.sdk.provider.IproovProvider
import java.util.Arrays
import ixrerex.iproov.IproovErrorMapper
import ixrerex.iproov.LogTag

internal abstract class IproovPresenter : Presenter<IproovView>() {

    /**
     * Set in onCreate from the provider's iproovMaxAttempts, falling back to 3 when no provider is
     * set or it yields null.
     */
    var maxAttempts = 0
    var iproovRetryCount = 0
    /**
     * Only reported here, as "GPA" or "LA" in the page-view analytics sent by onCreate.
     */
    var isGpa = false

    var iproovProvider: IproovProvider? = null
    /**
     * Holds the frame of the latest failure or success result, replaced on each one.
     */
    var iproovFrame: Bitmap? = null

    /**
     * startIproov launches only when this is non-empty.
     */
    var token: String = ""
    var url: String = ""

    /**
     * Saved under "presenter_state" in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    var state: IproovState = IproovState.UPFRONT_HELP

    private val iproovCallback: IProov.Listener = object : IProov.Listener {

        override fun onCancelled() {
            // A cancel outside RUNNING or PROGRESS is only logged, so it sends no analytics and
            // does not move the state to RETRY_HELP.
            if (state != IproovState.RUNNING && state != IproovState.PROGRESS) {
                Log.i(LOG_TAG, "onCancelled was triggered in state $state")
                return
            }

            val metaInfo = MetaInfo()
            metaInfo.put("additionalData", token)
            IxrerexAnalytics.add(MobileEvents.customAlert(IxrerexAnalytics.getSessionId(), "iproovCancelled", metaInfo))
            onIproovCancelled()
        }

        override fun onConnected() {
            state = IproovState.RUNNING
            onIproovConnected()
        }

        override fun onConnecting() {
            state = IproovState.INITIALIZING
            onIproovConnecting()
        }

        // There is no state guard here, so errors reach onIproovError in any state, even before
        // connecting.
        override fun onError(e: IProovException) {
            val metaInfo = MetaInfo()
            val error = IproovErrorMapper.fromException(e)
            Log.i(LOG_TAG, "onIproovError: " + e.localizedMessage)
            // The mapped code gets an "F0" prefix, so a code of 5 is reported as "F05".
            metaInfo.put("additionalData", "F0${error.code}")

            IxrerexAnalytics.add(MobileEvents.customAlert(IxrerexAnalytics.getSessionId(), "iproovError", metaInfo))
            onIproovError(error.stringId)
        }

        override fun onFailure(result: IProov.FailureResult) {
            if (state != IproovState.RUNNING && state != IproovState.PROGRESS) {
                Log.i(LOG_TAG, "failure callback was triggered in state $state")
                return
            }

            val metaInfo = MetaInfo()
            val failureReason = LogTag.fromFailure(result.feedbackCode)
            Log.i(LOG_TAG, "onIproovFailure: " + failureReason.message)
            metaInfo.put("additionalData", "F0${failureReason.code}")

            IxrerexAnalytics.add(MobileEvents.customAlert(IxrerexAnalytics.getSessionId(), "iproovFailure", metaInfo))
            // The frame is stored before the subclass hook runs, so onIproovFailure can already
            // read it.
            iproovFrame = result.frame
            onIproovFailure(failureReason.stringId);
        }

        override fun onProcessing(fraction: Double, message: String) {
            if (state != IproovState.RUNNING && state != IproovState.PROGRESS) {
                Log.i(LOG_TAG, "processing callback was triggered in state $state")
                return
            }

            // The first processing callback moves RUNNING to PROGRESS, and later ones keep
            // PROGRESS, which still passes the guard above.
            state = IproovState.PROGRESS
            // toInt truncates, so a fraction of 0.457 is reported as 45.
            onProgress((100 * fraction).toInt(), message)
        }

        override fun onSuccess(result: IProov.SuccessResult) {
            if (state != IproovState.RUNNING && state != IproovState.PROGRESS) {
                Log.i(LOG_TAG, "success callback was triggered in state $state")
                return
            }

            val metaInfo = MetaInfo()
            metaInfo.put("additionalData", result.token)
            IxrerexAnalytics.add(MobileEvents.customAlert(IxrerexAnalytics.getSessionId(), "iproovSuccess", metaInfo))
            iproovFrame = result.frame
            onIproovSuccess(token)
        }
    }

    /**
     * Built anew on each launch. With no view context the title is empty and the color map is
     * empty, so every color takes its fallback below.
     */
    fun createIproovOptions(): IProov.Options {
        val options = IProov.Options()
        options.ui.apply {
            allowBack = false
            isDebugMode = DeviceUtil.isDebug(view?.context)
            showPrompts = true
            val customizations = getCustomizations(view?.context)
            activityCompatibilityRequestCode = REQUEST_CODE
            title = view?.context?.resources?.getString(R.string.face_helpview_upfront_title) ?: ""
            filter = IProov.Filter.VIBRANT
            orientation = Orientation.PORTRAIT
            // Each color falls back only when its attribute is missing from the map, which happens
            // when getCustomizations failed part way or had no context.
            footerTextColor = customizations.get(R.attr.iproov_footerTextColor) ?: -1
            headerTextColor = customizations.get(R.attr.iproov_headerTextColor) ?: -1
            progressBarColor = customizations.get(R.attr.iproov_progressBarColor) ?: Color.parseColor("#FF000000")
            headerBackgroundColor = customizations.get(R.attr.iproov_headerBackgroundColor) ?: Color.parseColor("#AA000000")
            footerBackgroundColor = customizations.get(R.attr.iproov_footerBackgroundColor) ?: Color.parseColor("#AA000000")
            livenessTintColor = customizations.get(R.attr.iproov_livenessTintColor) ?: Color.parseColor("#92C039")
            livenessScanningTintColor = customizations.get(R.attr.iproov_livenessScanningTintColor) ?: -1
            backgroundColor = customizations.get(R.attr.iproov_backgroundColor) ?: Color.parseColor("#FAFAFA")
            lineColor = customizations.get(R.attr.iproov_lineColor) ?: Color.BLACK
            notReadyTintColor = customizations.get(R.attr.iproov_notReadyTintColor) ?: Color.BLUE
            readyTintColor = customizations.get(R.attr.iproov_readyTintColor) ?: Color.BLACK
        }
        options.capture.faceDetector = IProov.FaceDetector.AUTO
        return options
    }

    /**
     * With no view or activity nothing is launched, and the state set by startIproov stays
     * INITIALIZING.
     */
    fun launchIproov() {
        try {
            val activity = view?.activity
            if (activity != null) {
                IProov.launch(activity, url, token, createIproovOptions())
            }
        } catch (e: Exception) {
            // Only IProovException gets a mapped code for analytics, but any exception ends in
            // onIproovError with 0 in place of a string resource id.
            if (e is IProovException) {
                val metaInfo = MetaInfo()
                metaInfo.put("additionalData", "F0${IproovErrorMapper.fromException(e).code}")
                IxrerexAnalytics.add(MobileEvents.customAlert(IxrerexAnalytics.getSessionId(), "iproovError", metaInfo))
            }

            Log.e(LOG_TAG, "Error on launching Iproov", e)
            onIproovError(0)
        }
    }

    // Reads the iProov colors from the theme's customization style, or from the default style if none is set
    fun getCustomizations(context: Context?): HashMap<Int, Int> {
        val resolvedRef = TypedValue()
        val theme = context?.theme
        val customization = HashMap<Int, Int>()
        try {
            // With resolveRefs true, a theme that sets iproov_customization yields its style
            // resource in data. Without the attribute, or without a theme, the default style is
            // used.
            val themeID = if (theme != null && theme.resolveAttribute(R.attr.iproov_customization, resolvedRef, true)) {
                resolvedRef.data
            } else {
                R.style.Iproov_Customization
            }

            val attrs = intArrayOf(
                    R.attr.iproov_helpBackground,
                    R.attr.iproov_helpImage,
                    R.attr.iproov_helpText,
                    R.attr.iproov_backgroundColor,
                    R.attr.iproov_lineColor,
                    R.attr.iproov_headerTextColor,
                    R.attr.iproov_headerBackgroundColor,
                    R.attr.iproov_footerTextColor,
                    R.attr.iproov_footerBackgroundColor,
                    R.attr.iproov_livenessTintColor,
                    R.attr.iproov_livenessScanningTintColor,
                    R.attr.iproov_progressBarColor,
                    R.attr.iproov_notReadyTintColor,
                    R.attr.iproov_readyTintColor)
            // obtainStyledAttributes expects the attribute ids in ascending order. Sorting before
            // the loop keeps index i of the typed array matched to attrs[i].
            Arrays.sort(attrs)
            // A null context throws here, and the catch below then returns an empty map.
            val a = context!!.theme.obtainStyledAttributes(themeID, attrs)
            for (i in attrs.indices) {
                // An attribute the style does not set is read as 0.
                customization[attrs[i]] = a?.getColor(i, 0) ?: Color.WHITE
            }
        } catch (e: Exception) {
            // On any failure the entries filled so far are returned.
            Log.e(LOG_TAG, e)
        }

        return customization
    }

    /**
     * The consent text is shown only when a view is attached and UserConsent returns text for the
     * provider.
     */
    override fun onCreate() {
        if (view != null) {
            val userConsent = UserConsent.getSpannedText(view?.context, iproovProvider)
            if (userConsent != null) {
                view?.showUserConsent(userConsent)
            }
        }

        maxAttempts = iproovProvider?.iproovMaxAttempts ?: 3
        val metaInfo = MetaInfo()
        metaInfo.put("side", ScanSide.FACE.toString())
        metaInfo.put("type", PluginRegistry.PluginMode.FACE_IPROOV.toString())
        metaInfo.put("additionalData", if (isGpa) "GPA" else "LA")
        IxrerexAnalytics.add(MobileEvents.pageView(IxrerexAnalytics.getSessionId(), Screen.SCAN, metaInfo))
        // Callbacks reach this presenter only between this registration and the unregister in
        // onDestroy.
        IProov.registerListener(iproovCallback, false)
    }

    override fun onStart() {}

    override fun onStop() {}

    override fun onDestroy() {
        IProov.unregisterListener(iproovCallback)
        super.onDestroy()
    }

    fun onIproovCancelled() {
        Log.i(LOG_TAG, "onIproovCancelled: ")
        // The next startIproov then calls retry() instead of launching again.
        state = IproovState.RETRY_HELP
        view?.onUserCancelled()
    }

    fun onIproovConnected() {
        Log.i(LOG_TAG, "onIproovConnected: $token")
        view?.onConnected()
    }

    fun onIproovConnecting() {
        Log.i(LOG_TAG, "onIproovConnecting: $token")
        view?.onConnecting()
    }

    open fun onIproovSuccess(token: String) {
        Log.i(LOG_TAG, "onIproovSuccess: $token")
        view?.onSuccess()
    }

    open fun onIproovError(errorRes: Int) {}

    open fun onIproovFailure(errorRes: Int) {}

    fun onProgress(progress: Int, progressMessage: String) {
        Log.i(LOG_TAG, "onProgress: $progress ; $progressMessage")
        view?.onProgress(progress, progressMessage)
    }

    override fun onRestoreInstanceState(savedInstaceState: Bundle) {
        super.onRestoreInstanceState(savedInstaceState)
        // Expects the bundle to hold the state that onSaveInstanceState stored under the same key.
        state = savedInstaceState.getSerializable("presenter_state") as IproovState
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("presenter_state", state)
    }

    abstract fun consentClicked()

    abstract fun retry()

    abstract fun allPartsFinished(): Boolean

    abstract fun start()

    abstract fun cancel(error: IxrerexError)

    abstract val ocrLoadingFailed: IxrerexErrorCase

    /**
     * The rotation check comes first, so a phone held in landscape only gets displayRotated,
     * whatever the state.
     */
    fun startIproov() {
        // Phones have to be held in portrait; only tablets may start in landscape.
        if (view?.rotationManager?.isScreenLandscape() == true && view?.rotationManager?.isTablet() == false) {
            view?.displayRotated()
        } else if (state == IproovState.RETRY_HELP) {
            retry()
        } else if (state == IproovState.UPFRONT_HELP) {
            if (token.isNotEmpty()) {
                state = IproovState.INITIALIZING
                launchIproov()
            } else {
                // Without a token, the ocrLoadingFailed case is reported to the view in place of a
                // launch.
                view?.onError(IxrerexError(ocrLoadingFailed, 0, 2301))
            }
        } else {
            // Any other state, such as RUNNING, is only logged, so a repeated start does not
            // launch a second scan.
            Log.i(LOG_TAG, "Cannot launch Iproov from invalid state ${state.name}")
        }
    }

    companion object {
        private val LOG_TAG = IproovPresenter::class.java.simpleName
        val REQUEST_CODE = 4000
    }
}
