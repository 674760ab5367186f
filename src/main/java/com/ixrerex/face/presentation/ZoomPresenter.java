/*
 * Runs a face-scan session through the ZoomSDK for a ZoomView. onCreate validates the provider's
 * configuration and starts license initialization, and the completion callback opens sdkReady so
 * that checkZoomStatus, which gates each scan start, can go on. When a session ends,
 * processZoomSessionResultWhileZoomWaits takes the face map, the face image and the frame files
 * from the result and tells the SDK to retry or cancel. finishZoom then maps the activity result
 * to view actions or numeric error codes. initCustomization and buildCustomization turn theme
 * attributes into the SDK's visual customization, and subclasses supply scan processing, the error
 * case, completion, retry and cancel logic.
 */
package com.ixrerex.face.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.ConditionVariable;
import android.util.Base64;
import android.util.TypedValue;

import com.jalvolia.zoom.sdk.ZoomAuditTrailType;
import com.jalvolia.zoom.sdk.ZoomCancelButtonCustomization;
import com.jalvolia.zoom.sdk.ZoomCustomization;
import com.jalvolia.zoom.sdk.ZoomExitAnimationStyle;
import com.jalvolia.zoom.sdk.ZoomFaceMapProcessor;
import com.jalvolia.zoom.sdk.ZoomFaceMapResultCallback;
import com.jalvolia.zoom.sdk.ZoomFeedbackCustomization;
import com.jalvolia.zoom.sdk.ZoomFrameCustomization;
import com.jalvolia.zoom.sdk.ZoomGuidanceCustomization;
import com.jalvolia.zoom.sdk.ZoomOvalCustomization;
import com.jalvolia.zoom.sdk.ZoomOverlayCustomization;
import com.jalvolia.zoom.sdk.ZoomResultScreenCustomization;
import com.jalvolia.zoom.sdk.ZoomSDK;
import com.jalvolia.zoom.sdk.ZoomSDKStatus;
import com.jalvolia.zoom.sdk.ZoomSessionResult;
import com.jalvolia.zoom.sdk.ZoomSessionStatus;
import com.ixrerex.analytics.IxrerexAnalytics;
import com.ixrerex.analytics.MobileEvents;
import com.ixrerex.commons.log.Log;
import com.ixrerex.commons.utils.FileUtil;
import com.ixrerex.commons.utils.ScreenUtil;
import com.ixrerex.core.environment.Environment;
import com.ixrerex.core.exceptions.MockException;
import com.ixrerex.core.mvp.presenter.Presenter;
import com.ixrerex.core.network.ErrorMock;
import com.ixrerex.core.util.ReflectionUtil;
import com.ixrerex.face.R;
import com.ixrerex.face.utils.RestartCondition;
import com.ixrerex.face.view.interactors.ZoomView;
import com.ixrerex.sdk.consent.UserConsent;
import com.ixrerex.sdk.exception.IxrerexError;
import com.ixrerex.sdk.exception.IxrerexErrorCase;
import com.ixrerex.sdk.provider.ZoomProvider;

import java.io.File;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements ZoomFaceMapProcessor so the SDK hands each session result to
 * processZoomSessionResultWhileZoomWaits and waits for a retry or cancel decision through the
 * callback.
 */
public abstract class ZoomPresenter extends Presenter<ZoomView> implements ZoomFaceMapProcessor
{

    /**
     * With a limit of 1, handleInternalError restarts the scan on the first internal SDK error and
     * reports to the view from the second one on.
     */
    public static final int MAX_INTERNAL_ERRORS = 1;
    public static final int WEBP_QUALITY = 75;
    /**
     * checkZoomStatus blocks on this until the SDK initialization callback in onCreate opens it,
     * whether or not initialization succeeded.
     */
    public ConditionVariable sdkReady = new ConditionVariable();

    /**
     * Main customization built by initCustomization; it stays null until then, or if the view had
     * no context.
     */
    public ZoomCustomization zoomCustomization;
    /**
     * Decoded from the first audit trail image of the latest harvested result; while it is null,
     * zoomProcessed is not called.
     */
    public Bitmap faceImage = null;
    /**
     * Face map of the latest result with face metrics; an empty array counts as missing, just like
     * null.
     */
    public byte[] faceMap = null;
    public String sessionId = null;
    /**
     * Absolute paths of the frame files written for the latest result; the previous set is deleted
     * before a new set is written.
     */
    public String[] frames = null;
    public ZoomProvider zoomProvider;

