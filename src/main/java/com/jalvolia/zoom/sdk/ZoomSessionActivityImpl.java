/*
 * Runs a face capture session and, when an ID scan processor is registered, a follow-on ID
 * document capture, then hands the outcome back to the caller in a result Intent. onCreate builds
 * the layout, checks guidance images and SDK status, sizes the camera frame from the screen, and
 * routes either to a pre-enrollment or permission screen or straight into capture. A successful
 * face scan goes through FaceMapProcessingTask to the face map processor and its FaceMapCallback.
 * handleNextStep then moves the camera into the ID scan layout, where pictures are taken, reviewed
 * and passed through IdScanProcessingTask to IdScanCallback. Every exit path ends in endSession
 * and finishWithResult, which share the sessionEnded, resultPending, processorNotified,
 * idScanNotified and resultSent flags so that setResult and finish happen at most once. Screen
 * brightness is driven by one ValueAnimator whose looping is controlled by four boolean fields.
 */
package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Most lifecycle and state-changing methods are synchronized on the activity, so flag updates from
 * callbacks and the UI thread are serialized through the same lock.
 */
abstract class ZoomSessionActivityImpl extends BaseSessionActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Pixel size of the camera frame, computed in onCreate only when sizeRatio is below 1;
	 * otherwise both stay 0. The RIPPLE_IN exit animation reads them to shrink the camera
	 * container.
	 */
	private float frameWidth;
	private float frameHeight;
	/**
	 * Passed to SessionFeedback.begin in onCreate. It does nothing outside non-production mode; in
	 * that mode it ends the session with NON_PRODUCTION_MODE_NETWORK_REQUIRED when no network is
	 * available, and otherwise syncs device status.
	 */
	private Runnable activityCheckRunnable = new Runnable() {
			@Override
			public final void run() {
				// Production mode needs no status sync, so the check stops here.
				if(!NonProductionMode.isActive(ZoomSessionActivityImpl.this))
					return;
				if(!DeviceInfo.isNetworkAvailable(ZoomSessionActivityImpl.this.getApplicationContext())) { // If no networks, early-out
					ZoomSessionActivityImpl.this.finishWithResult(ZoomSessionStatus.NON_PRODUCTION_MODE_NETWORK_REQUIRED, null);
					return;
				}

				DeviceInfo.syncStatus();
			}
		};

	/**
	 * Volatile because it is replaced on the UI thread in onFaceScanComplete and read and written
	 * by FaceMapProcessingTask on the thread pool.
	 */
	private volatile ZoomFaceBiometricMetrics biometricMetrics;
	/**
	 * Null after releaseCamera; handleNextStep creates a new controller bound to the ID scan
	 * container, so it points at a different preview view after the face step.
	 */
	CameraController cameraManager;
	volatile GuidanceFragment zoomFragment;

	volatile CaptureFragment zoomCaptureFragment;

	/**
	 * When set, the custom back button finishes with this status in place of a user cancel.
	 */
	private volatile ZoomSessionStatus pendingSessionStatus = null;
	private volatile ZoomSessionStatus sessionStatus = ZoomSessionStatus.SESSION_UNSUCCESSFUL;
	// Variables for state
	private boolean sessionEnded = false;
	/**
	 * True while a successful face scan is being turned into a face map; finishWithResult returns
	 * early while it is set, and endSession and FaceMapProcessingTask.onComplete clear it.
	 */
	private boolean resultPending = false;
	/**
	 * Set by onSessionStarted and cleared by restartSession. While true, cancels and context
	 * switches first notify the capture fragment and queue the ending on the serial executor.
	 */
	boolean sessionStarted = false;
	/**
	 * Makes sure NonProductionMode.reportSessionStart runs at most once per activity instance,
	 * even across restarts.
	 */
	private boolean versionWarningShown = false;
	/**
	 * Set after the first setResult and finish; it is never cleared, so later finishWithResult
	 * calls only repeat processor notification.
	 */
	private boolean resultSent = false;
	/**
	 * Whether the face map processor has been given a result; finishWithResult skips the call when
	 * true. FaceMapCallback.retry and endSession clear it so a new result can be delivered.
	 */
	private boolean processorNotified = false;
	/**
	 * Same role as processorNotified for the ID scan processor; IdScanCallback.retry and
	 * endSession clear it.
	 */
	private boolean idScanNotified = false;
	boolean cameraAvailable = false;
	/**
	 * Never null after onCreate: a missing Intent extra is replaced with an empty string.
	 */
	String serverSessionToken = "";
	/**
	 * Incremented at the end of every onFaceScanComplete call, including failures and caught
	 * exceptions, and copied into each ZoomSessionResult.
	 */
	private int sessionAttempts = 0;
	/**
	 * Incremented on each IdScanCallback success or retry.
	 */
	int retryCount = 0;
	ZoomIDType idType = ZoomIDType.NOT_SELECTED;
	enum Code { FRONT, BACK }
	/**
	 * Which side of an ID card the next picture is for; it only changes to BACK in onAcceptPicture
	 * after the front of an ID card is accepted.
	 */
	Code captureSide = Code.FRONT;
	/**
	 * Images built by IdScanProcessingTask; onTakeIDPicture replaces the list for the side being
	 * captured so earlier attempts do not accumulate.
	 */
	ArrayList<ImageData> frontImages = new ArrayList<ImageData>();
	ArrayList<ImageData> backImages = new ArrayList<ImageData>();
	private boolean torchOn = false;
	/**
	 * Guards the one-time sizing pass in the global layout listener from applyCustomization.
	 */
	boolean layoutAdjusted = false;
	/**
	 * Set by handleNextStep; once true, cancels, context switches and errors report an ID scan
	 * status together with the face result's status.
	 */
	private boolean isIdScanMode = false;
	/**
	 * Copies of the buffered preview frames taken just before each side's picture;
	 * IdScanProcessingTask adds each as an extra image after the picture itself.
	 */
	private ArrayList<FrameProcessor.Frame> frontFrames = new ArrayList<FrameProcessor.Frame>();
	private ArrayList<FrameProcessor.Frame> backFrames = new ArrayList<FrameProcessor.Frame>();
	/**
	 * Encoded picture bytes from the camera, decoded later by IdScanProcessingTask; only the
	 * latest picture for each side is kept.
	 */
	private byte[] frontImageBytes;
	private byte[] backImageBytes;
	boolean retryingIdScan = false;
	/**
	 * Rolling buffer filled by bufferFrame, holding at most the two most recent sampled preview
	 * frames.
	 */
	private ArrayList<FrameProcessor.Frame> recentFrames = new ArrayList<FrameProcessor.Frame>();
	private int frameCounter = 0;
	/**
	 * While true, bufferFrame stores preview frames; onTakeIDPicture clears it so the buffer holds
	 * the frames just before the shutter.
	 */
	boolean capturingPhoto = false;
	/**
	 * Rotation reported with the last picture, applied to both the picture and its buffered frames
	 * in IdScanProcessingTask.
	 */
	private int imageRotation;
	/**
	 * onDestroy chooses its cleanup call from this state and then resets it to NOT_STARTED.
	 */
	PhoenixProcessingState processingState = PhoenixProcessingState.NOT_STARTED;

	// Variables for views
	RelativeLayout subZoomFrame;
	RelativeLayout cameraContainer;
	RelativeLayout outerContainer;
	ImageView customBackButton;
	View overlayView;
	View zoomFrameShadowView;
	RelativeLayout borderCover;
	RelativeLayout signupContainer;
	private LinearLayout brandingLogoContainer;
	ImageView brandingLogoBottom;
	/**
	 * Container id that every fragment transaction in this class replaces or adds into.
	 */
	int signupContainerId;
	RelativeLayout idScanTypeLayout;
	RelativeLayout idScanLayout;
	RelativeLayout idScanCameraLayout;
	RelativeLayout idScanCameraContainer;
	IDCaptureFrameView idCaptureFrameView;
	TextView idScanInstructionsText;
	TextView tapToFocusMessageText;
	TextView idScanReviewInstructionsText;
	ImageView reviewImageView;
	/**
	 * Owns the pending ID scan inactivity timeout; replaced on each restart and cleared on accept
	 * and in onDestroy so a stale timeout cannot finish the activity.
	 */
	private Handler idScanTimeoutHandler;
	Button takePictureButton;
	Button retakePictureButton;
	Button acceptPictureButton;
	RelativeLayout shutterEffectContainer;
	LinearLayout reviewButtonsContainer;
	ImageView flashButton;
	ImageView idScanCancelButton;
	RelativeLayout idScanInterfaceLayout;
	RelativeLayout idScanInterfaceButtonLayout;
	Button passportButton;
	Button photoIdButton;
	TextView idScanSelectionHeader;
	private ImageView idScanSelectionBrandingImage;
	LinearLayout idScanSelectionButtonLayout;
	RelativeLayout idScanTypeLayoutContent;
	RelativeLayout idScanTypeLayoutBackground;
	private LinearLayout idScanSelectionBrandingLayout;
	RelativeLayout idScanCameraTransitionView;
	/**
	 * The single brightness animator; animateBrightness cancels the previous one before creating a
	 * new one.
	 */
	private ValueAnimator brightnessAnimator;
	volatile ResultsFragment resultsFragment;
	volatile PreEnrollFragment preEnrollFragment;
	/**
	 * Decoded from the first audit image by FaceMapProcessingTask when the audit trail is enabled.
	 */
	Bitmap faceBitmap;
	ZoomIDScanRetryMode retryMode;
	ZoomIDScanResult idScanResult;
	ZoomSessionResult sessionResult;

	/**
	 * The static helpers that follow each take the activity as a parameter and either set one
	 * field to a fixed value and return that same value, or forward to one private method.
	 */
	static boolean access$5000(ZoomSessionActivityImpl impl) {
		impl.sessionEnded = false;
		return false;
	}

	static ResultsFragment access$5100(ZoomSessionActivityImpl impl) {
		impl.resultsFragment = null;
		return null;
	}

	static boolean access$5900(ZoomSessionActivityImpl impl) {
		impl.sessionStarted = false;
		return false;
	}

	static boolean access$6000(ZoomSessionActivityImpl impl) {
		impl.capturingPhoto = true;
		return true;
	}

	static PreEnrollFragment access$6200(ZoomSessionActivityImpl impl) {
		impl.preEnrollFragment = null;
		return null;
	}

	static boolean access$6400(ZoomSessionActivityImpl impl) {
		impl.brightnessRampCancelled = true;
		return true;
	}

	static boolean access$6500(ZoomSessionActivityImpl impl) {
		impl.brightnessRampStarting = false;
		return false;
	}

	static void access$6900(ZoomSessionActivityImpl impl) {
		impl.stopFrameCapture(true);
	}

	static boolean access$7100(ZoomSessionActivityImpl impl) {
		impl.resultPending = false;
		return false;
	}

	/**
	 * Same action as the runnable in restartIdScanTimeout: finish with the face result's status
	 * and a TIMED_OUT ID scan status.
	 */
	static void access$8000(ZoomSessionActivityImpl impl) {
		impl.finishWithResult(impl.sessionResult.getStatus(), ZoomIDScanStatus.TIMED_OUT);
	}

	static boolean access$8300(ZoomSessionActivityImpl impl) {
		impl.shortBrightnessAnimation = false;
		return false;
	}

	static void access$8600(ZoomSessionActivityImpl impl, boolean isReview) {
		impl.setReviewMode(isReview);
	}

	/**
	 * Animates brightness over the normal duration after a fixed 1000 ms delay.
	 */
	static void access$8800(ZoomSessionActivityImpl impl, float startBrightness, float endBrightness) {
		impl.animateBrightness(startBrightness, endBrightness, 1000);
	}

	static void access$9200(ZoomSessionActivityImpl impl, ZoomIDScanNextStep nextStep) {
		impl.handleNextStep(nextStep);
	}

	static void access$9400(ZoomSessionActivityImpl impl, ZoomIDType type) {
		impl.setIdTypeUi(type);
	}

	static void access$9600(ZoomSessionActivityImpl impl, ZoomSessionStatus status) {
		impl.finishWithStatus(status);
	}

	// State getters and setters
	final synchronized boolean isSessionEnded() {
		return sessionEnded || isFinishing();
	}

	final CaptureFragment getCaptureFragment() {
		return zoomCaptureFragment;
	}

	/**
	 * Request code 0 is the only one handled. The prompt is recorded as shown before the result is
	 * checked, whatever the outcome. A single granted result builds the camera and capture
	 * fragment, starts the preview when the pre-enrollment screen is configured, and tells the
	 * pre-enrollment fragment; any other result, including an empty array from an interrupted
	 * request, ends with CAMERA_PERMISSION_DENIED. Any exception ends the session with
	 * UNKNOWN_INTERNAL_ERROR.
	 */
	@Override
	public synchronized void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		dismissPermissionRequest();
		if(requestCode != 0)
			return;

		// Remember that the camera permission prompt has been shown.
		try {
			final SharedPreferences.Editor prefsEditor = getSharedPreferences("zoom.sdk.settings", MODE_PRIVATE).edit();
			prefsEditor.putBoolean("cameraPermissionsShown", true);
			prefsEditor.apply();
			// startCameraSetup must run before the preview starts, because it is what assigns
			// cameraManager.
			if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startCameraSetup();
				if (cameraManager != null && ZoomSDK.currentCustomization.showPreEnrollmentScreen) {
					cameraManager.startPreview();
				}
				preEnrollFragment.onCameraPermissionGranted();
			}
			else
				endSession(ZoomSessionStatus.CAMERA_PERMISSION_DENIED, null);

		}
		catch(Exception e) {
			ErrorReporter.report(e);
			endSession(ZoomSessionStatus.UNKNOWN_INTERNAL_ERROR, null);
		}
	}

	/*
	* Ends the session when the activity loses focus or is paused.
	*/
	@Override
	final synchronized void onContextSwitch() {
		// Passing false stops frame processing now and moves the processor shutdown to a
		// background thread.
		stopFrameCapture(false);
		// In ID scan mode the face result is already settled, so its status is kept and the
		// interruption is reported as the ID scan status.
		if (isIdScanMode) {
			endSession(sessionResult.getStatus(), ZoomIDScanStatus.CONTEXT_SWITCH);
		} else if (sessionStarted) {
			if (zoomCaptureFragment != null) {
				zoomCaptureFragment.onContextSwitch();
			}
			// The capture fragment is told first, then the ending is handed to an AiClosure task
			// on the serial executor, so it is ordered after work already queued there, such as
			// the startup task from onCreate.
			new AiClosure(new Runnable() {
				@Override
				public final void run() {
					ZoomSessionActivityImpl.this.endSession(ZoomSessionStatus.CONTEXT_SWITCH, null);
				}
			}).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
		} else {
			endSession(ZoomSessionStatus.CONTEXT_SWITCH, null);
		}
	}

	/**
	 * Same flow as onUserCancel for the face step, but it always reports
	 * USER_CANCELLED_VIA_CLICKABLE_READY_SCREEN_SUBTEXT and has no ID scan branch.
	 */
	final void handleUserCancel() {
		stopFrameCapture(false);
		if (handler != null) {
			handler.removeCallbacks(null);
		}
		if (sessionStarted) {
			if (zoomCaptureFragment != null) {
				zoomCaptureFragment.onUserCancel();
			}
			new AiClosure(new Runnable() {
				@Override
				public final void run() {
					ZoomSessionActivityImpl.this.endSession(ZoomSessionStatus.USER_CANCELLED_VIA_CLICKABLE_READY_SCREEN_SUBTEXT, null);
				}
			}).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
		} else {
			endSession(ZoomSessionStatus.USER_CANCELLED_VIA_CLICKABLE_READY_SCREEN_SUBTEXT, null);
		}
	}

	/**
	 * Builds the session in a fixed order: window flags and theme, view lookups, custom back
	 * button, guidance image resolution, SDK status check, branding, overlay, frame sizing, the
	 * startup task, then routing. Any failed check calls endSession and returns, so the later
	 * steps never run. Camera and internal errors map to their own statuses; any other Throwable
	 * maps to UNKNOWN_INTERNAL_ERROR.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected synchronized void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no face map processor there is nothing to hand a result to, so the activity cancels
		// before inflating any layout.
		if (ZoomSessionActivity.faceMapProcessor == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Lets the window draw its own status bar background on Lollipop and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		// FLAG_SECURE is skipped for debuggable builds or when the launching Intent sets the
		// opt-out extra.
		final boolean debuggableModeDetected = ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		final boolean disableSecureWindowFlag = getIntent().getBooleanExtra("ZoomSDK.disableSecureWindow", false);
		// Block screenshots and screen recordings unless the app is debuggable or the caller opted out.
		if(!debuggableModeDetected && !disableSecureWindowFlag)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		// setTheme must come before setContentView so the layout inflates with the custom theme; 0
		// means no theme was configured.
		if(ZoomCustomization.activityThemeId != 0)
			setTheme(ZoomCustomization.activityThemeId);
		serverSessionToken = getIntent().getStringExtra("zoom.serverSessionToken");
		if(serverSessionToken == null)
			serverSessionToken = "";
		setContentView(R.layout.zoom_enroll_activity);
		signupContainerId = R.id.signupContainer;
		// Created before any check can fail, so every later result, including early errors,
		// carries a metrics object.
		biometricMetrics = new ZoomFaceBiometricMetrics();
		zoomFrameShadowView = findViewById( R.id.zoomFrameShadowView);
		outerContainer = findViewById( R.id.outerContainer);
		cameraContainer = findViewById( R.id.cameraContainer);
		signupContainer = findViewById( R.id.signupContainer);
		borderCover = findViewById( R.id.borderCover);
		subZoomFrame = findViewById( R.id.subZoomFrame);
		brandingLogoContainer = findViewById( R.id.brandingLogoContainer);
		findViewById( R.id.zoomSessionLayout);
		// ID SCAN
		idScanTypeLayout = findViewById( R.id.idScanTypeLayout);
		idScanCameraLayout = findViewById( R.id.idScanCameraLayout);
		idCaptureFrameView = findViewById( R.id.idCaptureFrameView);
		idScanReviewInstructionsText = findViewById( R.id.idScanReviewInstructionsText);
		idScanInstructionsText = findViewById( R.id.idScanCaptureInstructionsText);
		tapToFocusMessageText = findViewById( R.id.tapToFocusMessageText);
		reviewImageView = findViewById( R.id.reviewImageView);
		takePictureButton = findViewById( R.id.takePictureButton);
		retakePictureButton = findViewById( R.id.retakePictureButton);
		acceptPictureButton = findViewById( R.id.acceptPictureButton);
		shutterEffectContainer = findViewById( R.id.shutterEffectContainer);
		reviewButtonsContainer = findViewById( R.id.reviewButtonsContainer);
		flashButton = findViewById( R.id.flashButton);
		idScanLayout = findViewById( R.id.idScanLayout);
		idScanCameraContainer = findViewById( R.id.idScanCameraContainer);
		idScanInterfaceLayout = findViewById( R.id.idScanInterfaceLayout);
		idScanCancelButton = findViewById( R.id.idScanCancelButton);
		passportButton = findViewById( R.id.passportButton);
		photoIdButton = findViewById( R.id.photoIdButton);
		idScanSelectionHeader = findViewById( R.id.idScanSelectionHeader);
		idScanSelectionBrandingImage = findViewById( R.id.idScanSelectionBrandingImage);
		idScanSelectionButtonLayout = findViewById( R.id.idScanSelectionButtonLayout);
		idScanInterfaceButtonLayout = findViewById( R.id.idScanInterfaceButtonLayout);
		idScanTypeLayoutBackground = findViewById( R.id.idScanTypeLayoutBackground);
		idScanTypeLayoutContent = findViewById( R.id.idScanTypeLayoutContent);
		idScanSelectionBrandingLayout = findViewById( R.id.idScanSelectionBrandingImageLayout);
		idScanCameraTransitionView = findViewById( R.id.idScanCameraTransitionView);

		// The custom back button is used only when the location is CUSTOM and a rectangle is
		// given; it starts fully transparent.
		if (ZoomSDK.currentCustomization.cancelButtonCustomization.location == ZoomCancelButtonCustomization.ButtonLocation.CUSTOM &&
				ZoomSDK.currentCustomization.cancelButtonCustomization.customLocation != null) {
			customBackButton = findViewById(R.id.customLocationBackButton);
			customBackButton.setAlpha(0);
			customBackButton.setVisibility(View.VISIBLE);
			final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The rectangle's left and top become start and top margins, and its right and bottom
			// are used as width and height, each converted from dp; for example left 16 at density
			// 3 gives a 48 px start margin.
			layoutParams.setMarginStart((int) SdkUtils.dpToPx(ZoomSDK.currentCustomization.cancelButtonCustomization.customLocation.left));
			layoutParams.topMargin = (int) SdkUtils.dpToPx(ZoomSDK.currentCustomization.cancelButtonCustomization.customLocation.top);
			layoutParams.width = (int)SdkUtils.dpToPx(ZoomSDK.currentCustomization.cancelButtonCustomization.customLocation.right);
			layoutParams.height =  (int)SdkUtils.dpToPx(ZoomSDK.currentCustomization.cancelButtonCustomization.customLocation.bottom);
			customBackButton.setLayoutParams(layoutParams);
			if(ZoomSDK.currentCustomization.cancelButtonCustomization.customImage != 0)
				customBackButton.setImageDrawable(ContextCompat.getDrawable(this, ThemeHelper.cancelImage()));
			// Dims to 40 percent on press. A release inside the button's bounds, with 10 px of
			// slack beyond its right and bottom edges, disables the button and finishes; a cancel
			// or a move outside restores full opacity. Returning true consumes every event, so no
			// click listener fires.
			customBackButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public final boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN) {

						customBackButton.setAlpha((float)0.40);
					} else if(event.getAction() != MotionEvent.ACTION_CANCEL && !(event.getX() < 0) && !(event.getX() > (customBackButton.getWidth() + customBackButton.getLeft() + 10)) && !(event.getY() < 0) && !(event.getY() > (customBackButton.getHeight() + customBackButton.getTop() + 10))) {
						if(event.getAction() == MotionEvent.ACTION_UP) {

							customBackButton.setAlpha((float)1.0);
							customBackButton.setEnabled(false);
							// Priority on release: a pending status first, then a denied camera
							// permission, then an ordinary on-screen cancel (not the hardware
							// button).
							if(pendingSessionStatus != null) {
								ZoomSessionActivityImpl.this.finishWithResult(pendingSessionStatus, null);
							} else if(isCameraPermissionDenied()) {
								ZoomSessionActivityImpl.this.dismissPermissionRequest();
								ZoomSessionActivityImpl.this.finishWithResult(ZoomSessionStatus.CAMERA_PERMISSION_DENIED, null);
							} else {
								ZoomSessionActivityImpl.this.onUserCancel(false);
							}
						}
					} else {
						customBackButton.setAlpha((float)1.0);
					}
					return true;
				}
			});
		}

		// The inner try maps camera and internal exceptions to specific statuses; the outer one
		// turns anything else into UNKNOWN_INTERNAL_ERROR.
		try {
			try {
				// The guidance fonts are copied into the static Fonts holder that other screens
				// read.
				Fonts.subtextFont = ZoomSDK.currentCustomization.guidanceCustomization.subtextFont;
				Fonts.buttonFont = ZoomSDK.currentCustomization.guidanceCustomization.buttonFont;
				Fonts.headerFont = ZoomSDK.currentCustomization.guidanceCustomization.headerFont;
				DeviceInfo.init(this);
				this.backgroundCover = findViewById(R.id.backgroundCover);
				this.backgroundCover.setAlpha(0);
				// A background color of 0 means none was configured, so the bundled shadow color
				// is used.
				if(ZoomSDK.currentCustomization.frameCustomization.backgroundColor == 0)
					this.backgroundCover.setBackgroundColor(getResources().getColor(R.color.zoom_outline_shadow_dark));
				else
					this.backgroundCover.setBackgroundColor(ZoomSDK.currentCustomization.frameCustomization.backgroundColor);

				backgroundColorView = findViewById( R.id.backgroundColor);
				ThemeHelper.applyBackgroundColor(findViewById( R.id.backgroundColor));
				introLogo = findViewById( R.id.zoomIntroLogo);
				ThemeHelper.loadIntroLogo(this, introLogo.getDrawable());
				FrameProcessor.init();
				// The shared handler is created here; handleUserCancel, onUserCancel and onDestroy
				// clear its callbacks.
				handler = new Handler();
				// Resolve guidance images, falling back to the bundled defaults.
				final int retryScreenIdealImageResource = ThemeHelper.retryIdealImage(this);
				final int cameraWarningImageResource = ThemeHelper.cameraPermissionImage(this);
				int brandingLogoResource;
				// Each image comes from the customization first, then from an app drawable looked
				// up by name, then from the bundled default; getIdentifier returns 0 when a name
				// is not found.
				if (ZoomSDK.currentCustomization.brandingCustomization.brandingImage != 0) {
					brandingLogoResource = ZoomSDK.currentCustomization.brandingCustomization.brandingImage;
				} else {
					brandingLogoResource = getResources().getIdentifier("zoom_your_app_logo", "drawable", this.getPackageName());
					if (brandingLogoResource == 0)
						brandingLogoResource = R.drawable.zoom_internal_your_app_logo;
				}
				int cancelButtonImage;
				if (ZoomSDK.currentCustomization.cancelButtonCustomization.customImage != 0) {
					cancelButtonImage = ZoomSDK.currentCustomization.cancelButtonCustomization.customImage;
				} else {
					cancelButtonImage = getResources().getIdentifier("zoom_cancel", "drawable", this.getPackageName());
					if (cancelButtonImage == 0)
						cancelButtonImage = R.drawable.zoom_internal_cancel;
				}
				// A needed image that is still 0 fails the session: the cancel image unless the
				// button is disabled, the permission and branding images when a face map processor
				// exists, and the retry image when the retry screen is shown.
				boolean missingImageResources = false;
				if(ZoomSDK.currentCustomization.cancelButtonCustomization.location != ZoomCancelButtonCustomization.ButtonLocation.DISABLED) {
					if (cancelButtonImage == 0)
						missingImageResources = true;
				}
				if(ZoomSessionActivity.faceMapProcessor != null) {
					if (cameraWarningImageResource == 0 || brandingLogoResource == 0)
						missingImageResources = true;
				}
				if(ZoomSDK.currentCustomization.showRetryScreen) {
					if (retryScreenIdealImageResource == 0)
						missingImageResources = true;
				}
				// Returns before the resolved ids are written back, so the customization is left
				// untouched when images are missing.
				if(missingImageResources) {
					endSession(ZoomSessionStatus.MISSING_GUIDANCE_IMAGES, null);
					return;
				}
				// Resolved ids are stored back into the shared customization so later screens read
				// ready-to-use resource ids.
				ZoomSDK.currentCustomization.guidanceCustomization.retryScreenIdealZoomImage = retryScreenIdealImageResource;
				ZoomSDK.currentCustomization.guidanceCustomization.cameraPermissionsScreenImage = cameraWarningImageResource;
				ZoomSDK.currentCustomization.brandingCustomization.brandingImage = brandingLogoResource;
				ZoomSDK.currentCustomization.cancelButtonCustomization.customImage = cancelButtonImage;
				// The ID scan images use the same three-step lookup; only the two torch images are
				// required, and the selection branding image may stay 0.
				if(ZoomSessionActivity.idScanProcessor != null) {
					int selectionBrandingImageResource = ZoomSDK.currentCustomization.idScanCustomization.selectionScreenBrandingImage != 0
							? ZoomSDK.currentCustomization.idScanCustomization.selectionScreenBrandingImage
							: getResources().getIdentifier("zoom_branding_logo_id_check", "drawable", this.getPackageName()) != 0
							? getResources().getIdentifier("zoom_branding_logo_id_check", "drawable", this.getPackageName())
							: getResources().getIdentifier("zoom_internal_branding_logo_id_check", "drawable", this.getPackageName());
					int activeTorchButtonImage = ZoomSDK.currentCustomization.idScanCustomization.activeTorchButtonImage != 0
							? ZoomSDK.currentCustomization.idScanCustomization.activeTorchButtonImage
							: getResources().getIdentifier("zoom_active_torch", "drawable", this.getPackageName()) != 0
							? getResources().getIdentifier("zoom_active_torch", "drawable", this.getPackageName())
							: getResources().getIdentifier("zoom_internal_active_torch", "drawable", this.getPackageName());
					int inactiveTorchButtonImage = ZoomSDK.currentCustomization.idScanCustomization.inactiveTorchButtonImage != 0
							? ZoomSDK.currentCustomization.idScanCustomization.inactiveTorchButtonImage
							: getResources().getIdentifier("zoom_inactive_torch", "drawable", this.getPackageName()) != 0
							? getResources().getIdentifier("zoom_inactive_torch", "drawable", this.getPackageName())
							: getResources().getIdentifier("zoom_internal_inactive_torch", "drawable", this.getPackageName());

					if (activeTorchButtonImage == 0 || inactiveTorchButtonImage == 0) {
						endSession(ZoomSessionStatus.MISSING_GUIDANCE_IMAGES, null);
						return;
					}
					ZoomSDK.currentCustomization.idScanCustomization.selectionScreenBrandingImage = selectionBrandingImageResource;
					ZoomSDK.currentCustomization.idScanCustomization.activeTorchButtonImage = activeTorchButtonImage;
					ZoomSDK.currentCustomization.idScanCustomization.inactiveTorchButtonImage = inactiveTorchButtonImage;
				}
				// Abort the session unless the SDK is initialized.
				final ZoomSDKStatus currentZoomSDKStatus = ZoomSDK.getStatus(this);
				if(currentZoomSDKStatus != ZoomSDKStatus.INITIALIZED) {
					switch (currentZoomSDKStatus) {
					case INVALID_DEVICE_LICENSE_KEY_IDENTIFIER:
						endSession(ZoomSessionStatus.NON_PRODUCTION_MODE_LICENSE_INVALID, null);
						return;
					case NETWORK_ISSUES:
						endSession(ZoomSessionStatus.NON_PRODUCTION_MODE_NETWORK_REQUIRED, null);
						return;
					case GRACE_PERIOD_EXCEEDED:
						endSession(ZoomSessionStatus.GRACE_PERIOD_EXCEEDED, null);
						return;
					case DEVICE_LOCKED_OUT:
						endSession(ZoomSessionStatus.LOCKED_OUT, null);
						return;
					case ENCRYPTION_KEY_INVALID:
						endSession(ZoomSessionStatus.ENCRYPTION_KEY_INVALID, null);
						return;
					case DEVICE_IN_LANDSCAPE_MODE:
						endSession(ZoomSessionStatus.LANDSCAPE_MODE_NOT_ALLOWED, null);
						return;
					case DEVICE_IN_REVERSE_PORTRAIT_MODE:
						endSession(ZoomSessionStatus.REVERSE_PORTRAIT_NOT_ALLOWED, null);
						return;
					default:
						Log.i("ZoomSDK", "Couldn't start session with status: " + currentZoomSDKStatus.name());
						endSession(ZoomSessionStatus.UNKNOWN_INTERNAL_ERROR, null);
						return;
					}
				}
				/* *************************************************************************************************
				 * SET UP BRANDING LOGO
				 * *************************************************************************************************
				 */

				brandingLogoBottom = findViewById( R.id.brandingLogoBottom);
				// The frame starts transparent, like the other frame views hidden in
				// routeToNextScreen.
				subZoomFrame.setAlpha(0);
				if (ZoomSDK.currentCustomization.brandingCustomization.brandingImage != 0 && ZoomSDK.currentCustomization.brandingCustomization.showBrandingImage) {
					brandingLogoBottom.setImageDrawable(ContextCompat.getDrawable(this, ZoomSDK.currentCustomization.brandingCustomization.brandingImage));
					brandingLogoBottom.setVisibility(LinearLayout.VISIBLE);
					// On large and extra-large screens the logo is capped at 50 dp tall and pinned
					// to the top with a 20 dp margin.
					if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
						brandingLogoContainer.setWeightSum(1);
						brandingLogoBottom.setMaxHeight((int) SdkUtils.dpToPx(50));
						LinearLayout.LayoutParams logoLayoutParameters = (LinearLayout.LayoutParams) brandingLogoBottom.getLayoutParams();
						logoLayoutParameters.topMargin = (int) SdkUtils.dpToPx(20);
						logoLayoutParameters.gravity = Gravity.TOP;
						brandingLogoBottom.setLayoutParams(logoLayoutParameters);
						brandingLogoBottom.requestLayout();
						brandingLogoContainer.requestLayout();
					}
				}
				/* *************************************************************************************************
				 * SET UP OVERLAY VIEW
				 * *************************************************************************************************
				 */
				overlayView = findViewById( R.id.overlayBackgroundView);
				overlayView.setAlpha(0);
				ThemeHelper.applyOverlayColor(overlayView);
				// The frame processor is created before routing, because startCameraSetup attaches
				// it to the camera controller.
				frameProcessor = FrameProcessor.create(this);
				CameraController.checkCameraAvailability(this);
				/*
				 * When no size ratio is set, pick one that fits the frame's width and the available
				 * screen height.
				 */
				final ZoomCustomization customization = ZoomSDK.currentCustomization;
				// A sizeRatio of -1 means unset, so a ratio is chosen: 0.88 of screen width, or
				// 0.94 when DeviceInfo.aspectRatio() is below 1.4, capped at 340 dp wide, then
				// reduced if the resulting frame is taller than the space left after margins and
				// system bars.
				if(Float.compare(customization.frameCustomization.sizeRatio, -1) == 0) {
					final ZoomFrameCustomization frameCustomization = customization.frameCustomization;
					final DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
					float width = (float) dm.widthPixels;
					float height = (float) dm.heightPixels;
					float defaultRatio = 0.88f;
					if (DeviceInfo.aspectRatio() < 1.4)
						defaultRatio = 0.94f;
					float newWidth = width*defaultRatio;
					// For example, on a 1440 px wide screen at density 2 the cap is 680 px; 0.88 ×
					// 1440 = 1267 exceeds it, so defaultRatio becomes 680 / 1440 = 0.472.
					float widthCap = (340 *dm.density); // 340dp * pixelsPerDp
					if(newWidth > widthCap) {
						defaultRatio = widthCap/width;
						newWidth = widthCap;
					}
					int statusBarHeight;
					int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
					if (resourceId > 0) {
						statusBarHeight = Resources.getSystem().getDimensionPixelSize(resourceId);
					}
					else
						statusBarHeight = 0;
					int navBarHeight;
					resourceId = Resources.getSystem().getIdentifier("navigation_bar_height", "dimen", "android");
					if (resourceId > 0)
						navBarHeight = Resources.getSystem().getDimensionPixelSize(resourceId);
					else
						navBarHeight = 0;
					// The frame height is the aspect ratio times the frame width.
					float newHeight = DeviceInfo.aspectRatio() * newWidth;
					// Example: height 2160, density 3, navigation bar 126 and status bar 72 leave
					// 2160 − 90 − 10 − 126 − 72 = 1862 px.
					float heightAvailable = (height - dm.density*10f*3f /*top, middle and bottom margins*/ - 10.0f /* minimum margin */ - (float) navBarHeight - (float) statusBarHeight);
					// Continuing the example with width 1080 and aspect ratio 2.0: 0.88 × 1080 =
					// 950.4 and a height of 1900.8 exceeds 1862, so sizeRatio = 1862 / (2.0 ×
					// 1080) = 0.862.
					frameCustomization.sizeRatio = newHeight > heightAvailable ? heightAvailable / (DeviceInfo.aspectRatio() * width) : defaultRatio;
				}
				// -1 marks an unset value; the default 10 is used as raw pixels in the margins
				// below.
				if(customization.frameCustomization.topMargin == -1) // The topMargin has not been set
					customization.frameCustomization.topMargin = 10;
				if(customization.ovalCustomization.topMargin == -1)
					customization.ovalCustomization.topMargin = -1;
				// The default offset is the progress stroke width plus the progress offset.
				if(customization.progressCustomization.progressRadialOffset == -1)
					customization.progressCustomization.progressRadialOffset = (ThemeHelper.progressStrokeWidth()+ThemeHelper.progressOffset());
				ZoomSDK.currentCustomization = customization;
				// ID scan views are styled only when an ID scan processor is registered.
				if (ZoomSessionActivity.idScanProcessor != null)
					applyCustomization();
				SessionFeedback.begin(this, FeedbackEvent.SESSION_START, activityCheckRunnable);
				// Runs on the serial executor, the same queue later used for session endings, so
				// those run after it.
				ZoomSessionActivityImplClosure36 startupTask = new ZoomSessionActivityImplClosure36();
				new AiClosure(startupTask).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);

				/* *************************************************************************************************
				 * HANDLE RESIZING OF ELEMENTS
				 * *************************************************************************************************
				 */
				int borderWidth = (int)(SdkUtils.dpToPx(ThemeHelper.frameBorderWidth()) * ZoomSDK.currentCustomization.frameCustomization.sizeRatio);
				int topMargin = ZoomSDK.currentCustomization.frameCustomization.topMargin;
				// With a ratio of 1 or more the layout keeps its XML sizes and frameWidth and
				// frameHeight stay 0.
				if(ZoomSDK.currentCustomization.frameCustomization.sizeRatio < 1) {
					final float widthHeightRatio = CameraController.previewAspectRatio(this);
					final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
					// Frame height follows the camera preview's proportions; with width 1080 and a
					// preview ratio of 1.333, fakeWideHeight is 1440 and ratio 0.862 gives a 931 ×
					// 1241 frame centered with (1080 − 931) / 2 = 74 px side margins.
					final int fakeWideHeight = (int)((double)Resources.getSystem().getDisplayMetrics().widthPixels*widthHeightRatio);
					final float sizeRatio = ZoomSDK.currentCustomization.frameCustomization.sizeRatio;
					final float screenWidthPixels = screenWidth;
					frameWidth = sizeRatio * screenWidthPixels;
					frameHeight = fakeWideHeight*sizeRatio;
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)frameWidth, (int)frameHeight);
					layoutParams.setMargins((int)(screenWidthPixels-frameWidth)/2, borderWidth/2+topMargin, (int)(screenWidthPixels-frameWidth)/2, 0);
					outerContainer.setLayoutParams(layoutParams);
					// The border cover is the frame plus one border width and sits at topMargin,
					// while the frame sits half a border lower, so the stroke surrounds the frame
					// evenly.
					RelativeLayout.LayoutParams borderLayoutParams = new RelativeLayout.LayoutParams((int)frameWidth+borderWidth, (int)frameHeight+borderWidth);
					borderLayoutParams.setMargins((int)(screenWidthPixels-(frameWidth+(float)borderWidth))/2, topMargin, (int)(screenWidthPixels-(frameWidth+(float)borderWidth))/2, 0);
					borderCover.setLayoutParams(borderLayoutParams);
					// The shadow view's parent gets the same size and position as the border
					// cover.
					RelativeLayout parentWithShadow = (RelativeLayout)zoomFrameShadowView.getParent();
					parentWithShadow.setLayoutParams(borderLayoutParams);
					layoutParams = new RelativeLayout.LayoutParams((int)frameWidth, (int)frameHeight);
					layoutParams.setMargins(0, 0, 0, 0);
					cameraContainer.setLayoutParams(layoutParams);
					idScanCameraContainer.setLayoutParams(layoutParams);
					layoutParams = new RelativeLayout.LayoutParams((int)frameWidth, (int)frameHeight);
					layoutParams.setMargins(0, 0, 0, 0);
					signupContainer.setLayoutParams(layoutParams);
					GradientDrawable gd = new GradientDrawable();
					// A corner radius of -1 means the default of 20, which is scaled by screen
					// width over 340 dp, by the aspect ratio over 16:9 and by sizeRatio.
					float rectangularCornerRadius = (ZoomSDK.currentCustomization.frameCustomization.cornerRadius == -1) ? 20 : ZoomSDK.currentCustomization.frameCustomization.cornerRadius;
					float scalingRatioVSWidth = DeviceInfo.aspectRatio()/1.7777778f;
					float radius = SdkUtils.dpToPx(Math.round(rectangularCornerRadius * (Resources.getSystem().getDisplayMetrics().widthPixels / SdkUtils.dpToPx(340) * scalingRatioVSWidth))) * sizeRatio;
					// Square corners unless the camera check passes and no ID scan follows.
					try {
						// Corners stay square when CameraController.isSupported reports false or
						// an ID scan follows; if that check throws, the computed radius is kept.
						if (!CameraController.isSupported(this) || ZoomSessionActivity.idScanProcessor != null)
							radius = 0;
					} catch (Exception e) {
						ErrorReporter.report(e);
					}
					gd.setCornerRadius(radius);
					final int outlineColor = ThemeHelper.resolveColor(this, ZoomSDK.currentCustomization.frameCustomization.borderColor);
					gd.setStroke(borderWidth, outlineColor);
					outerContainer.setBackground(gd);
					borderCover.setBackground(gd);
					// Clipping to the background outline rounds the camera preview's corners; the
					// shadow view draws the same shape with elevation but is not clipped.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						outerContainer.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
						outerContainer.setClipToOutline(true);
						GradientDrawable frameBorder = new GradientDrawable();
						frameBorder.setCornerRadius(radius);
						frameBorder.setStroke(borderWidth, outlineColor);
						// In lighting mode -1 is passed to resolveColor in place of the guidance
						// background colors.
						frameBorder.setColor(ThemeHelper.resolveColor(this, !ZoomSDK.lightingModeActive ? ZoomSDK.currentCustomization.guidanceCustomization.backgroundColors : -1));
						zoomFrameShadowView.setBackground(frameBorder);
						zoomFrameShadowView.setElevation(SdkUtils.dpToPx(ZoomSDK.currentCustomization.frameCustomization.elevation));
						zoomFrameShadowView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
						zoomFrameShadowView.setClipToOutline(false);
						zoomFrameShadowView.requestLayout();
					}
				}
				// Without permission the camera is built later in onRequestPermissionsResult.
				if (getPermissionStatus() == BaseSessionActivity.Code.GRANTED) {
					startCameraSetup();
				}
				routeToNextScreen();
			} catch (CameraException e) {
				ErrorReporter.report(e);
				Log.e("ZoomSDK", "Camera error: " + e.getMessage());
				endSession(ZoomSessionStatus.CAMERA_INITIALIZATION_ISSUE, null);
				return;
			} catch (InternalException e) {
				ErrorReporter.report(e);
				Log.e("ZoomSDK", "Unknown error: " + e.getMessage());
				endSession(ZoomSessionStatus.UNKNOWN_INTERNAL_ERROR, null);
				return;
			}
			// Runs only when the inner try completed; a failure here is printed and leaves
			// cameraAvailable false.
			try {
				cameraAvailable = CameraController.isSupported(this);
			} catch (CameraException e) {
				e.printStackTrace();
			}
		} catch (final Throwable e) {
			ErrorReporter.report(e);
			endSession(ZoomSessionStatus.UNKNOWN_INTERNAL_ERROR, null);
		}
	}

	/**
	 * Ignored once the session has ended. With the permission denied, the activity finishes
	 * directly; otherwise it is a hardware-button cancel.
	 */
	@Override
	public synchronized void onBackPressed() {
		if(isSessionEnded())
			return;

		if(isCameraPermissionDenied()) {
			dismissPermissionRequest();
			finishWithResult(ZoomSessionStatus.CAMERA_PERMISSION_DENIED, null);
		}
		else
			onUserCancel(true);
	}

	/**
	 * When finishing, the camera release is posted to the front of the handler queue so it runs
	 * before other pending work. Otherwise leaving the activity ends the session as a context
	 * switch, which is skipped while isCameraPermissionDenied() is true.
	 */
	@Override
	protected synchronized void onPause() {
		super.onPause();
		if (isFinishing()) {
			handler.postAtFrontOfQueue(new Runnable() {
				@Override
				public final void run() {
					releaseCamera();
				}
			});
			return;
		}
		if (!isCameraPermissionDenied())
			onContextSwitch();
	}

	@Override
	protected synchronized void onResume() {
		super.onResume();
	}

	/**
	 * Focus loss always ends an ID scan; during the face step it does so only when the permission
	 * is not denied and the activity is not already finishing.
	 */
	@Override
	public synchronized void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus) {
			if (isIdScanMode) {
				onContextSwitch();
				return;
			}
			if (!isCameraPermissionDenied() && !isFinishing())
				onContextSwitch();
		}
	}

	/**
	 * Passing true shuts the frame processor down inline, so nothing keeps processing after the
	 * activity stops.
	 */
	@Override
	protected synchronized void onStop() {
		super.onStop();
		stopFrameCapture(true);
		releaseCamera();
	}

	/**
	 * Clears the ID scan timeout, resets lighting mode, runs cleanup chosen by processingState,
	 * turns the torch off for ID scans, clears the shared handler, restores brightness and
	 * releases the camera.
	 */
	@Override
	protected synchronized void onDestroy() {
		super.onDestroy();
		if (idScanTimeoutHandler != null) {
			idScanTimeoutHandler.removeCallbacksAndMessages(null);
			idScanTimeoutHandler = null;
		}
		ZoomSDK.lightingModeActive = false;
		if (processingState == PhoenixProcessingState.PRE_SESSION_STARTED) {
			x.a(true);
		}
		else if (processingState == PhoenixProcessingState.ZOOM_SESSION_STARTED) {
			x.e(true);
		}
		processingState = PhoenixProcessingState.NOT_STARTED;

		if(ZoomSessionActivity.idScanProcessor != null) {
			if(cameraManager != null) {
				cameraManager.setTorch(false);
			}
			torchOn = false;
		}
		if(handler != null)
			handler.removeCallbacksAndMessages(null);

		// Restore the brightness that was in place before the session.
		if (brightnessAnimator != null && ZoomSDK.currentCustomization.adjustScreenBrightness) {
			if (readScreenBrightness() != originalBrightness) {
				shortBrightnessAnimation = true;
				animateBrightness(readScreenBrightness(), originalBrightness, 0);
				new Handler().postDelayed(new Runnable() {
					@Override
					public final void run() {
						if (brightnessAnimator != null) {
							brightnessAnimator.cancel();
							brightnessAnimator.removeAllUpdateListeners();
						}
					}
				}, 800);
			}
		}
		releaseCamera();
		zoomCaptureFragment = null;
	}

	/**
	 * The button is disabled and a closure is posted to run after 1000 ms, which keeps rapid taps
	 * from toggling the torch repeatedly. The active icon comes from the low-light customization
	 * when it defines one.
	 */
	public void onFlashButtonPressed(View view) {
		view.setEnabled(false);
		view.postDelayed(new ZoomSessionActivityImplClosure24(view), 1000);
		torchOn = !torchOn;
		if (torchOn) {
			int torchOnResource =
					ZoomSDK.hasLowLightCustomization() && ZoomSDK.lowLightCustomization.idScanCustomization.activeTorchButtonImage != 0
							? ZoomSDK.lowLightCustomization.idScanCustomization.activeTorchButtonImage
							: ZoomSDK.currentCustomization.idScanCustomization.activeTorchButtonImage;
			flashButton.setImageResource(torchOnResource);
		}
		else {
			flashButton.setImageResource(ThemeHelper.inactiveTorchImage());
		}
		cameraManager.setTorch(torchOn);
	}

	/**
	 * Idempotent: after the first call cameraManager is null and later calls do nothing.
	 */
	private synchronized void releaseCamera() {
		if(cameraManager != null) {
			cameraManager.release();
			cameraManager = null;
		}
	}

	/**
	 * Shows the pre-enrollment screen when it is configured or the camera permission is missing;
	 * otherwise it starts capture, or shows the version warning first in non-production mode. In
	 * every case it then hides the frame views and posts a closure 400 ms later.
	 */
	private synchronized void routeToNextScreen() {
		final BaseSessionActivity.Code permissionsStatus = getPermissionStatus();
		if(ZoomSDK.currentCustomization.showPreEnrollmentScreen || permissionsStatus != BaseSessionActivity.Code.GRANTED) {
			x.d();
			// When brightness adjustment is on, the current value is saved for onDestroy; above
			// 0.7 it is lowered to 0.6, e.g. 0.9 animates to 0.6 over 1500 ms, and because
			// brightnessRampStarting is set the animation does not loop.
			if (ZoomSDK.currentCustomization.adjustScreenBrightness) {
				originalBrightness = readScreenBrightness();
				if (originalBrightness > 0.70000005f) {
					brightnessRampStarting = true;
					animateBrightness(originalBrightness, .6f, 0);
				}
			}
			// The preview starts only when permission is already granted; a null camera at that
			// point ends the session.
			if(permissionsStatus == BaseSessionActivity.Code.GRANTED) {
				if (cameraManager == null) {
					ErrorReporter.report(new Throwable("Zoom started when camera has been cleaned up or never initialized"));
					endSession(ZoomSessionStatus.UNKNOWN_INTERNAL_ERROR, null);
					return;
				}
				cameraManager.startPreview();
			}

			// Show the pre-enrollment screen for the current permission state.
			final PreEnrollFragment preEnrollmentFragment = new PreEnrollFragment();
			final Bundle arguments = new Bundle();
			// The permission status is passed as its enum ordinal.
			arguments.putInt("PERMISSIONS_STATUS", permissionsStatus.ordinal());
			preEnrollmentFragment.setArguments(arguments);
			this.preEnrollFragment = preEnrollmentFragment;
			getFragmentManager().beginTransaction().replace(signupContainerId, this.preEnrollFragment, "PRE_ENROLL").commit();
		}
		else {
			// The version warning is skipped when the host package name contains the hard-coded
			// string.
			if (NonProductionMode.hasVersionWarning() && NonProductionMode.isActive(this) && !getPackageName().contains("com.jalvolia.zoomlogin")) {
				final VersionWarningFragment fragment = new VersionWarningFragment();
				getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).replace(signupContainerId, fragment, "VersionWarningZoom").commit();
			} else {
				startZoomSession();
			}
		}

		// Every frame view is made transparent and the camera container is removed from layout
		// before the delayed closure runs.
		cameraContainer.setVisibility(View.GONE);
		cameraContainer.setAlpha(0);
		zoomFrameShadowView.setAlpha(0);
		overlayView.setAlpha(0);
		signupContainer.setAlpha(0);
		outerContainer.setAlpha(0);
		borderCover.setAlpha(0);
		final Handler freezeTimeHandler = new Handler(Looper.getMainLooper());
		freezeTimeHandler.postDelayed(new ZoomSessionActivityImplClosure38(this, freezeTimeHandler), 400);
	}

	@Override
	final void onReadyToStart() {
		if (NonProductionMode.hasVersionWarning() && NonProductionMode.isActive(this) && !getPackageName().contains("com.jalvolia.zoomlogin")) {
			final VersionWarningFragment fragment = new VersionWarningFragment();
			getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).replace(signupContainerId, fragment, "VersionWarningZoom").commit();
			return;
		}
		startZoomSession();
	}

	@Override
	final void onVersionWarningDismissed() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public final void run() {
				VersionWarningFragment fragment = (VersionWarningFragment) getFragmentManager().findFragmentByTag("VersionWarningZoom");
				if (fragment != null) {
					getFragmentManager().beginTransaction().remove(fragment).commit();
				}
			}
		}, 500);
		startZoomSession();
	}

	/**
	 * A window value below 0 means the window follows the system setting. In automatic mode the
	 * raw "screen_auto_brightness_adj" value is returned; otherwise the 0–255 system level is
	 * scaled, e.g. 204 / 255 = 0.8. A missing setting gives 0.5.
	 */
	private float readScreenBrightness() {
		float brightnessValue = getWindow().getAttributes().screenBrightness;
		if (brightnessValue < 0) {
			try {
				if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
					try {
						return Settings.System.getFloat(getContentResolver(), "screen_auto_brightness_adj");
					} catch (Settings.SettingNotFoundException e) {
						// Fall back to the manual brightness level.
					}
				}
				return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
			} catch (Settings.SettingNotFoundException e) {
				brightnessValue = .5f;
			}
		}

		return brightnessValue;
	}

	/**
	 * Returns at once if the session has ended and fails with UNKNOWN_INTERNAL_ERROR if no camera
	 * exists. Otherwise it starts the preview, starts the lighting ramp at most once per ramp, and
	 * swaps the capture fragment in.
	 */
	final synchronized void startZoomSession() {
		if(isSessionEnded())
			return;

		// The frame processor is started here only when the pre-enrollment screen is configured.
		if(frameProcessor != null && ZoomSDK.currentCustomization.showPreEnrollmentScreen)
			frameProcessor.start();

		if (cameraManager == null) {
			ErrorReporter.report(new Throwable("Zoom started when camera has been cleaned up or never initialized"));
			endSession(ZoomSessionStatus.UNKNOWN_INTERNAL_ERROR, null);
			return;
		}
		cameraManager.startPreview();

		// In lighting mode, brightness animates from 0.8 to 1.0; setting brightnessRampStarted
		// keeps a second call from restarting the ramp, and the end listener then keeps swinging
		// between the two values.
		if (ZoomSDK.lightingModeActive && !brightnessRampStarted) {
			brightnessRampStarted = true;
			brightnessRampStarting = false;
			shortBrightnessAnimation = false;
			animateBrightness(0.8f, 1.0f, 0);
		}

		// Attach the capture fragment and remove the previous screen.
		final FragmentTransaction ft = getFragmentManager().beginTransaction();
		final Handler handler = new Handler();
		// From the pre-enrollment screen, the capture fragment replaces it and the old fragment is
		// faded out and dropped after 800 ms, unless the session has ended by then.
		if(preEnrollFragment != null) {
			ft.replace(signupContainerId, zoomCaptureFragment, "Zoom").commit();
			if(ZoomSDK.currentCustomization.showPreEnrollmentScreen) {
				final FrameBorderView frameView = preEnrollFragment.frameView;
				frameView.postDelayed(new BhClosure(frameView), 800);
			}
			handler.postDelayed(new Runnable() {
				@Override
				public final void run() {
					if(isSessionEnded())
						return;

					getFragmentManager().beginTransaction()
							.setCustomAnimations(0, R.anim.zoom_fade_out)
							.remove(preEnrollFragment)
							.commitAllowingStateLoss();
					preEnrollFragment = null;
				}
			}, 800);
			return;
		}
		// From the guidance fragment, the same 800 ms delayed removal is used, skipped when
		// zoomFragment is still set and the session has ended.
		if (zoomFragment != null) {
			ft
					.replace(signupContainerId, zoomCaptureFragment, "Zoom")
					.commit();
			if (zoomFragment != null && !isFinishing()) {
				if(ZoomSDK.currentCustomization.showPreEnrollmentScreen) {
					final FrameBorderView frameView = zoomFragment.frameView;
					frameView.postDelayed(new BhClosure(frameView), 800);
				}
				handler.postDelayed(new Runnable() {
					@Override
					public final void run() {
						if(zoomFragment != null && isSessionEnded())
							return;

						getFragmentManager().beginTransaction()
								.setCustomAnimations(0, R.anim.zoom_fade_out)
								.remove(zoomFragment)
								.commitAllowingStateLoss();
					}
				}, 800);
			}
		}
		else
			ft
					.setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0)
					.replace(signupContainerId, zoomCaptureFragment, "Zoom")
					.commit();
	}

	// Restart the ID scan inactivity timeout.
	final void restartIdScanTimeout() {
		if (idScanTimeoutHandler != null) {
			idScanTimeoutHandler.removeCallbacksAndMessages(null);
			idScanTimeoutHandler = null;
		}
		idScanTimeoutHandler = new Handler();
		idScanTimeoutHandler.postDelayed(new Runnable() {
			@Override
			public final void run() {
				ZoomSessionActivityImpl.this.finishWithResult(sessionResult.getStatus(), ZoomIDScanStatus.TIMED_OUT);
			}
		}, Math.min(Math.max(ZoomSDK.currentCustomization.timerCustomization.idScanNoInteractionTimeout, 60), 180)*1000);
	}

	// Camera related methods
	private synchronized void startCameraSetup() throws CameraException {
		final CaptureFragment zoomCaptureFragment = new CaptureFragment();
		final Bundle arguments = new Bundle();
		arguments.putString("reason", null);
		zoomCaptureFragment.setArguments(arguments);
		this.zoomCaptureFragment = zoomCaptureFragment;
		cameraManager = CameraController.create(cameraContainer, this, false);
		cameraManager.setFrameProcessor(frameProcessor);
	}

	/**
	 * Reuses the existing camera and gives only a fresh capture fragment; sessionStarted is
	 * cleared so cancels before the next start end the session directly.
	 */
	@Override
	final void restartSession() {
		final CaptureFragment zoomCaptureFragment = new CaptureFragment();
		final Bundle arguments = new Bundle();
		arguments.putString("reason", null);
		zoomCaptureFragment.setArguments(arguments);
		this.zoomCaptureFragment = zoomCaptureFragment;
		sessionStarted = false;
		startZoomSession();
	}

	// Data processing and callbacks
	@SuppressLint("StaticFieldLeak")
	final class FaceMapProcessingTask extends BackgroundTask {

		private byte[] sessionBytes;
		private byte[][] frameBytes;
		private byte[][] resultBytes;
		private ArrayList<ImageData> imageList;
		private ZoomSessionActivityImpl activity;

		FaceMapProcessingTask() {
			super(null);
			activity = ZoomSessionActivityImpl.this;
		}

		@Override
		protected final void onComplete() {
			// Cleared first so the finishWithResult calls that follow are not ignored.
			activity.resultPending = false;
			final ZoomFaceBiometricMetrics biometricMetrics = activity.biometricMetrics;

			// The audit fields stay null when the audit trail is disabled or the session had not
			// started.
			biometricMetrics.setFaceMap(sessionBytes);
			biometricMetrics.setAuditFrames(resultBytes);
			biometricMetrics.setAuditImageData(frameBytes);
			biometricMetrics.setAuditImages(imageList);
			final ZoomSessionResult result = new ZoomSessionResult(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, biometricMetrics);
			result.setAttemptCount(activity.sessionAttempts);
			result.setSessionData(FrameProcessor.sessionData);
			// With a processor, the result is stored and the processor is called with a
			// FaceMapCallback, which later cancels, retries or moves to the ID scan.
			if (ZoomSessionActivity.faceMapProcessor != null) {
				activity.processorNotified = true;
				activity.sessionResult = result;
				ZoomSessionActivity.faceMapProcessor.processZoomSessionResultWhileZoomWaits(result, activity.new FaceMapCallback());
				return;
			}
			activity.finishWithResult(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, null);
		}

		@Override
		final void doWork() {
			try {
				// An encoding failure is only logged, leaving sessionBytes null in the result.
				sessionBytes = PayloadEncoder.encode(x.l());
				activity.biometricMetrics.setFaceMap(sessionBytes);
			}
			catch(Exception e) {
				SdkUtils.logError(e.getMessage());
			}
			if(DeviceInfo.isAuditTrailEnabled() && activity.sessionStarted && activity.biometricMetrics != null) {
				this.resultBytes = x.getAuditFrames();
				this.frameBytes = x.getAuditImages();
				activity.biometricMetrics.setAuditFrames(this.resultBytes);
				activity.biometricMetrics.setAuditImageData(frameBytes);
				this.imageList = SdkUtils.toImages(resultBytes);
				// An empty audit image array leaves faceBitmap unchanged.
				if (frameBytes.length > 0) {
					activity.faceBitmap = BitmapFactory.decodeByteArray(frameBytes[0], 0, frameBytes[0].length);
				}
				activity.biometricMetrics.setAuditImages(imageList);
				final ArrayList<ArrayList<ImageData>> vocVideoFrames = x.getVideoFrames();
				activity.biometricMetrics.setVideoFrames(vocVideoFrames);
			}

			// Capture is stopped and its resources cleared only after the data has been read out.
			if(activity.zoomCaptureFragment != null) {
				activity.zoomCaptureFragment.stopCapture();
				activity.zoomCaptureFragment.clearResources();
			}
		}
	}

	/**
	 * Relays the face map processor's decision back into the activity; UI work is posted to the
	 * main thread.
	 */
	final class FaceMapCallback implements ZoomFaceMapResultCallback {

		@Override
		public final void cancel() {
			// Finishes with the status of the result that was given to the processor.
			ZoomSessionActivityImpl.this.finishWithResult(sessionResult.getStatus(), null);
		}

		@Override
		public final void retry() {
			// Clearing these flags lets the next scan be ended and reported as if fresh; the frame
			// processor is reset before the UI closure runs.
			sessionEnded = false;
			resultPending = false;
			processorNotified = false;
			final FrameProcessor processor = frameProcessor;
			if (processor != null) {
				processor.reset(true);
			}
			runOnUiThread(new ZoomSessionActivityImplZClosure(this));
		}

		@Override
		public final void succeed() {
			// Without a next step, the ID scan opens on its type selection screen.
			succeed(ZoomIDScanNextStep.SELECTION_SCREEN);
		}

		@Override
		public final void succeed(ZoomIDScanNextStep nextStep) {
			runOnUiThread(new ZoomSessionActivityImplZClosure3(this, nextStep));
		}

		@Override
		public final void uploadMessageOverride(String message) {
			runOnUiThread(new ZoomSessionActivityImplClosure14(ZoomSessionActivityImpl.this, message));
		}

		@Override
		public final void uploadProgress(float progress) {
			runOnUiThread(new ZoomSessionActivityImplClosure11(ZoomSessionActivityImpl.this, progress));
		}
	}

	/**
	 * Each button runs its action on a release inside its bounds through setButtonTouchAction;
	 * findViewById with the button's own id returns that button.
	 */
	public void setupButtonActions() {
		ZoomSessionActivityImpl activity = this;
		setButtonTouchAction(takePictureButton, new Runnable() {
			@Override
			public final void run() {
				activity.onTakeIDPicture(activity.findViewById(activity.takePictureButton.getId()));
			}
		});
		setButtonTouchAction(retakePictureButton, new Runnable() {
			@Override
			public final void run() {
				activity.onRetakePicture(activity.findViewById(activity.retakePictureButton.getId()));
			}
		});
		setButtonTouchAction(acceptPictureButton, new Runnable() {
			@Override
			public final void run() {
				activity.onAcceptPicture(activity.findViewById(activity.acceptPictureButton.getId()));
			}
		});
		setButtonTouchAction(passportButton, new Runnable() {
			@Override
			public final void run() {
				activity.onIDScanTypePressed(activity.findViewById(activity.passportButton.getId()));
			}
		});
		setButtonTouchAction(photoIdButton, new Runnable() {
			@Override
			public final void run() {
				activity.onIDScanTypePressed(activity.findViewById(activity.photoIdButton.getId()));
			}
		});
	}

	/**
	 * Shows the capture interface for the chosen type and turns on frame buffering. The
	 * instructions are placed above the capture frame and the focus message below it, each 20 dp
	 * scaled away from the frame.
	 */
	private void setIdTypeUi(ZoomIDType type){
		if(type == ZoomIDType.ID_CARD) {
			idScanInstructionsText.setText(R.string.zoom_idscan_capture_id_card_front_instruction_message);
		}
		else {
			idScanInstructionsText.setText(R.string.zoom_idscan_capture_passport_instruction_message);
		}
		// The frame view is given this.idType rather than the parameter.
		idCaptureFrameView.setIDType(this.idType);
		flashButton.setImageResource(ThemeHelper.inactiveTorchImage());
		idScanTypeLayout.setVisibility(View.GONE);
		idScanInterfaceLayout.setVisibility(View.VISIBLE);
		idScanInstructionsText.setVisibility(View.VISIBLE);
		capturingPhoto = true;
		final float scalingRatioVSWidth = DeviceInfo.aspectRatio()/1.7777778f;
		final float scalingRatio = Resources.getSystem().getDisplayMetrics().widthPixels / SdkUtils.dpToPx(340) * scalingRatioVSWidth; // 340dp frame width base
		final float sizeRatio = ZoomSDK.currentCustomization.frameCustomization.sizeRatio;
		RelativeLayout idScanInstructionsContainer = findViewById(R.id.idScanInstructionsContainer);
		RelativeLayout.LayoutParams captureInstructionsParams = (RelativeLayout.LayoutParams) idScanInstructionsContainer.getLayoutParams();
		// Example: frame top 600, container height 100, 20 dp at density 3 with scale 1.191 and
		// sizeRatio 0.862 is about 62 px, so topMargin = 600 − 100 − 62 = 438.
		captureInstructionsParams.topMargin = (int) (this.idCaptureFrameView.getFrameRect().top - idScanInstructionsContainer.getHeight() - SdkUtils.dpToPx(20) * scalingRatio * sizeRatio);
		idScanInstructionsContainer.setLayoutParams(captureInstructionsParams);
		RelativeLayout focusMessageView = findViewById(R.id.focusMessageContainer);
		RelativeLayout.LayoutParams tapToFocusMessageParams = (RelativeLayout.LayoutParams) focusMessageView.getLayoutParams();
		tapToFocusMessageParams.topMargin = (int) (this.idCaptureFrameView.getFrameRect().bottom + SdkUtils.dpToPx(20) * scalingRatio * sizeRatio);
		focusMessageView.setLayoutParams(tapToFocusMessageParams);

		RelativeLayout idScanCroppedFrame = findViewById(R.id.idScanCroppedFrame);
		RelativeLayout.LayoutParams croppedFrameLayoutParams = (RelativeLayout.LayoutParams) idScanCroppedFrame.getLayoutParams();
		// The cropped frame height is its width divided by 1.59, e.g. 900 px wide gives 566 px.
		croppedFrameLayoutParams.height = (int) ((idScanCroppedFrame.getWidth() / 1.59));
		idScanCroppedFrame.setLayoutParams(croppedFrameLayoutParams);
	}

	/**
	 * True while a one-shot brightness change is running, so its end listener clears the flags and
	 * does not start the back-and-forth ramp.
	 */
	private boolean brightnessRampStarting;

	@Override
	final void onSessionTimeout() {
		finishWithStatus(ZoomSessionStatus.TIMEOUT);
	}

	private synchronized void finishWithStatus(ZoomSessionStatus status) {
		endSession(status, null);
	}

	/**
	 * Stops frame processing and clears pending handler work. In ID scan mode it reports
	 * USER_CANCELED with the face result's status; otherwise the hardware flag chooses between the
	 * two cancel statuses. Once a session has started, the capture fragment is told and the ending
	 * is queued on the serial executor.
	 */
	@Override
	final synchronized void onUserCancel(boolean viaHardwareButton) {
		stopFrameCapture(false);
		if (handler != null)
			handler.removeCallbacks(null);

		if (isIdScanMode) {
			final ZoomIDScanStatus cancelStatus = ZoomIDScanStatus.USER_CANCELED;
			if (sessionStarted) {
				if (zoomCaptureFragment != null) {
					zoomCaptureFragment.onUserCancel();
				}
				Runnable toRun = new Runnable() {
					@Override
					public final void run() {
						ZoomSessionActivityImpl.this.endSession(sessionResult.getStatus(), cancelStatus);
					}
				};
				new AiClosure(toRun).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
				return;
			}
			endSession(sessionResult.getStatus(), cancelStatus);
			return;
		}
		final ZoomSessionStatus status = viaHardwareButton ? ZoomSessionStatus.USER_CANCELLED_VIA_HARDWARE_BUTTON : ZoomSessionStatus.USER_CANCELLED;
		if (sessionStarted) {
			if(zoomCaptureFragment != null)
				zoomCaptureFragment.onUserCancel();
			Runnable toRun = new Runnable() {
				@Override
				public final void run() {
					ZoomSessionActivityImpl.this.endSession(status, null);
				}
			};
			new AiClosure(toRun).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
			return;
		}
		endSession(status, null);
	}

	@Override
	final synchronized void cancelSession(boolean timedOut) {
		if(timedOut)
			endSession(ZoomSessionStatus.TIMEOUT, null);
		else
			endSession(ZoomSessionStatus.USER_CANCELLED, null);
	}

	/**
	 * Clearing brightnessRampStarted and setting brightnessRampStarting makes this a single rise
	 * to 0.8 from the current level with no loop afterwards.
	 */
	final void animateBrightnessUp() {
		brightnessRampStarted = false;
		brightnessRampStarting = true;
		animateBrightness(readScreenBrightness(), .8f, 0);
	}

	/**
	 * Returns only when brightness adjustment is off and lighting mode is not already active.
	 * Otherwise it marks lighting mode active and posts a closure to the UI thread.
	 */
	public void enableLightingMode() {
		if (!ZoomSDK.currentCustomization.adjustScreenBrightness && !ZoomSDK.lightingModeActive) {
			return;
		}
		ZoomSDK.lightingModeActive = true;
		x.r("fnkey_ZOOMSDK_LIGHTINGMODE", 0);
		x.j();
		runOnUiThread(new ZoomSessionActivityImplClosure33(this));
	}

	/**
	 * Both review buttons are disabled first so a double tap cannot accept twice.
	 */
	public void onAcceptPicture(View view) {
		acceptPictureButton.setEnabled(false);
		retakePictureButton.setEnabled(false);
		// Only the front of an ID card leads on to the back, unless the retry asked for the front
		// only. For a passport, or an ID card after the back, the scan goes to processing.
		if (captureSide == Code.FRONT && idType == ZoomIDType.ID_CARD && retryMode != ZoomIDScanRetryMode.FRONT) {
			capturingPhoto = true;
			cameraManager.startPreview();
			restartIdScanTimeout();
			idScanInstructionsText.setText(R.string.zoom_idscan_capture_id_card_back_instruction_message);
			setReviewMode(false);
			captureSide = Code.BACK;
			takePictureButton.setEnabled(true);
			return;
		}
		// Finishing up: torch off, flash and cancel buttons disabled, and the timeout cleared so
		// it cannot fire during processing.
		cameraManager.setTorch(false); // turn off flash
		flashButton.setImageResource(ThemeHelper.inactiveTorchImage());
		flashButton.setEnabled(false);
		idScanCancelButton.setEnabled(false);
		if (idScanTimeoutHandler != null) {
			idScanTimeoutHandler.removeCallbacksAndMessages(null);
			idScanTimeoutHandler = null;
		}
		idScanLayout
				.animate()
				.alpha(0)
				.setDuration(700)
				.setStartDelay(0)
				.setInterpolator(new LinearInterpolator())
				.start();
		// Any earlier results fragment is removed in the same transaction that adds the new one.
		final FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (resultsFragment != null) {
			ft.remove(resultsFragment);
			resultsFragment = null;
		}
		resultsFragment = ResultsFragment.newInstance(true);
		ft
				.setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0)
				.add(signupContainerId, resultsFragment, "Results")
				.commit();
		(new IdScanProcessingTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	// Switch from the face scan to the ID scan step chosen by the processor.
	private synchronized void handleNextStep(ZoomIDScanNextStep nextStep) {
		if (ZoomSessionActivity.idScanProcessor == null) {
			finishWithResult(sessionResult.getStatus(), null);
			return;
		}
		if (nextStep == ZoomIDScanNextStep.SKIP) {
			endSession(sessionResult.getStatus(), ZoomIDScanStatus.SKIPPED);
			return;
		}
		sessionResult = new ZoomSessionResult(sessionResult.getStatus(), biometricMetrics);
		isIdScanMode = true;
		sessionEnded = false;
		// The step picks the document type; any other step leaves it NOT_SELECTED so the selection
		// screen is shown.
		if (nextStep == ZoomIDScanNextStep.SELECT_ID_CARD) {
			idType = ZoomIDType.ID_CARD;
		}
		else if (nextStep == ZoomIDScanNextStep.SELECT_PASSPORT) {
			idType = ZoomIDType.PASSPORT;
		}
		else {
			idType = ZoomIDType.NOT_SELECTED;
		}
		if (cameraManager == null) {
			ErrorReporter.report(new Throwable("ID Scan started when camera has been cleaned up"));
			endSession(sessionResult.getStatus(), ZoomIDScanStatus.CAMERA_ERROR);
		} else {
			// The old preview fades out over 300 ms while the controller is released and replaced.
			View oldView = cameraManager.getPreviewView();
			this.cameraContainer.animate().alpha(0).setDuration(300);
			oldView.animate().alpha(0).setDuration(300).setListener(new ZoomSessionActivityImplClosure17(oldView));
			// restart the camera in the ID scan container
			releaseCamera();
			try {
				// The true argument marks this controller for the ID scan container.
				cameraManager = CameraController.create(idScanCameraContainer, this, true);
			}
			catch(CameraException e) {
				ErrorReporter.report(e);
				Log.e("ZoomSDK", "Camera exception: " + e.getMessage());
				endSession(sessionResult.getStatus(), ZoomIDScanStatus.CAMERA_ERROR);
			}
			idScanCameraContainer.setOnTouchListener(new ZoomSessionActivityImplClosure20(this));
		}
		idScanTimeoutHandler = new Handler();
		idScanTimeoutHandler.postDelayed(new ZoomSessionActivityImplClosure16(this),
				Math.min(Math.max(ZoomSDK.currentCustomization.timerCustomization.idScanNoInteractionTimeout, 60), 180)*1000);
		// Only the selection screen is shown with an animation.
		final boolean animate = nextStep == ZoomIDScanNextStep.SELECTION_SCREEN;
		runOnUiThread(new ZoomSessionActivityImplClosure19(this, animate));
		// An existing results fragment is handed a callback on its own activity's UI thread.
		if (this.resultsFragment != null) {
			final ResultsFragment fragment = this.resultsFragment;
			ZoomSessionActivityImplClosure15 callback = new ZoomSessionActivityImplClosure15(this, this.resultsFragment);
			Activity activity = fragment.getActivity();
			if (activity != null) {
				activity.runOnUiThread(new AgClosure9(fragment, fragment, callback));
			}
		}
	}

	/**
	 * Resumes the preview and restarts the timeout without changing captureSide, so the new
	 * picture replaces the same side. The instruction text matches the document type and side.
	 */
	public void onRetakePicture(View view) {
		capturingPhoto = true;
		cameraManager.startPreview();
		restartIdScanTimeout();
		setReviewMode(false);
		retakePictureButton.setEnabled(false);
		acceptPictureButton.setEnabled(false);
		takePictureButton.setEnabled(true);
		if (idType == ZoomIDType.PASSPORT) {
			idScanInstructionsText.setText(R.string.zoom_idscan_capture_passport_instruction_message);
		}
		else if (captureSide == Code.FRONT) {
			idScanInstructionsText.setText(R.string.zoom_idscan_capture_id_card_front_instruction_message);
		}
		else if (captureSide == Code.BACK) {
			idScanInstructionsText.setText(R.string.zoom_idscan_capture_id_card_back_instruction_message);
		}
	}

	/**
	 * Relays the ID scan processor's decision back into the activity.
	 */
	final class IdScanCallback implements ZoomIDScanResultCallback {

		@Override
		public final void cancel() {
			// Finishes with the status carried by the result that was given to the processor.
			ZoomSessionActivityImpl.this.finishWithResult(sessionResult.getStatus(), ZoomSessionActivityImpl.this.idScanResult.getZoomIDScanStatus());
		}
		@Override
		public final void retry(ZoomIDScanRetryMode zoomIDScanRetryMode) {
			retry(zoomIDScanRetryMode, null);
		}
		@Override
		public final void succeed() {
			retryCount++;
			ZoomSessionActivityImpl.this.runOnUiThread(new ZoomSessionActivityImplDClosure2(this));
		}

		@Override
		public final void uploadMessageOverride(String message) {
			runOnUiThread(new ZoomSessionActivityImplClosure14(ZoomSessionActivityImpl.this, message));
		}

		@Override
		public final void uploadProgress(float progress) {
			runOnUiThread(new ZoomSessionActivityImplClosure11(ZoomSessionActivityImpl.this, progress));
		}

		/**
		 * Clearing idScanNotified lets the retried scan's result reach the processor again; the UI
		 * closure receives the retry mode and an optional message.
		 */
		@Override
		public final void retry(ZoomIDScanRetryMode retryMode, String userMessageWhenReturningToIdScan) {
			retryCount++;
			idScanNotified = false;
			ZoomSessionActivityImpl.this.runOnUiThread(new ZoomSessionActivityImplDClosure(this, userMessageWhenReturningToIdScan, retryMode));
		}
	}

	/**
	 * Holds the activity weakly so the background stop thread does not keep a destroyed activity
	 * alive.
	 */
	static final class ActivityWeakRunnable implements Runnable {

		private WeakReference<ZoomSessionActivityImpl> activityRef;

		ActivityWeakRunnable(ZoomSessionActivityImpl activity) {
			activityRef = new WeakReference<ZoomSessionActivityImpl>(activity);
		}

		@Override
		public final void run() {
			// If the activity has been collected, the shutdown is skipped.
			ZoomSessionActivityImpl activity = activityRef.get();
			if(activity != null)
				activity.stopFrameCapture(true);
		}
	}

	// Camera methods
	private void stopFrameCapture(boolean stopCapture) {
		boolean finishOnBackgroundThread = false;
		synchronized (this) {
			if (frameProcessor != null) {
				frameProcessor.stop();
				if (!stopCapture) {
					finishOnBackgroundThread = true;
				} else {
					FrameProcessor.shutdown();
					frameProcessor = null;
				}
			}
		}
		if (finishOnBackgroundThread) {
			final Thread stopThread = new Thread(new ActivityWeakRunnable(this));
			stopThread.setPriority(Thread.MAX_PRIORITY);
			stopThread.start();
		}
	}

	@SuppressLint("StaticFieldLeak")
	final class IdScanProcessingTask extends BackgroundTask {

		private ZoomIDScanMetrics metrics;
		private ZoomSessionActivityImpl activity;
		/**
		 * One request id ties the metrics, the payload and the audit task together.
		 */
		private String requestId = UUID.randomUUID().toString();
		private ArrayList<String> sessionIds = new ArrayList<>();

		IdScanProcessingTask() {
			super(null);
			activity = ZoomSessionActivityImpl.this;
		}

		@Override
		protected final void onComplete() {
			// The audit task is built only when both audit and upload settings are enabled.
			if (AuditSettings.isEnabled(activity) && UploadSettings.isEnabled()) {
				new IdScanAuditTask(activity, activity.frontImageBytes, activity.backImageBytes, activity.frontFrames, activity.backFrames, activity.retryingIdScan, activity.retryMode, activity.idType, requestId, sessionIds, activity.imageRotation);
			}

			activity.idScanResult = new ZoomIDScanResult(ZoomIDScanStatus.SUCCESS, activity.idType, metrics);
			activity.idScanNotified = true;
			ZoomSessionActivity.idScanProcessor.processZoomIDScanResultWhileZoomWaits(activity.idScanResult, activity.new IdScanCallback());
		}

		@Override
		final void doWork() {
			metrics = new ZoomIDScanMetrics();
			metrics.setSessionId(requestId);

			// Each side yields its picture followed by up to two buffered frames, so at most three
			// images.
			Bitmap frontImageFrame = BitmapFactory.decodeByteArray(activity.frontImageBytes,  0, activity.frontImageBytes.length);
			frontImageFrame = SdkUtils.rotate(frontImageFrame, activity.imageRotation);

			activity.frontImages.add(ImageData.fromBitmap(frontImageFrame));

			for (FrameProcessor.Frame frame : activity.frontFrames) {
				frontImageFrame = SdkUtils.frameToBitmap(frame.data, frame.width, frame.height);
				frontImageFrame = SdkUtils.rotate(frontImageFrame, activity.imageRotation);

				activity.frontImages.add(ImageData.fromBitmap(frontImageFrame));
			}
			if (activity.idType == ZoomIDType.ID_CARD) {
				Bitmap backImageFrame = BitmapFactory.decodeByteArray(activity.backImageBytes,  0, activity.backImageBytes.length);
				backImageFrame = SdkUtils.rotate(backImageFrame, activity.imageRotation);

				activity.backImages.add(ImageData.fromBitmap(backImageFrame));

				for (FrameProcessor.Frame frame : activity.backFrames) {
					backImageFrame = SdkUtils.frameToBitmap(frame.data, frame.width, frame.height);
					backImageFrame = SdkUtils.rotate(backImageFrame, activity.imageRotation);

					activity.backImages.add(ImageData.fromBitmap(backImageFrame));
				}
			}
			// On retry, keep the side that was not recaptured.
			if (activity.retryingIdScan) {
				if (activity.retryMode == ZoomIDScanRetryMode.FRONT) {
					activity.backImages = activity.idScanResult.getIDScanMetrics().getBackImages();
				}
				else if (activity.retryMode == ZoomIDScanRetryMode.BACK) {
					activity.frontImages = activity.idScanResult.getIDScanMetrics().getFrontImages();
				}
			}

			metrics.setFrontImages(activity.frontImages);
			metrics.setBackImages(activity.backImages);

			// One new id per front image; the back images get their own separate list.
			for (int i = 0; i < activity.frontImages.size(); i++) {
				sessionIds.add(UUID.randomUUID().toString());
			}

			final ArrayList<String> backSessionIds = new ArrayList<>();
			for (int i = 0; i < activity.backImages.size(); i++) {
				backSessionIds.add(UUID.randomUUID().toString());
			}

			final String sessionId = SessionLog.currentSessionId();
			final byte[] sessionBytes = PayloadEncoder.encode(x.buildIdScanPayload(activity.frontImages, sessionIds, activity.backImages, backSessionIds, sessionId, requestId));
			metrics.setPayload(sessionBytes);
		}
	}

	/**
	 * Called with each preview frame. Only every third frame is kept: frames 1 and 2 are skipped,
	 * frame 3 is stored and the counter resets, so frames 3, 6, 9 and so on are kept. Once a third
	 * frame is stored the oldest is dropped, leaving the latest two.
	 */
	final void bufferFrame(byte[] frame, int width, int height) {
		if (!capturingPhoto) {
			return;
		}
		// only buffer every 3rd frame
		if (++frameCounter % 3 == 0) {
			recentFrames.add(new FrameProcessor.Frame(frame, width, height));
			frameCounter = 0;
		}
		if (recentFrames.size() > 2) {
			recentFrames.remove(0);
		}
	}

	/**
	 * Stopping the buffer first freezes recentFrames, so the frames copied for this side are the
	 * ones just before the shutter. The side's image list is replaced so a retake does not add to
	 * earlier images.
	 */
	public void onTakeIDPicture(View view) {
		restartIdScanTimeout();
		capturingPhoto = false;
		runOnUiThread(new ZoomSessionActivityImplClosure18(this));
		// Keep the buffered frames for the side being captured.
		if (captureSide == Code.FRONT) {
			frontImages = new ArrayList<>();
			frontFrames.clear();
			frontFrames.addAll(recentFrames);
		}
		else {
			backImages = new ArrayList<>();
			backFrames.clear();
			backFrames.addAll(recentFrames);
		}
		cameraManager.takePicture(new CaptureCallback(this));
	}

	/**
	 * Low-light colors take precedence when a low-light customization exists. Text size is scaled
	 * like the other ID scan elements, e.g. 16 × (1080 / 1020 × 1.125) × 0.862 ≈ 16.4 sp. Only the
	 * normal drawable is set as the background here.
	 */
	public void styleButton(Button button) {
		if (button instanceof ZoomButton) {
			((ZoomButton)button).setupButtonForIdentityCheck();
		}
		Drawable normalBackground = ContextCompat.getDrawable(this,
				R.drawable.zoom_button_background);
		Drawable highlightBackground = ContextCompat.getDrawable(this,
				R.drawable.zoom_button_highlight_background);
		button.setTextColor(ZoomSDK.hasLowLightCustomization() ? ZoomSDK.lowLightCustomization.idScanCustomization.buttonTextNormalColor : ZoomSDK.currentCustomization.idScanCustomization.buttonTextNormalColor);
		button.setTypeface(ZoomSDK.currentCustomization.idScanCustomization.buttonFont);
		float buttonSize = ZoomSDK.currentCustomization.idScanCustomization.buttonTextSize;
		float scalingRatioVSWidth = DeviceInfo.aspectRatio()/1.7777778f;
		buttonSize = buttonSize * (Resources.getSystem().getDisplayMetrics().widthPixels / SdkUtils.dpToPx(340) * scalingRatioVSWidth) * ZoomSDK.currentCustomization.frameCustomization.sizeRatio;
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonSize);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			button.setLetterSpacing(ZoomSDK.currentCustomization.idScanCustomization.buttonTextSpacing);
		int normalBackgroundColor = ThemeHelper.resolveColor(this, ZoomSDK.hasLowLightCustomization() ? ZoomSDK.lowLightCustomization.idScanCustomization.buttonBackgroundNormalColor : ZoomSDK.currentCustomization.idScanCustomization.buttonBackgroundNormalColor);
		int highlightBackgroundColor = ThemeHelper.resolveColor(this, ZoomSDK.hasLowLightCustomization() ? ZoomSDK.lowLightCustomization.idScanCustomization.buttonBackgroundHighlightColor : ZoomSDK.currentCustomization.idScanCustomization.buttonBackgroundHighlightColor);
		int borderColor = ThemeHelper.resolveColor(this, ZoomSDK.hasLowLightCustomization() ? ZoomSDK.lowLightCustomization.idScanCustomization.buttonBorderColor : ZoomSDK.currentCustomization.idScanCustomization.buttonBorderColor);
		ThemeHelper.setButtonColor(this, button, normalBackground, normalBackgroundColor);
		ThemeHelper.setButtonColor(this, button, highlightBackground, highlightBackgroundColor);
		ThemeHelper.setButtonBorder(this, button, normalBackground, borderColor, Math.round(SdkUtils.dpToPx(ThemeHelper.buttonBorderWidth()) * ZoomSDK.currentCustomization.frameCustomization.sizeRatio), SdkUtils.dpToPx(ThemeHelper.buttonCornerRadius()) * ZoomSDK.currentCustomization.frameCustomization.sizeRatio);
		ThemeHelper.setButtonBorder(this, button, highlightBackground, borderColor, Math.round(SdkUtils.dpToPx(ThemeHelper.buttonBorderWidth()) * ZoomSDK.currentCustomization.frameCustomization.sizeRatio), SdkUtils.dpToPx(ThemeHelper.buttonCornerRadius()) * ZoomSDK.currentCustomization.frameCustomization.sizeRatio);
		button.setBackground(normalBackground);
	}

	/**
	 * Both buttons are disabled so the type can be chosen only once; any view other than the photo
	 * ID button selects a passport.
	 */
	public void onIDScanTypePressed(View view) {
		passportButton.setEnabled(false);
		photoIdButton.setEnabled(false);
		restartIdScanTimeout();
		if (view.getId() == R.id.photoIdButton) {
			idType = ZoomIDType.ID_CARD;
		} else {
			idType = ZoomIDType.PASSPORT;
		}
		setIdTypeUi(idType);
	}

	/**
	 * On success the session is marked ended with a result pending, so finishWithResult ignores
	 * calls until FaceMapProcessingTask completes; with a processor, a results fragment is
	 * prepared and a closure is posted after 400 ms. On failure, if no retry is pending, the
	 * configured exit animation plays and the session ends unsuccessfully. Any Throwable ends with
	 * UNKNOWN_INTERNAL_ERROR.
	 */
	@Override
	final synchronized void onFaceScanComplete(boolean succeeded, ZoomFaceBiometricMetrics biometricMetrics) {
		this.biometricMetrics = biometricMetrics;
		try {
			if(succeeded) {
				RetryTracker.recordSuccess(this);
				sessionEnded = true;
				resultPending = true;
				if(ZoomSessionActivity.faceMapProcessor != null) {
					resultsFragment = ResultsFragment.newInstance(false);
					final Handler freezeTimeHandler = new Handler();
					freezeTimeHandler.postDelayed(new ZoomSessionActivityImplClosure4(this, zoomCaptureFragment), 400);
				}
				(new FaceMapProcessingTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			}
			else {
				if(!RetryTracker.hasPendingRetry(this)) {
					final ZoomExitAnimationStyle exitAnimationStyle = ZoomSDK.currentCustomization.exitAnimationStyle;
					switch(exitAnimationStyle) {
						case RIPPLE_IN:
							borderCover.setVisibility(View.INVISIBLE);
							try {
								// The container shrinks only when CameraController.isSupported
								// reports false, e.g. 931 × 1241 becomes 837 × 1116 at 0.90.
								if (!CameraController.isSupported(this)) {
									// shrink the camera container
									final float ratio = (float) 0.90;
									final float shrunkWidth = frameWidth * ratio;
									final float shrunkHeight = frameHeight * ratio;
									RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
											(int) shrunkWidth, (int) shrunkHeight);
									lp.setMargins(cameraContainer.getLeft(), cameraContainer.getTop(), cameraContainer.getRight(), cameraContainer.getBottom());
									cameraContainer.setLayoutParams(lp);
								}
							} catch (Exception e) {
								ErrorReporter.report(e);
							}
							// The outer container scales to 90 percent and fades out together over
							// 800 ms, slowing toward the end.
							ObjectAnimator scaleX = ObjectAnimator.ofFloat(outerContainer, View.SCALE_X, new float[]{outerContainer.getScaleX(), 0.9f});
							ObjectAnimator scaleY = ObjectAnimator.ofFloat(outerContainer, View.SCALE_Y, new float[]{outerContainer.getScaleY(), 0.9f});
							ObjectAnimator alpha = ObjectAnimator.ofFloat(outerContainer, View.ALPHA, new float[]{1f, 0f});
							final AnimatorSet animatorSet = new AnimatorSet();
							animatorSet.setDuration(800);
							animatorSet.setInterpolator(new DecelerateInterpolator());
							animatorSet.playTogether(scaleX, scaleY, alpha);
							animatorSet.start();
							zoomCaptureFragment.setFrameVisible(false);
							break;
						case RIPPLE_OUT:
							borderCover.setVisibility(View.INVISIBLE);
							backgroundCover.animate().alpha(1).setDuration(600).setStartDelay(0).setInterpolator(new DecelerateInterpolator()).setListener(new ZoomSessionActivityImplClosure7(this, this));
							zoomCaptureFragment.setFrameVisible(false);
							break;
						case CIRCLE_FADE:
							try {
								if (CameraController.isSupported(this)) {
									borderCover.setVisibility(View.INVISIBLE);
									RelativeLayout mask = findViewById(R.id.outerContainer);
									int cx = mask.getMeasuredWidth() / 2;
									int cy = mask.getMeasuredHeight() / 2;

									// The reveal is centered on the container and its radius
									// shrinks from the full width to half of it over 600 ms.
									Animator anim = ViewAnimationUtils.createCircularReveal(mask, cx, cy, mask.getWidth(), mask.getWidth() / 2);
									anim.setDuration(600);
									anim.start();
									mask.animate().scaleX(0.5f).scaleY(0.5f).setDuration(1000).setStartDelay(500).start();
									mask.animate().alpha(0).setDuration(600).setStartDelay(0).start();
									zoomCaptureFragment.setFrameVisible(false);
								}
							} catch (Exception e) {
								ErrorReporter.report(e);
							}
							break;
						default:
							break;
					}
				}
				finishWithStatus(ZoomSessionStatus.SESSION_UNSUCCESSFUL);
			}
		}
		catch(final Throwable e) {
			ErrorReporter.report(e);
			finishWithStatus(ZoomSessionStatus.UNKNOWN_INTERNAL_ERROR);
		}
		// Counted after the try block, so caught errors count as attempts too.
		sessionAttempts++;
	}

	@Override
	final void onSessionStarted() {
		sessionStarted = true;
		// The session start is reported at most once per activity, and only when DeviceInfo
		// requires it.
		if(DeviceInfo.shouldReportSessionStart() && !versionWarningShown) {
			NonProductionMode.reportSessionStart(this);
			versionWarningShown = true;
		}
	}

	@Override
	public synchronized void onSessionComplete() {
		// In ID scan mode completion reports SUCCESS for the ID scan as well.
		if (isIdScanMode) {
			finishWithResult(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, ZoomIDScanStatus.SUCCESS);
			return;
		}
		finishWithResult(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, null);
	}

	@Override
	final synchronized void onLandscapeModeDetected() {
		// Frame processing stops before ending, with the shutdown moved to a background thread.
		stopFrameCapture(false);
		if (isIdScanMode) {
			endSession(sessionResult.getStatus(), ZoomIDScanStatus.LANDSCAPE_MODE_NOT_ALLOWED);
			return;
		}
		endSession(ZoomSessionStatus.LANDSCAPE_MODE_NOT_ALLOWED, null);
	}

	@Override
	final void onInternalError() {
		endSession(ZoomSessionStatus.UNKNOWN_INTERNAL_ERROR, null);
	}

	@Override
	final void onCameraPermissionDenied() {
		finishWithResult(ZoomSessionStatus.CAMERA_PERMISSION_DENIED, null);
	}

	@Override
	final void onCameraError(String message) {
		if (message != null && !message.isEmpty()) {
			Log.e("ZoomSDK", message);
		}
		// In ID scan mode the activity finishes directly with CAMERA_ERROR, without going through
		// endSession.
		if (isIdScanMode) {
			finishWithResult(sessionResult.getStatus(), ZoomIDScanStatus.CAMERA_ERROR);
			return;
		}
		endSession(ZoomSessionStatus.CAMERA_INITIALIZATION_ISSUE, null);
	}

	/**
	 * Clears resultPending so the finish is not ignored. If the session has already ended, it
	 * clears the notified flag of the processor being reported to, so that processor is called
	 * again with this status. Otherwise it marks the session ended outside ID scan mode and
	 * finishes. After the first finish both static processors are null, so these resets cause no
	 * further calls.
	 */
	private synchronized void endSession(ZoomSessionStatus status, ZoomIDScanStatus idScanStatus) {
		resultPending = false;
		if (isSessionEnded()) {
			if (idScanStatus == null) {
				processorNotified = false;
				finishWithResult(status, null);
				return;
			}
			idScanNotified = false;
			finishWithResult(status, idScanStatus);
			return;
		}
		if (isIdScanMode) {
			finishWithResult(status, idScanStatus);
			return;
		}
		sessionEnded = true;
		resultPending = false;
		finishWithResult(status, idScanStatus);
	}

	// Hands the result to the processors, then returns it to the caller and closes the activity.
	final synchronized void finishWithResult(ZoomSessionStatus status, ZoomIDScanStatus idScanStatus) {
		if (resultPending) {
			return;
		}
		ZoomFaceMapProcessor processor = ZoomSessionActivity.faceMapProcessor;
		boolean useFadeOut = true;
		if (processor != null && !processorNotified) {
			sessionResult = new ZoomSessionResult(status, biometricMetrics);
			processorNotified = true;
			ZoomSessionActivity.faceMapProcessor.processZoomSessionResultWhileZoomWaits(sessionResult, new FaceMapCallback());
		}
		if (ZoomSessionActivity.idScanProcessor != null && !idScanNotified) {
			// The ID scan processor gets a result without metrics from this path.
			idScanResult = new ZoomIDScanResult(idScanStatus, idType, null);
			idScanNotified = true;
			ZoomSessionActivity.idScanProcessor.processZoomIDScanResultWhileZoomWaits(idScanResult, new IdScanCallback());
		}
		sessionEnded = true;
		if (!resultSent) {
			Intent intent = new Intent();
			try {
				// Passing false stops frame processing now and moves the processor shutdown to a
				// background thread.
				stopFrameCapture(false);
				if (zoomCaptureFragment != null) {
					zoomCaptureFragment.stopCapture();
				}
				SessionLog.record(status, this);
				// Success signals SUCCESS; timeouts, context switches and orientation problems
				// signal INTERRUPTED; cancels, unsuccessful scans and denied permission signal
				// FAILURE; other statuses send nothing.
				switch (status) {
					case SESSION_COMPLETED_SUCCESSFULLY:
						SessionFeedback.signal(this, FeedbackEvent.SUCCESS);
						break;
					case TIMEOUT:
						SessionFeedback.signal(this, FeedbackEvent.INTERRUPTED);
						break;
					case CONTEXT_SWITCH:
						SessionFeedback.signal(this, FeedbackEvent.INTERRUPTED);
						break;
					case USER_CANCELLED:
						SessionFeedback.signal(this, FeedbackEvent.FAILURE);
						break;
					case SESSION_UNSUCCESSFUL:
						SessionFeedback.signal(this, FeedbackEvent.FAILURE);
						break;
					case CAMERA_PERMISSION_DENIED:
						SessionFeedback.signal(this, FeedbackEvent.FAILURE);
						break;
					case LANDSCAPE_MODE_NOT_ALLOWED:
						SessionFeedback.signal(this, FeedbackEvent.INTERRUPTED);
						break;
					case REVERSE_PORTRAIT_NOT_ALLOWED:
						SessionFeedback.signal(this, FeedbackEvent.INTERRUPTED);
						break;
					default:
						break;
				}
				ZoomSessionResult result = new ZoomSessionResult(status, biometricMetrics);
				result.setAttemptCount(sessionAttempts);
				result.setSessionData(FrameProcessor.sessionData);
				intent.putExtra("zoomsdk.signup.sessionResult", result);
				// With an ID scan processor the camera is released here and the ID scan result is
				// added as well.
				if (ZoomSessionActivity.idScanProcessor != null) {
					releaseCamera();
					intent.putExtra("zoomsdk.signup.idScanResult", idScanResult);
				}
				sessionResult = result;
			} catch (Throwable e) {
				ErrorReporter.report(e);
			}
			ZoomSessionActivity.faceMapProcessor = null;
			ZoomSessionActivity.idScanProcessor = null;
			setResult(RESULT_OK, intent);
			finish();
			resultSent = true;
			try {
				// A fade-out is used only when CameraController.isSupported reports true and no ID
				// scan status is given; a failing check disables it.
				if (!CameraController.isSupported(this) || idScanStatus != null) {
					useFadeOut = false;
				}
			} catch (Exception e) {
				ErrorReporter.report(e);
				useFadeOut = false;
			}
			// A configured exit animation of -1 means use the default. For example, an
			// unsuccessful face-only session with a supported camera fades out, while the same
			// status with an ID scan status uses no animation.
			if (status == ZoomSessionStatus.SESSION_UNSUCCESSFUL) {
				int exitAnimationUnsuccessResourceID = ZoomSDK.currentCustomization.exitAnimationUnsuccessResourceID;
				overridePendingTransition(0,
						ZoomSDK.currentCustomization.exitAnimationUnsuccessResourceID == -1 ? (useFadeOut ? R.anim.zoom_fade_out : 0)
						: exitAnimationUnsuccessResourceID);
				return;
			}
			if (status == ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
				int exitAnimationSuccessResourceID = ZoomSDK.currentCustomization.exitAnimationSuccessResourceID;
				overridePendingTransition(0,
						ZoomSDK.currentCustomization.exitAnimationSuccessResourceID == -1 ? (useFadeOut ? R.anim.zoom_fade_out : 0)
						: exitAnimationSuccessResourceID);
				return;
			}
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * Uses 750 ms when shortBrightnessAnimation is set, otherwise 1500 ms. Any running animator is
	 * cancelled, and each frame writes the animated value into the window's screenBrightness.
	 */
	private void animateBrightness(final float startBrightness, final float endBrightness, int startDelay) {
		int animationDuration = shortBrightnessAnimation ? 750 : 1500;

		if (brightnessAnimator != null) {
			brightnessAnimator.cancel();
			brightnessAnimator.removeAllUpdateListeners();
		}
		brightnessAnimator = ValueAnimator.ofFloat(startBrightness, endBrightness);
		brightnessAnimator.setDuration(animationDuration);
		brightnessAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public final void onAnimationUpdate(ValueAnimator animation) {
				WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
				layoutParams.screenBrightness = (float) animation.getAnimatedValue();
				getWindow().setAttributes(layoutParams);
			}
		});
		brightnessAnimator.setInterpolator(new LinearInterpolator());
		brightnessAnimator.setStartDelay(startDelay);
		brightnessAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public final void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// One-shot animations end by clearing their flags; otherwise the ramp continues
				// only while brightnessRampStarted is true.
				if (!brightnessRampStarting && !shortBrightnessAnimation) {
					// When a ramp step ends at 0.8 and x.getState() returns ZOOM_CLOSE, one 0.5 to
					// 0.8 step runs once; brightnessRampCancelled keeps it from repeating, and the
					// loop then swings between 0.8 and 0.5.
					if (brightnessRampStarted && x.getState() == CaptureState.ZOOM_CLOSE && !brightnessRampCancelled && endBrightness == .8f) {
						brightnessRampCancelled = true;
						animateBrightness(.5f, .8f, 1000);
						return;
					}
					// Keep ramping back and forth while the ramp is active.
					if (brightnessRampStarted) {
						// Each step reverses the previous one after a 1000 ms pause, e.g. 0.8 to
						// 1.0, then 1.0 to 0.8, then 0.8 to 1.0 again.
						animateBrightness(endBrightness, startBrightness, 1000);
					}
					return;
				}
				brightnessRampStarting = false;
				shortBrightnessAnimation = false;
			}
		});

		brightnessAnimator.start();
	}

	/**
	 * Clearing both flags means the end listener of the cancelled animator starts no new step, and
	 * a later ramp can take its one-time 0.5 step again.
	 */
	final void stopBrightnessAnimation() {
		brightnessRampStarted = false;
		brightnessRampCancelled = false;
		if (brightnessAnimator != null) {
			brightnessAnimator.cancel();
			brightnessAnimator.removeAllUpdateListeners();
		}
	}

	/**
	 * Highlights on press and restores the normal look on cancel or when the pointer leaves the
	 * button. The action runs only on a release inside the bounds, because the bounds check is
	 * tested before ACTION_UP. Returning true consumes every event.
	 */
	public void setButtonTouchAction(Button button, final Runnable action) {
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent event) {
				int actionId = event.getAction();
				if (actionId == MotionEvent.ACTION_DOWN) {
					int highlightButtonTextColor =
							ZoomSDK.hasLowLightCustomization() ? ZoomSDK.lowLightCustomization.idScanCustomization.buttonTextHighlightColor : ZoomSDK.currentCustomization.idScanCustomization.buttonTextHighlightColor;
					int highlightTextColor = ThemeHelper.resolveColor(ZoomSessionActivityImpl.this, highlightButtonTextColor);
					ThemeHelper.setButtonBackground(button, R.drawable.zoom_button_highlight_background);
					button.setTextColor(highlightTextColor);
				}
				else if (actionId == MotionEvent.ACTION_CANCEL || (event.getX() < 0) || (event.getX() > button.getWidth()) || (event.getY() < 0) || (event.getY() > button.getHeight())) {
					int normalButtonTextColor =
							ZoomSDK.hasLowLightCustomization() ? ZoomSDK.lowLightCustomization.idScanCustomization.buttonTextNormalColor : ZoomSDK.currentCustomization.idScanCustomization.buttonTextNormalColor;
					int normalTextColor = ThemeHelper.resolveColor(ZoomSessionActivityImpl.this, normalButtonTextColor);
					ThemeHelper.setButtonBackground(button, R.drawable.zoom_button_background);
					button.setTextColor(normalTextColor);
				}
				else if (actionId == MotionEvent.ACTION_UP) {
					int normalButtonTextColor =
							ZoomSDK.hasLowLightCustomization() ? ZoomSDK.lowLightCustomization.idScanCustomization.buttonTextNormalColor : ZoomSDK.currentCustomization.idScanCustomization.buttonTextNormalColor;
					int normalTextColor = ThemeHelper.resolveColor(ZoomSessionActivityImpl.this, normalButtonTextColor);
					ThemeHelper.setButtonBackground(button, R.drawable.zoom_button_background);
					button.setTextColor(normalTextColor);
					action.run();
				}
				return true;
			}
		});
	}

	/**
	 * Applies the ID scan customization to the selection, capture and review views: fonts,
	 * spacing, texts, branding, instruction backgrounds, button styles, and the cancel button's
	 * behavior and placement. It then registers a layout listener for the sizes that depend on
	 * measured widths.
	 */
	final void applyCustomization() {
		// update text views with the ID scan customization
		idScanSelectionHeader.setTypeface(ZoomSDK.currentCustomization.idScanCustomization.headerFont);
		idScanReviewInstructionsText.setTypeface(ZoomSDK.currentCustomization.idScanCustomization.subtextFont);
		idScanInstructionsText.setTypeface(ZoomSDK.currentCustomization.idScanCustomization.subtextFont);
		tapToFocusMessageText.setTypeface(ZoomSDK.currentCustomization.idScanCustomization.captureScreenFocusMessageFont);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			idScanSelectionHeader.setLetterSpacing(ZoomSDK.currentCustomization.idScanCustomization.headerTextSpacing);
			idScanReviewInstructionsText.setLetterSpacing(ZoomSDK.currentCustomization.idScanCustomization.subtextTextSpacing);
			idScanInstructionsText.setLetterSpacing(ZoomSDK.currentCustomization.idScanCustomization.subtextTextSpacing);
			tapToFocusMessageText.setLetterSpacing(ZoomSDK.currentCustomization.idScanCustomization.captureScreenFocusMessageTextSpacing);
		}
		idScanSelectionHeader.setText(R.string.zoom_idscan_type_selection_header);

		photoIdButton.setText(R.string.zoom_action_select_id_card);
		passportButton.setText(R.string.zoom_action_select_passport);

		final ZoomIDScanCustomization idScanCustomization = ZoomSDK.currentCustomization.idScanCustomization;
		// Without a branding image its layout's weight is set to 0, so it takes no space.
		if (idScanCustomization.selectionScreenBrandingImage != 0 && idScanCustomization.showSelectionScreenBrandingImage) {
			idScanSelectionBrandingImage.setImageDrawable(ContextCompat.getDrawable(this, ThemeHelper.idScanBrandingImage()));
			idScanSelectionBrandingImage.setVisibility(View.VISIBLE);
		}
		else {
			idScanSelectionBrandingImage.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)idScanSelectionBrandingLayout.getLayoutParams();
			params.weight = 0f;
			idScanSelectionBrandingLayout.setLayoutParams(params);
		}

		Drawable captureInstructionsBackground = ContextCompat.getDrawable(this, R.drawable.zoom_idscan_capture_instructions_background);
		// Low-light colors take precedence when a low-light customization exists.
		int captureInstructionsBackgroundColor = ZoomSDK.hasLowLightCustomization() ? ZoomSDK.lowLightCustomization.idScanCustomization.captureScreenTextBackgroundColor : ZoomSDK.currentCustomization.idScanCustomization.captureScreenTextBackgroundColor; // use light mode colors if available
		ThemeHelper.setTextBackgroundColor(this, idScanInstructionsText, captureInstructionsBackground, captureInstructionsBackgroundColor);
		int captureInstructionsBorderColor = ZoomSDK.hasLowLightCustomization() ? ZoomSDK.lowLightCustomization.idScanCustomization.captureScreenTextBackgroundBorderColor : ZoomSDK.currentCustomization.idScanCustomization.captureScreenTextBackgroundBorderColor;
		int captureInstructionsBorderColorFinal = ThemeHelper.resolveColor(this, captureInstructionsBorderColor);
		ThemeHelper.setTextBorder(this, idScanInstructionsText, captureInstructionsBackground, captureInstructionsBorderColorFinal, (int) (SdkUtils.dpToPx(ThemeHelper.captureTextBorderWidth())* ZoomSDK.currentCustomization.frameCustomization.sizeRatio), (int) (SdkUtils.dpToPx(ThemeHelper.captureTextCornerRadius())* ZoomSDK.currentCustomization.frameCustomization.sizeRatio));
		idScanInstructionsText.setBackground(captureInstructionsBackground);

		Drawable reviewInstructionsBackground = ContextCompat.getDrawable(this, R.drawable.zoom_idscan_review_instructions_background);
		int reviewInstructionsBackgroundColor = ZoomSDK.hasLowLightCustomization() ? ZoomSDK.lowLightCustomization.idScanCustomization.reviewScreenTextBackgroundColor : ZoomSDK.currentCustomization.idScanCustomization.reviewScreenTextBackgroundColor; // use light mode colors if available
		ThemeHelper.setTextBackgroundColor(this, idScanReviewInstructionsText, reviewInstructionsBackground, reviewInstructionsBackgroundColor);
		int reviewInstructionsBorderColor = ZoomSDK.hasLowLightCustomization() ? ZoomSDK.lowLightCustomization.idScanCustomization.reviewScreenTextBackgroundBorderColor : ZoomSDK.currentCustomization.idScanCustomization.reviewScreenTextBackgroundBorderColor;
		int reviewInstructionsBorderColorFinal = ThemeHelper.resolveColor(this, reviewInstructionsBorderColor);
		ThemeHelper.setTextBorder(this, idScanReviewInstructionsText, reviewInstructionsBackground, reviewInstructionsBorderColorFinal, (int) (SdkUtils.dpToPx(ThemeHelper.reviewTextBorderWidth())* ZoomSDK.currentCustomization.frameCustomization.sizeRatio), (int) (SdkUtils.dpToPx(ThemeHelper.reviewTextCornerRadius())* ZoomSDK.currentCustomization.frameCustomization.sizeRatio));
		idScanReviewInstructionsText.setBackground(reviewInstructionsBackground);

		ThemeHelper.styleHeaderText(idScanSelectionHeader);
		ThemeHelper.styleCaptureText(idScanInstructionsText);
		ThemeHelper.styleReviewText(idScanReviewInstructionsText);
		ThemeHelper.styleFocusText(tapToFocusMessageText);
		tapToFocusMessageText.setText(R.string.zoom_idscan_capture_tap_to_focus_message);
		ThemeHelper.styleSelectionBackground(idScanTypeLayoutBackground);
		idScanCameraTransitionView.setBackgroundColor(ThemeHelper.transitionColor(this));

		styleButton(takePictureButton);
		styleButton(retakePictureButton);
		styleButton(acceptPictureButton);
		styleButton(passportButton);
		styleButton(photoIdButton);
		takePictureButton.setText(R.string.zoom_action_take_photo);
		retakePictureButton.setText(R.string.zoom_action_retake_photo);
		acceptPictureButton.setText(R.string.zoom_action_accept_photo);

		// The built-in cancel button is wired only when the location is neither disabled nor
		// custom; a custom location uses customBackButton instead.
		if (ZoomSDK.currentCustomization.cancelButtonCustomization.location != ZoomCancelButtonCustomization.ButtonLocation.DISABLED && ZoomSDK.currentCustomization.cancelButtonCustomization.location != ZoomCancelButtonCustomization.ButtonLocation.CUSTOM) {
			idScanCancelButton.setImageDrawable(ContextCompat.getDrawable(this, ThemeHelper.cancelImage()));
			idScanCancelButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public final boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						idScanCancelButton.setAlpha(0.40f);
					}
					else if (event.getAction() == MotionEvent.ACTION_CANCEL || (event.getX() < 0) || (event.getX() > (idScanCancelButton.getWidth() + idScanCancelButton.getLeft() + 10)) || (event.getY() < 0) || (event.getY() > (idScanCancelButton.getHeight() + idScanCancelButton.getTop() + 10))) {

						idScanCancelButton.setAlpha(1.0f);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP) {

						idScanCancelButton.setAlpha(1.0f);
						idScanCancelButton.setEnabled(false);
						acceptPictureButton.setEnabled(false);
						retakePictureButton.setEnabled(false);
						takePictureButton.setEnabled(false);
						// The face step is already done, so its status is reported as successful
						// and the ID scan as USER_CANCELED.
						finishWithResult(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, ZoomIDScanStatus.USER_CANCELED);
					}
					return true;
				}
			});
		}
		// TOP_RIGHT moves the cancel button to the end edge; custom and disabled locations hide
		// it.
		switch (ZoomSDK.currentCustomization.cancelButtonCustomization.location) {
			case TOP_RIGHT:
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) idScanCancelButton.getLayoutParams();
				params.removeRule(RelativeLayout.ALIGN_PARENT_START);
				params.addRule(RelativeLayout.ALIGN_PARENT_END);
				idScanCancelButton.setLayoutParams(params);
				break;
			case CUSTOM:
				idScanCancelButton.setVisibility(View.GONE);
				break;
			case DISABLED:
				idScanCancelButton.setVisibility(View.GONE);
				break;
			default:
				break;
		}

		// The listener stays registered and fires on every layout, but layoutAdjusted lets its
		// body run only once.
		idScanCancelButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override public final void onGlobalLayout() {
				// view widths are only known after layout, so rescale the elements once here
				if(!layoutAdjusted){
					layoutAdjusted = true;
					float scalingRatioVSWidth = DeviceInfo.aspectRatio()/1.7777778f;
					float scalingRatio = Resources.getSystem().getDisplayMetrics().widthPixels / SdkUtils.dpToPx(340) * scalingRatioVSWidth; // 340dp frame width base
					float sizeRatio = ZoomSDK.currentCustomization.frameCustomization.sizeRatio;
					// With scale 1.191 and sizeRatio 0.862, at density 3: 40 dp becomes 123 px, 60
					// dp 184 px, 20 dp 61 px and 10 dp 30 px.
					int cancelButtonSize = (int)(SdkUtils.dpToPx(40) * scalingRatio * sizeRatio);
					int buttonHeight = (int)(SdkUtils.dpToPx(60) * scalingRatio * sizeRatio);
					int buttonMargin = (int)(SdkUtils.dpToPx(20) * scalingRatio * sizeRatio);
					int cancelButtonMargin = (int)(SdkUtils.dpToPx(10) * scalingRatio * sizeRatio);
					int flashButtonPadding = (int)(SdkUtils.dpToPx(10) * scalingRatio * sizeRatio);
					ZoomIDScanCustomization idScanCustomization = ZoomSDK.currentCustomization.idScanCustomization;
					int buttonMainTextSize = (int)(idScanCustomization.buttonTextSize * scalingRatio * sizeRatio);
					int headerSubtextSize = (int)(idScanCustomization.headerTextSize * scalingRatio * sizeRatio);
					int instructionTextSize = (int)(idScanCustomization.subtextTextSize * scalingRatio * sizeRatio);
					int focusTextSize = (int)(idScanCustomization.captureScreenFocusMessageTextSize * scalingRatio * sizeRatio);
					int buttonTextMargin = (int)(SdkUtils.dpToPx(10) * scalingRatio * sizeRatio);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) idScanSelectionButtonLayout.getLayoutParams();
					params.setMargins(buttonMargin, 0, buttonMargin, buttonMargin);
					idScanSelectionButtonLayout.setLayoutParams(params);
					idScanSelectionButtonLayout.requestLayout();

					params = (RelativeLayout.LayoutParams) idScanInterfaceButtonLayout.getLayoutParams();
					params.setMargins(buttonMargin, 0, buttonMargin, buttonMargin);
					params.height = buttonHeight;
					idScanInterfaceButtonLayout.setLayoutParams(params);
					idScanInterfaceButtonLayout.requestLayout();

					passportButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight));
					passportButton.requestLayout();

					final LinearLayout.LayoutParams photoIdParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
					photoIdParams.setMargins(0, 0, 0, buttonMargin);
					photoIdButton.setLayoutParams(photoIdParams);
					photoIdButton.requestLayout();

					final ZoomCustomization customization = ZoomSDK.currentCustomization;
					// Example: 1080 × 0.862 − 2 × 61 = 809 px available for the main buttons.
					float baseWidthPixels = Resources.getSystem().getDisplayMetrics().widthPixels * customization.frameCustomization.sizeRatio - (buttonMargin << 1);
					float desiredWidthRatio = customization.idScanCustomization.buttonRelativeWidth;
					float minButtonWidth = buttonHeight;
					// An unset width ratio of -1 means full width; the result is clamped between
					// the button height and the available width, so a ratio of 0.5 gives 404 px
					// and -1 gives 809 px.
					float desiredButtonWidthConstrained = Math.min(Math.max(minButtonWidth, (desiredWidthRatio == -1 ? 1.0f : desiredWidthRatio) * baseWidthPixels), baseWidthPixels);
					final int buttonWidth = idScanSelectionButtonLayout.getLayoutParams().width = (int)(desiredButtonWidthConstrained);
					idScanSelectionButtonLayout.requestLayout();
					takePictureButton.getLayoutParams().width = buttonWidth;
					takePictureButton.requestLayout();

					// Review buttons get half the main width, at least the button height and at
					// most half the space after one margin, e.g. min(404.5, (809 − 61) / 2) = 374
					// px. The separator gets a third of the leftover row width.
					float desiredReviewButtonWidthConstrained = Math.min(Math.max(minButtonWidth, desiredButtonWidthConstrained/2.0f), (baseWidthPixels - buttonMargin)/2.0f);
					float actionButtonMargins = (idScanLayout.getWidth() - 2.0f * desiredReviewButtonWidthConstrained)/3.0f;
					findViewById(R.id.reviewButtonSeparator).getLayoutParams().width = (int)(actionButtonMargins);

					int reviewButtonWidth = acceptPictureButton.getLayoutParams().width = (int)desiredReviewButtonWidthConstrained;
					retakePictureButton.getLayoutParams().width = reviewButtonWidth;
					((LinearLayout.LayoutParams) acceptPictureButton.getLayoutParams()).weight = 0f;
					((LinearLayout.LayoutParams) retakePictureButton.getLayoutParams()).weight = 0f;
					acceptPictureButton.requestLayout();
					retakePictureButton.requestLayout();

					params = (RelativeLayout.LayoutParams) idScanCancelButton.getLayoutParams();
					params.setMargins(0, cancelButtonMargin, 0, cancelButtonMargin);
					params.setMarginStart(cancelButtonMargin);
					params.setMarginEnd(cancelButtonMargin);
					idScanCancelButton.setLayoutParams(params);
					idScanCancelButton.setPadding(cancelButtonMargin, cancelButtonMargin, cancelButtonMargin, cancelButtonMargin);
					idScanCancelButton.getLayoutParams().height = cancelButtonSize;
					idScanCancelButton.getLayoutParams().width = cancelButtonSize;
					idScanCancelButton.requestLayout();

					params = (RelativeLayout.LayoutParams) flashButton.getLayoutParams();
					params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
					params.setMargins(0, cancelButtonMargin, 0, cancelButtonMargin);
					params.setMarginStart(cancelButtonMargin);
					params.setMarginEnd(cancelButtonMargin);
					flashButton.setLayoutParams(params);
					flashButton.setPadding(flashButtonPadding, flashButtonPadding, flashButtonPadding, flashButtonPadding);
					flashButton.getLayoutParams().height = cancelButtonSize;
					flashButton.getLayoutParams().width = cancelButtonSize;
					flashButton.requestLayout();
					// place the flash button opposite the cancel button
					if (ZoomSDK.currentCustomization.cancelButtonCustomization.location == ZoomCancelButtonCustomization.ButtonLocation.TOP_RIGHT) {
						((RelativeLayout.LayoutParams) flashButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_START);
					}
					else {
						((RelativeLayout.LayoutParams) flashButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_END);
					}

					// Sizes are truncated to whole numbers before they are applied as sp.
					float buttonTextSize = buttonMainTextSize;
					passportButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
					photoIdButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);

					acceptPictureButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
					retakePictureButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);

					takePictureButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
					idScanSelectionHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerSubtextSize);

					float instructionTextSizeValue = instructionTextSize;
					idScanInstructionsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, instructionTextSizeValue);
					idScanReviewInstructionsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, instructionTextSizeValue);
					idScanInstructionsText.setPadding(buttonTextMargin, buttonTextMargin, buttonTextMargin, buttonTextMargin);
					idScanInstructionsText.setPadding(buttonTextMargin, buttonTextMargin, buttonTextMargin, buttonTextMargin);

					tapToFocusMessageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, focusTextSize);
				}
			}
		});
	}

	/**
	 * Sets the review text for the current side and type, then toggles visibility on the UI
	 * thread. In the runnable, 0 is View.VISIBLE: in review mode the review controls show and the
	 * capture controls are hidden, and the reverse otherwise.
	 */
	private void setReviewMode(final boolean isReview) {
		if (captureSide == Code.FRONT) {
			if (idType == ZoomIDType.PASSPORT) {
				idScanReviewInstructionsText.setText(R.string.zoom_idscan_review_passport_instruction_message);
			}
			else {
				idScanReviewInstructionsText.setText(R.string.zoom_idscan_review_id_card_front_instruction_message);
			}
		}
		else if (captureSide == Code.BACK) {
			idScanReviewInstructionsText.setText(R.string.zoom_idscan_review_id_card_back_instruction_message);
		}
		runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				int hide = 0;
				int show = View.INVISIBLE;
				if (isReview) {
					final IDCaptureFrameView frameView = idCaptureFrameView;
					frameView.postDelayed(new BgClosure(frameView), 0);
				}
				else {
					final IDCaptureFrameView frameView = idCaptureFrameView;
					frameView.postDelayed(new BgClosure4(frameView), 0);
					hide = View.INVISIBLE;
					show = 0;
				}
				reviewButtonsContainer.setVisibility(hide);
				reviewImageView.setVisibility(hide);
				idScanReviewInstructionsText.setVisibility(hide);
				takePictureButton.setVisibility(show);
				idScanInstructionsText.setVisibility(show);
				tapToFocusMessageText.setVisibility(show);
			}
		});
	}

	/**
	 * Receives the camera picture, stores its bytes and rotation for the current side, and shows a
	 * rotated preview for review. The review buttons are enabled on the UI thread only after the
	 * preview is set.
	 */
	final class CaptureCallback implements CameraController.PictureListener, Runnable {

		private ZoomSessionActivityImpl activity;

		CaptureCallback(ZoomSessionActivityImpl activity) {
			this.activity = activity;
		}

		@Override
		public final void onPictureTaken(byte[] data, int rotation) {
			activity.imageRotation = rotation;
			activity.setReviewMode(true);
			if (activity.captureSide == Code.FRONT) {
				activity.frontImageBytes = data;
			}
			else {
				activity.backImageBytes = data;
			}
			// The first decode reads only the bounds, so inSampleSize can shrink the preview
			// toward the camera preview size before the full decode.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = SdkUtils.calculateInSampleSize(
					options,
					CameraController.previewSize().width,
					CameraController.previewSize().height);
			options.inJustDecodeBounds = false;
			Bitmap rawPhoto = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			Matrix matrix = new Matrix();
			// The preview is rotated for display; the stored bytes stay unrotated and are rotated
			// later in IdScanProcessingTask.
			matrix.postRotate(rotation);
			Bitmap rotatedPhoto = Bitmap.createBitmap(rawPhoto, 0, 0, rawPhoto.getWidth(), rawPhoto.getHeight(), matrix, true);
			activity.reviewImageView.setImageBitmap(rotatedPhoto);
			activity.runOnUiThread(this);
		}

		@Override
		public final void run() {
			activity.acceptPictureButton.setEnabled(true);
			activity.retakePictureButton.setEnabled(true);
		}
	}

	/**
	 * States read by onDestroy to pick its cleanup call.
	 */
	protected enum PhoenixProcessingState {
		NOT_STARTED,
		PRE_SESSION_STARTED,
		ZOOM_SESSION_STARTED
	}

	/**
	 * While true, each finished brightness step starts the reverse step.
	 */
	boolean brightnessRampStarted = false;
	/**
	 * Marks that the one-time 0.5 to 0.8 step has run; stopBrightnessAnimation clears it.
	 */
	private boolean brightnessRampCancelled = false;
	/**
	 * Brightness saved in routeToNextScreen when adjustment is on; onDestroy animates back to it.
	 */
	private float originalBrightness = 0.0f;
	/**
	 * Selects the 750 ms duration and keeps a finished step from continuing the ramp.
	 */
	private boolean shortBrightnessAnimation = false;
}