    /**
     * Set from the provider in onCreate and compared with zoomRetryCount to choose between retry
     * and cancel after a session that did not succeed.
     */
    public int maxAttempts = 0;
    /**
     * Incremented in finishZoom for SESSION_UNSUCCESSFUL and TIMEOUT only.
     */
    public int zoomRetryCount = 0;
    public int internalErrorCount = 0;

    /**
     * checkZoomStatus asks it whether a new scan may start, and its start timestamp is passed on
     * to zoomProcessed.
     */
    public RestartCondition restartCondition = new RestartCondition();

    public ZoomPresenter()
    {
        // Keeps the condition closed, so the first checkZoomStatus call waits for onCreate's
        // initialization callback.
        sdkReady.close();
    }

    /**
     * Lets callers warm up the SDK with any Context before a presenter exists; onCreate calls the
     * same preload again with the activity.
     */
    public static void preload(Context context)
    {
        ZoomSDK.preload(context);
    }

    /**
     * Method to check the current status of the Zoom SDK. Displays an error screen if the status
     * is an error state.
     *
     * @return ready - indicates if the ZoomSDK is ready to be used.
     */
    public boolean checkZoomStatus()
    {
        // Without a view nothing can be shown, so the start is refused with no message.
        if (getView() == null)
        {
            return false;
        }

        // When the restart condition refuses a new start, the view is told the scan is complete
        // instead, along with whether all parts have finished.
        if (!restartCondition.canStart())
        {
            getView().scanComplete(allPartsFinished());
            return false;
        }

        // A different SDK version string stops the start silently here, while onCreate reports
        // error 1300 for the same mismatch.
        if (!"8.12.1".equals(ZoomSDK.version()))
        {
            return false;
        }

        try
        {
            // The PEM header and footer are stripped so the remaining Base64 body can be decoded
            // into an X.509 key spec; any failure to decode or parse the RSA key makes the check
            // fail without an error screen.
            String publicKey = new String(zoomProvider.getZoomPublicKey())
                    .replace("-----BEGIN PUBLIC KEY-----\n", "")
                    .replace("-----END PUBLIC KEY-----", "");
            X509EncodedKeySpec pubKey = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
            KeyFactory.getInstance("RSA").generatePublic(pubKey);
        }
        catch (Exception e)
        {
            return false;
        }

        // Without both key and token, onCreate never starts initialization, so its callback would
        // never open sdkReady; returning here avoids blocking on it below.
        if (zoomProvider.getZoomKey() == null || zoomProvider.getZoomToken() == null)
        {
            return false;
        }

        boolean ready = false;
        int errorCode = 0;
        sdkReady.block();
        ZoomSDKStatus status = ZoomSDK.getStatus(getView().getActivity());
        try
        {
            // Mock hook: when it throws, the exception message is taken as the name of a
            // ZoomSDKStatus constant and replaces the real status; a message matching no constant
            // makes valueOf throw IllegalArgumentException.
            ErrorMock.onZoomSDKStatusMock();
        }
        catch (MockException e)
        {
            status = ZoomSDKStatus.valueOf(e.getMessage());
        }

        // Only INITIALIZED yields true. The rotation states ask the view for the rotate prompt
        // without an error, the listed failure states map to a numeric code reported through
        // onError below, and any other status returns false with no message.
        switch (status)
        {

            case INITIALIZED:
                ready = true;

                break;
            case DEVICE_IN_LANDSCAPE_MODE:
            case DEVICE_IN_REVERSE_PORTRAIT_MODE:
                getView().displayRotated();

                break;
            case NEVER_INITIALIZED:
                errorCode = 1100;
                break;
            case NETWORK_ISSUES:
                errorCode = 1102;
                break;
            case INVALID_DEVICE_LICENSE_KEY_IDENTIFIER:
                errorCode = 1103;
                break;
            case VERSION_DEPRECATED:
                errorCode = 1104;
                break;
            case GRACE_PERIOD_EXCEEDED:
                errorCode = 1105;
                break;
            case DEVICE_LOCKED_OUT:
                errorCode = 1107;
                break;
            case DEVICE_NOT_SUPPORTED:
                errorCode = 1111;
                break;
            case LICENSE_EXPIRED_OR_INVALID:
                errorCode = 1110;
                break;
            case ENCRYPTION_KEY_INVALID:
                errorCode = 1112;
                break;
            default:
                //not a show stopper
        }

        if (errorCode != 0)
        {
            getView().onError(new IxrerexError(getOcrLoadingFailed(), 0, errorCode));
        }

        return ready;
    }

    /**
     * Called only from processZoomSessionResultWhileZoomWaits after a successful session that has
     * both a face image and a non-empty face map; it receives the SDK callback, so the retry or
     * cancel decision passes to the implementation.
     */
    public abstract void zoomProcessed(final long startTime, final ZoomSessionResult zoomSessionResult, final ZoomFaceMapResultCallback resultCallback);

    /**
     * Error case attached to every IxrerexError this presenter reports.
     */
    public abstract IxrerexErrorCase getOcrLoadingFailed();

    /**
     * Passed to the view's scanComplete.
     */
    public abstract boolean allPartsFinished();

    public abstract void retry();

    public abstract void cancel(IxrerexError error);

    /**
     * Handles the activity result of the SDK session; results for any request code other than 1002
     * are ignored.
     */
    public void finishZoom(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1002)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                ZoomSessionResult sessionResult = data.getParcelableExtra("zoomsdk.signup.sessionResult");
                ZoomSessionStatus status = sessionResult.getStatus();
                try
                {
                    // Same session mock hook as in processZoomSessionResultWhileZoomWaits: a
                    // thrown message names the status to use instead.
                    ErrorMock.onZoomSessionMock();
                }
                catch (MockException e)
                {
                    status = ZoomSessionStatus.valueOf(e.getMessage());
                }
                Log.d(status.toString());
                int errorCode = 0;
                // SESSION_UNSUCCESSFUL and TIMEOUT count a retry and then fall through to the
                // CONTEXT_SWITCH case, so all three restart the scan, but only the first two raise
                // the count that is compared with maxAttempts.
                switch (status)
                {
                    case LANDSCAPE_MODE_NOT_ALLOWED:
                    case REVERSE_PORTRAIT_NOT_ALLOWED:
                        getView().displayRotated();
                        break;
                    case SESSION_UNSUCCESSFUL:
                    case TIMEOUT:
                        zoomRetryCount++;
                    case CONTEXT_SWITCH:
                        getView().startZoom();
                        break;
                    case SESSION_COMPLETED_SUCCESSFULLY:
                        getView().scanComplete(allPartsFinished());
                        break;
                    case NON_PRODUCTION_MODE_LICENSE_INVALID:
                        errorCode = 1203;
                        break;
                    case USER_CANCELLED:
                        getView().userCanceled();
                        break;
                    case USER_CANCELLED_VIA_CLICKABLE_READY_SCREEN_SUBTEXT:
                        getView().consentClicked(zoomProvider);
                        break;
                    case USER_CANCELLED_VIA_HARDWARE_BUTTON:
                        getView().userClickBack();
                        break;
                    case NON_PRODUCTION_MODE_NETWORK_REQUIRED:
                        errorCode = 1208;
                        break;
                    case GRACE_PERIOD_EXCEEDED:
                        errorCode = 1209;
                        break;
                    case CAMERA_PERMISSION_DENIED:
                        errorCode = 1204;
                        break;
                    case ENCRYPTION_KEY_INVALID:
                        errorCode = 1210;
                        break;
                    // The three internal SDK faults go through handleInternalError, which restarts
                    // once before reporting the code.
                    case UNKNOWN_INTERNAL_ERROR:
                        handleInternalError(1211, "zoomInternalError");
                        break;
                    case MISSING_GUIDANCE_IMAGES:
                        handleInternalError(1212, "zoomMissingImages");
                        break;
                    case CAMERA_INITIALIZATION_ISSUE:
                        handleInternalError(1213, "zoomCameraIssue");
                        break;
                    case LOCKED_OUT:
                        errorCode = 1214;
                        break;
                    default:
                        //not a show stopper
                }

                // Only statuses that set a code reach onError; the other statuses have already
                // acted on the view or are ignored.
                if (errorCode != 0)
                {
                    getView().onError(new IxrerexError(getOcrLoadingFailed(), 0, errorCode));
                }
            }
            else
            {
                // Any result other than RESULT_OK simply restarts the scan.
                getView().startZoom();
            }
        }
    }

    @Override
    public void onCreate()
    {
        // A missing provider stops setup before any SDK call, so initialization never runs and
        // sdkReady stays closed.
        if (zoomProvider == null)
        {
            getView().onError(new IxrerexError(getOcrLoadingFailed(), 0, 1302));
            return;
        }

        // Preloads with the activity and asks for full-resolution audit trail images, which
        // processZoomSessionResultWhileZoomWaits decodes into the face image and the frame files.
        ZoomSDK.preload(getView().getActivity());
        ZoomSDK.setAuditTrailType(ZoomAuditTrailType.FULL_RESOLUTION);

        if (!"8.12.1".equals(ZoomSDK.version()))
        {
            getView().onError(new IxrerexError(getOcrLoadingFailed(), 0, 1300));
            return;
        }

        // Sets the retry limit used by processZoomSessionResultWhileZoomWaits.
        maxAttempts = zoomProvider.getZoomMaxAttempts();

        try
        {
            // Same PEM stripping and RSA parse as in checkZoomStatus, but a failure here is
            // reported as error 1210.
            String publicKey = new String(zoomProvider.getZoomPublicKey())
                    .replace("-----BEGIN PUBLIC KEY-----\n", "")
                    .replace("-----END PUBLIC KEY-----", "");
            X509EncodedKeySpec pubKey = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
            KeyFactory.getInstance("RSA").generatePublic(pubKey);
        }
        catch (Exception e)
        {
            getView().onError(new IxrerexError(getOcrLoadingFailed(), 0, 1210));
            return;
        }

        // Customization is set before initializeWithLicense, and the full PEM text, not the
        // stripped body, is passed to the SDK. The callback opens sdkReady on success or failure,
        // so checkZoomStatus reads the outcome from ZoomSDK.getStatus.
        if (zoomProvider.getZoomKey() != null && zoomProvider.getZoomToken() != null)
        {
            initCustomization();
            ZoomSDK.initializeWithLicense(getView().getActivity(), zoomProvider.getZoomKey(),
                    zoomProvider.getZoomToken(), new String(zoomProvider.getZoomPublicKey()), true,
                    new ZoomSDK.InitializeCallback()
                    {
                        @Override
                        public void onCompletion(boolean successful)
                        {
                            // unblocks checkZoomStatus once the SDK finished initializing
                            sdkReady.open();
                        }
                    });
            return;
        }

        // Reached only when the key or the token is missing; a failing analytics alert is logged
        // and does not prevent the 1301 error below.
        try
        {
            IxrerexAnalytics.add(MobileEvents.customAlert(IxrerexAnalytics.getSessionId(), "zoomConfigInvalid", null));
        }
        catch (Exception e)
        {
            Log.printStackTrace(e);
        }
        getView().onError(new IxrerexError(getOcrLoadingFailed(), 0, 1301));
    }

    /**
     * Every path answers through callback, either directly with retry or cancel, or by handing it
     * to zoomProcessed.
     */
    @Override
    public void processZoomSessionResultWhileZoomWaits(ZoomSessionResult result, ZoomFaceMapResultCallback callback)
    {
        ZoomSessionStatus status = result.getStatus();
        // Read up front so zoomProcessed receives the start time of the current attempt.
        long startedTimestamp = restartCondition.getStartedTimestamp();

        // CONTEXT_SWITCH results and results without face metrics are not harvested, so the data
        // of an earlier session stays in place.
        if (result.getFaceMetrics() != null && status != ZoomSessionStatus.CONTEXT_SWITCH)
        {
            ArrayList<String> auditTrail = new ArrayList<>();
            String[] auditTrailCompressedBase64 = result.getFaceMetrics().getAuditTrailCompressedBase64();
            String[] lowQualityAuditTrailCompressedBase64 = result.getFaceMetrics().getLowQualityAuditTrailCompressedBase64();
            // The face map is replaced even when neither audit trail has images; in that case
            // faceImage, frames and sessionId keep their previous values.
            faceMap = result.getFaceMetrics().getFaceMap();

            // Full-quality images go first and low-quality ones after, so the face image is the
            // first full-quality image when there is one, else the first low-quality one.
            if (auditTrailCompressedBase64 != null && auditTrailCompressedBase64.length != 0)
            {
                Collections.addAll(auditTrail, auditTrailCompressedBase64);
            }
            if (lowQualityAuditTrailCompressedBase64 != null && lowQualityAuditTrailCompressedBase64.length != 0)
            {
                Collections.addAll(auditTrail, lowQualityAuditTrailCompressedBase64);
            }

            if (auditTrail.size() != 0)
            {
                // Frame files of the previous result are deleted before new ones are written.
                if (frames != null)
                {
                    for (String path : frames)
                    {
                        FileUtil.deleteFile(path);
                    }
                    frames = null;
                }

                // the first audit trail image is used as face image, the remaining ones are stored as frames
                String faceImageBase64 = auditTrail.remove(0);
                ArrayList<String> framePaths = new ArrayList<>();
                // Numbers file names as tmp_0000, tmp_0001 and so on. Null entries and frames
                // whose Base64 decoding fails use up no index, but a failed save does.
                int frameIndex = 0;
                for (String frame : auditTrail)
                {
                    if (frame == null)
                    {
                        continue;
                    }
                    try
                    {
                        byte[] frameData = Base64.decode(frame, Base64.DEFAULT);
                        File file = new File(Environment.getDataDirectory(getView().getContext()),
                                String.format(Locale.ENGLISH, "tmp_%04d", frameIndex++));
                        // Each frame is written with the credentials' session key. A failure on
                        // one frame, running out of memory included, is logged and skipped, so the
                        // remaining frames are still saved.
                        FileUtil.saveToFile(frameData, file, getView().getCredentialsModel().getSessionKey());
                        framePaths.add(file.getAbsolutePath());
                        // Requests a collection after each frame so the decoded bytes can be
                        // released before the next one.
                        System.gc();
                    }
                    catch (Exception | OutOfMemoryError e)
                    {
                        Log.printStackTrace(e);
                    }
                }
                // Only paths that were written are kept, so frames can be shorter than the audit
                // trail minus the face image.
                frames = framePaths.toArray(new String[framePaths.size()]);

                byte[] imageData = Base64.decode(faceImageBase64, Base64.DEFAULT);
                // decodeByteArray returns null for undecodable data, which later counts as a
                // missing face image.
                faceImage = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                sessionId = result.getSessionId();
            }
        }

        try
        {
            // Mock hook for face metrics: the exception message chooses whether faceMap, faceImage
            // or both are blanked, to simulate missing outputs.
            ErrorMock.onZoomFaceMetricsMock();
        }
        catch (MockException e)
        {
            if (e.getMessage() != null)
            {
                if (e.getMessage().equals("FACEMAP_NULL"))
                {
                    faceMap = new byte[0];
                }
                else if (e.getMessage().equals("FACE_IMAGE_NULL"))
                {
                    faceImage = null;
                }
                else if (e.getMessage().equals("FACEMAP_FACE_IMAGE_NULL"))
                {
                    faceMap = new byte[0];
                    faceImage = null;
                }
            }
        }

        try
        {
            ErrorMock.onZoomSessionMock();
        }
        catch (MockException e)
        {
            status = ZoomSessionStatus.valueOf(e.getMessage());
        }

        // A success with both outputs goes to zoomProcessed. A success missing either one sends
        // one alert per missing part and then retries.
        if (status == ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY)
        {
            if (faceImage != null && faceMap != null && faceMap.length != 0)
            {
                zoomProcessed(startedTimestamp, result, callback);
                return;
            }
            if (faceMap == null || faceMap.length == 0)
            {
                IxrerexAnalytics.add(MobileEvents.customAlert(IxrerexAnalytics.getSessionId(), "emptyFaceMap", null));
            }
            if (faceImage == null)
            {
                IxrerexAnalytics.add(MobileEvents.customAlert(IxrerexAnalytics.getSessionId(), "noFaceImage", null));
            }
            callback.retry();
        }
        else if (status == ZoomSessionStatus.LANDSCAPE_MODE_NOT_ALLOWED
                || status == ZoomSessionStatus.REVERSE_PORTRAIT_NOT_ALLOWED
                || status == ZoomSessionStatus.CONTEXT_SWITCH)
        {
            callback.cancel();
        }
        else if (zoomRetryCount < maxAttempts || faceImage == null)
        {
            callback.retry();
        }
        else
        {
            callback.cancel();
        }
    }

    /**
     * Lifecycle hook required by Presenter; setup happens in onCreate, and nothing is needed on
     * start or stop.
     */
    @Override
    public void onStart()
    {

    }

    @Override
    public void onStop()
    {

    }

    /**
     * Called from onCreate before SDK initialization; without a view context nothing is set and
     * zoomCustomization stays null.
     */
    public final void initCustomization()
    {
        ZoomView view = getView();

        try
        {
            Context themedContext = view != null ? view.getContext() : null;
            if (themedContext != null)
            {
                // Theme applied to the SDK's activity.
                ZoomCustomization.activityThemeId = R.style.Theme_IxrerexFace;

                // Attributes each customization style supplies; buildCustomization sorts this
                // array in place, and values are then looked up by attribute id, so the order here
                // does not matter.
                int[] reqAttrs = new int[]{
                        R.attr.zoom_frameBackground,
                        R.attr.zoom_overlayBackground,
                        R.attr.zoom_scanOverlayFeedbackText,
                        R.attr.zoom_scanOverlayFeedbackBackground,
                        R.attr.zoom_scanOverlayProgress,
                        R.attr.zoom_scanOverlayOval,
                        R.attr.zoom_resultBackground,
                        R.attr.zoom_resultForeground,
                        R.attr.zoom_resultActivityIndicator,
                        R.attr.zoom_resultAnimationBackground,
                        R.attr.zoom_resultAnimationForeground,
                        R.attr.zoom_uploadProgressTrack,
                        R.attr.zoom_uploadProgressFill,
                        R.attr.zoom_guidanceBackground,
                        R.attr.zoom_guidanceForeground,
                        R.attr.zoom_guidanceButtonTextNormal,
                        R.attr.zoom_guidanceButtonTextHighlight,
                        R.attr.zoom_guidanceButtonTextDisabled,
                        R.attr.zoom_guidanceButtonBackgroundNormal,
                        R.attr.zoom_guidanceButtonBackgroundHighlight,
                        R.attr.zoom_guidanceButtonBackgroundDisabled,
                        R.attr.zoom_guidanceButtonBorder,
                        R.attr.zoom_guidanceReadyScreenOvalFill,
                        R.attr.zoom_guidanceReadyScreenTextBackground,
                        R.attr.zoom_guidanceRetryScreenOvalStroke,
                        R.attr.zoom_guidanceRetryScreenImageBorder,
                        R.attr.zoom_close_button_resource
                };

                Resources.Theme theme = themedContext.getTheme();
                TypedValue value = new TypedValue();
                int customizationId = R.style.Zoom_Customization_Lowlight;

                // A theme may point this attribute at its own style; if not, the library's default
                // style is used, and resolveAttribute leaves the referenced style id in
                // value.data.
                if (theme.resolveAttribute(R.attr.zoom_customization_lowlight, value, true))
                    customizationId = value.data;

                // The low-light variant is built and set first, then the normal one, each from its
                // own style but with the same attribute list.
                ZoomCustomization lowLightCustomization = buildCustomization(view, themedContext, customizationId, reqAttrs);
                ZoomSDK.setLowLightCustomization(lowLightCustomization);

                customizationId = R.style.Zoom_Customization;
                if (theme.resolveAttribute(R.attr.zoom_customization, value, true))
                    customizationId = value.data;

                zoomCustomization = buildCustomization(view, themedContext, customizationId, reqAttrs);
                ZoomSDK.setCustomization(zoomCustomization);

                // Here the consent requirement is only recorded as an analytics alert; the consent
                // subtext is added in buildCustomization.
                if (zoomProvider.isConsentRequired())
                {
                    IxrerexAnalytics.add(MobileEvents.customAlert(IxrerexAnalytics.getSessionId(), "bipa", null));
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure while reading styles or building customization is logged and reported as
            // error 1400 when a view exists, and onCreate still goes on to initialize the SDK.
            Log.printStackTrace(ex);

            if (view != null)
            {
                view.onError(new IxrerexError(getOcrLoadingFailed(), 0, 1400));
            }
        }
    }

    public ZoomCustomization getZoomCustomization()
    {
        return zoomCustomization;
    }

    /**
     * Reads each attribute of the given style into colorMap and copies the values into the SDK's
     * sub-customizations. view must be non-null for the cancel button location.
     */
    public final ZoomCustomization buildCustomization(ZoomView view, Context context, int customizationId, int[] reqAttrs)
    {
        ZoomCustomization customization;
        HashMap<String, String> fieldOverrides = new HashMap<>();
        TypedArray attrs = null;

        try
        {
            // obtainStyledAttributes expects the attribute ids in ascending order, and index i of
            // the returned TypedArray matches the sorted array.
            Arrays.sort(reqAttrs);

            Resources.Theme theme = context.getTheme();
            attrs = theme.obtainStyledAttributes(customizationId, reqAttrs);

            Map<Integer, Integer> colorMap = new HashMap<>();

            for (int i = 0; i < reqAttrs.length; i++)
            {
                // The close-button attribute holds a drawable resource id and defaults to the
                // white close icon; every other attribute is a color and defaults to transparent
                // when the style omits it.
                if (reqAttrs[i] == R.attr.zoom_close_button_resource)
                    colorMap.put(reqAttrs[i], attrs.getResourceId(i, R.drawable.zoom_close_white));
                else
                    colorMap.put(reqAttrs[i], attrs.getColor(i, Color.TRANSPARENT));
            }

            ZoomOvalCustomization ovalCustomization = new ZoomOvalCustomization();
            ovalCustomization.progressColor1 = colorMap.get(R.attr.zoom_scanOverlayProgress);
            // Both progress colors get the same value, so the progress ring has a single color.
            ovalCustomization.progressColor2 = ovalCustomization.progressColor1;
            ovalCustomization.strokeColor = colorMap.get(R.attr.zoom_scanOverlayOval);
            ovalCustomization.strokeWidth = ScreenUtil.dpToPx(context, 1.5f);

            ZoomFeedbackCustomization feedbackCustomization = new ZoomFeedbackCustomization();
            feedbackCustomization.backgroundColors = colorMap.get(R.attr.zoom_scanOverlayFeedbackBackground);
            feedbackCustomization.textColor = colorMap.get(R.attr.zoom_scanOverlayFeedbackText);

            ZoomFrameCustomization frameCustomization = new ZoomFrameCustomization();
            frameCustomization.backgroundColor = colorMap.get(R.attr.zoom_frameBackground);
            frameCustomization.cornerRadius = 0;
            frameCustomization.borderWidth = 0;
            frameCustomization.elevation = 0;

            ZoomCancelButtonCustomization cancelButtonCustomization = new ZoomCancelButtonCustomization();
            cancelButtonCustomization.customImage = colorMap.get(R.attr.zoom_close_button_resource);
            cancelButtonCustomization.setLocation(ZoomCancelButtonCustomization.ButtonLocation.CUSTOM);
            // Places the cancel button where the view reports, not at an SDK preset location.
            cancelButtonCustomization.setCustomLocation(view.getCancelButtonLocation());

            ZoomResultScreenCustomization resultScreenCustomization = new ZoomResultScreenCustomization();
            resultScreenCustomization.backgroundColors = colorMap.get(R.attr.zoom_resultBackground);
            resultScreenCustomization.foregroundColor = colorMap.get(R.attr.zoom_resultForeground);
            resultScreenCustomization.activityIndicatorColor = colorMap.get(R.attr.zoom_resultActivityIndicator);
            resultScreenCustomization.customActivityIndicatorRotationInterval = 800;
            resultScreenCustomization.resultAnimationBackgroundColor = colorMap.get(R.attr.zoom_resultAnimationBackground);
            resultScreenCustomization.resultAnimationForegroundColor = colorMap.get(R.attr.zoom_resultAnimationForeground);
            resultScreenCustomization.resultAnimationSuccessBackgroundImage = 0;
            resultScreenCustomization.showUploadProgressBar = true;
            resultScreenCustomization.uploadProgressTrackColor = colorMap.get(R.attr.zoom_uploadProgressTrack);
            resultScreenCustomization.uploadProgressFillColor = colorMap.get(R.attr.zoom_uploadProgressFill);

            ZoomOverlayCustomization overlayCustomization = new ZoomOverlayCustomization();
            overlayCustomization.backgroundColor = colorMap.get(R.attr.zoom_overlayBackground);
            overlayCustomization.showBrandingImage = false;
            overlayCustomization.brandingImage = 0;

            ZoomGuidanceCustomization guidanceCustomization = new ZoomGuidanceCustomization();
            guidanceCustomization.backgroundColors = colorMap.get(R.attr.zoom_guidanceBackground);
            guidanceCustomization.foregroundColor = colorMap.get(R.attr.zoom_guidanceForeground);
            guidanceCustomization.buttonTextNormalColor = colorMap.get(R.attr.zoom_guidanceButtonTextNormal);
            guidanceCustomization.buttonTextHighlightColor = colorMap.get(R.attr.zoom_guidanceButtonTextHighlight);
            guidanceCustomization.buttonTextDisabledColor = colorMap.get(R.attr.zoom_guidanceButtonTextDisabled);
            guidanceCustomization.buttonBackgroundNormalColor = colorMap.get(R.attr.zoom_guidanceButtonBackgroundNormal);
            guidanceCustomization.buttonBackgroundHighlightColor = colorMap.get(R.attr.zoom_guidanceButtonBackgroundHighlight);
            guidanceCustomization.buttonBackgroundDisabledColor = colorMap.get(R.attr.zoom_guidanceButtonBackgroundDisabled);
            guidanceCustomization.buttonBorderColor = colorMap.get(R.attr.zoom_guidanceButtonBorder);
            guidanceCustomization.buttonBorderWidth = 0;
            guidanceCustomization.buttonCornerRadius = 0;
            guidanceCustomization.readyScreenOvalFillColor = colorMap.get(R.attr.zoom_guidanceReadyScreenOvalFill);
            guidanceCustomization.readyScreenTextBackgroundColor = colorMap.get(R.attr.zoom_guidanceReadyScreenTextBackground);
            guidanceCustomization.readyScreenTextBackgroundCornerRadius = 5;

            // When consent text exists for this provider, a field override and a ready-screen
            // subtext are added; finishZoom routes the
            // USER_CANCELLED_VIA_CLICKABLE_READY_SCREEN_SUBTEXT status to consentClicked.
            if (UserConsent.getHtmlText(getView().getContext(), zoomProvider) != null)
            {
                String crsId = "6880e254-93ce-11ea-bb37-0242ac130002";
                fieldOverrides.put("ac_crs", crsId);
                String attributedString = "By clicking \"I'm ready\" you consent to ExampleCorp collecting and disclosing your biometric data pursuant to its <u>Privacy Policy</u>.";
                guidanceCustomization.readyScreenSubtextAttributedString = attributedString;
				guidanceCustomization.readyScreenSubtextTextSize = 12;	
            }

            guidanceCustomization.retryScreenImageBorderColor = colorMap.get(R.attr.zoom_guidanceRetryScreenImageBorder);
            guidanceCustomization.retryScreenImageBorderWidth = 2;
            guidanceCustomization.retryScreenImageCornerRadius = 0;
            guidanceCustomization.retryScreenOvalStrokeColor = colorMap.get(R.attr.zoom_guidanceRetryScreenOvalStroke);
            guidanceCustomization.retryScreenSlideshowInterval = 2000;
            guidanceCustomization.enableRetryScreenSlideshowShuffle = true;

            // The overrides map goes to the constructor, so it is empty unless consent text was
            // found.
            customization = new ZoomCustomization(fieldOverrides);

            // Update the ZoomCustomization object with the SDK components we defined above.
            customization.setResultScreenCustomization(resultScreenCustomization);
            customization.setOverlayCustomization(overlayCustomization);
            customization.setOvalCustomization(ovalCustomization);
            customization.setFrameCustomization(frameCustomization);
            customization.setFeedbackCustomization(feedbackCustomization);
            customization.setCancelButtonCustomization(cancelButtonCustomization);
            customization.setGuidanceCustomization(guidanceCustomization);
            customization.setExitAnimationSuccessCustom(ZoomExitAnimationStyle.RIPPLE_IN);
            customization.setExitAnimationUnsuccessCustom(ZoomExitAnimationStyle.RIPPLE_IN);

            // This module's fade-out is the default exit animation. When the SplitCompat class is
            // present, the framework fade-out is used instead, and an exception from the class
            // check sets both to 0.
            customization.exitAnimationSuccessResourceID = R.anim.face_fade_out;
            customization.exitAnimationUnsuccessResourceID = R.anim.face_fade_out;

            try
            {
                if (ReflectionUtil.hasClass("com.google.android.play.core.splitcompat.SplitCompat"))
                {
                    customization.exitAnimationSuccessResourceID = android.R.anim.fade_out;
                    customization.exitAnimationUnsuccessResourceID = android.R.anim.fade_out;
                }
            }
            catch (Exception ignore)
            {
                customization.exitAnimationSuccessResourceID = 0;
                customization.exitAnimationUnsuccessResourceID = 0;
            }

        }
        finally
        {
            // The TypedArray is recycled even when building fails, and the exception still reaches
            // initCustomization.
            if (attrs != null)
                attrs.recycle();
        }

        return customization;
    }

    /**
     * The first internal error (count 1, not above MAX_INTERNAL_ERRORS) restarts the scan, and
     * later ones (count 2 and up) report the code through internalError. The analytics alert is
     * sent each time, and if it fails that is only logged.
     */
    public final void handleInternalError(int errorCode, String alert) {
        internalErrorCount += 1;
        try {
            IxrerexAnalytics.add(MobileEvents.customAlert(IxrerexAnalytics.getSessionId(), alert, null));
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        if (internalErrorCount > MAX_INTERNAL_ERRORS) {
            getView().internalError(errorCode);
        } else {
            getView().startZoom();
        }
    }
}
