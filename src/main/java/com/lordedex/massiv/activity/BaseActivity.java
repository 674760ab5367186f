/*
 * Shared base for the app's screens: it sets up the action bar and branding, keeps one tracked
 * loading dialog, builds action bottom sheets and runs the contact-support call flow. onResume
 * starts the network, system-status and customer subscriptions and registers on the default
 * EventBus, and onPause disposes and unregisters them. So each is live only while the screen is
 * resumed, and the resumed flag mirrors that window. The subscription results drive the offline
 * and outage banners and a one-time drive report. Subclasses reuse the error-handler fields and
 * may override onBusinessCustomer.
 */
package com.lordedex.massiv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.analytics2.AnalyticsManager;

import branch.BranchDriveTracker;

import butterknife.ButterKnife;

import com.gigcarshare.R;
import com.google.android.gms.maps.model.LatLng;
import com.lordedex.api.analytics.reporting.CrashReporter;
import com.lordedex.api.impl.responses.Customer;
import com.lordedex.api.impl.responses.ScheduledRental;
import com.lordedex.api.impl.responses.Settings;
import com.lordedex.api.impl.responses.SystemStatus;
import com.lordedex.api.interfaces.Error;
import com.lordedex.api.interfaces.Observable;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.fragment.BluetoothHelpBottomSheet;
import com.lordedex.massiv.fragment.ContactSupportBottomSheet;
import com.lordedex.massiv.fragment.ScheduledRentalBottomSheet;
import com.lordedex.massiv.fragment.WebViewBottomSheet;
import com.lordedex.massiv.model.BrandingModel;
import com.lordedex.massiv.util.CustomUrlHelper;
import com.lordedex.massiv.util.ErrorHandler;
import com.lordedex.massiv.view.ActionBottomSheetDialog;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.SelectionItem;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.greenrobot.eventbus.Subscribe;

import kotlin.Unit;

import pub.devrel.easypermissions.AfterPermissionGranted;

import tracking.ScreenTracker;

import app.util.AppConfig;
import app.util.AppLogger;
import app.util.BrandingManager;
import app.util.DialogHelper;
import app.util.FragmentNavigator;
import app.util.PermissionHelper;
import app.util.PrefsStore;
import app.util.ToastUtils;
import app.util.WeakListenerRegistry;

public class BaseActivity extends PermissionBroadcastingActivity implements LoadingCapableActivity, ScreenTracker.TrackedScreen {
	/**
	 * Receives a phone number once it is known; used to chain the settings, support-number and
	 * contact-sheet steps.
	 */
	public interface PhoneNumberCallback {
		void accept(String phoneNumber);
	}

	/**
	 * Its registrations are cancelled in onPause together with the subscriptions.
	 */
	private final WeakListenerRegistry lifecycleHelper = new WeakListenerRegistry();
	/**
	 * Non-null only between onResume and onPause; onResume subscribes only while it is null.
	 */
	private Observable customerObservable = null;
	/**
	 * Shared error callbacks for subclasses: errorHandler shows the error as a dialog, while
	 * authErrorHandler only hides progress.
	 */
	protected Function1<Error, Unit> errorHandler = error -> showErrorDialog(error);
	protected Function1<Error, Unit> authErrorHandler = error -> handleSessionExpired(error);
	/**
	 * The one dialog the show methods track; each of them dismisses the previous dialog before
	 * replacing it.
	 */
	private Dialog loadingDialog;
	/**
	 * True between onResume and onPause; isResumed2 returns it, and the support-number chain
	 * checks it before continuing.
	 */
	private boolean resumed = false;
	private ScheduledRental scheduledRental;
	private Observable networkObservable;
	private Observable systemStatusObservable;
	/**
	 * Kept in a field because callPhoneNumber takes no argument and may run again after the call
	 * permission is granted.
	 */
	private String phoneNumber;

	/**
	 * noConnectionHandler shows a toast; retryHandler shows a toast through handleErrorWithToast
	 * with its flag set, and is the handler given to the settings and support-number requests
	 * here.
	 */
	protected Function1<Error, Unit> noConnectionHandler = error -> handleServerError(error);
	protected Function1<Error, Unit> retryHandler = error -> handleGenericError(error);

	public BaseActivity() {
	}

	/**
	 * Unregisters only when registered, so a second call does nothing; clearCaches also drops
	 * EventBus's global subscriber-method cache.
	 */
	protected void unregisterEventBus() {
		EventBus eventBus = EventBus.getDefault();
		if (eventBus.isRegistered(this)) {
			eventBus.unregister(this);
			EventBus.clearCaches();
		}
	}

	public void setScheduledRental(ScheduledRental scheduledRental) {
		this.scheduledRental = scheduledRental;
	}

	/**
	 * Uses the brand logo only when dynamic branding is on, the app is a G2 app and the
	 * community-selection flag is set; if any of the three is false, the bundled small logo is
	 * used.
	 */
	void applyBranding(ActionBar actionBar) {
		Boolean softBrandingEnabled = Lordedex.Companion.getInstance().getSettings().isDynamicBrandingEnabled()
				&& AppConfig.INSTANCE.isG2App()
				&& AppConfig.INSTANCE.getShowCommunitySelectionScreen2();
		if (softBrandingEnabled) {
			BrandingModel brandingModel = BrandingManager.Companion.getBrandingModel();
			Drawable logoDrawable = BrandingManager.loadDrawable(getContext(), brandingModel.getAssets().getAppLogo());
			actionBar.setLogo(logoDrawable);
		} else {
			actionBar.setLogo(R.drawable.logo_small);
		}
	}

	/**
	 * Customer load errors are ignored.
	 */
	private static Unit onCustomerError(Error error) {
		return null;
	}

	/**
	 * Identifies the customer for analytics, then reports a completed drive to Branch only when
	 * Branch is enabled, the customer has exactly one paid drive and the stored flag is still
	 * false. The flag is written before reporting, so a later emission with the same count does
	 * not report again; a customer with 2 paid drives never triggers it.
	 */
	private Unit onCustomerLoaded(Customer customer) {
		AnalyticsManager.INSTANCE.identify(customer);
		// Send Branch SDK drive count if first drive this customer
		boolean customerDriveEventSent = (PrefsStore.getInstance(this)).getBoolean("customerDriveEventSent");
		if (AppConfig.INSTANCE.isBranchSDKEnabled() && ((customer.getNumOfPaidDrives() == 1) && (customerDriveEventSent == false))) {
			PrefsStore.getInstance(this).putBoolean("customerDriveEventSent", true);
			BranchDriveTracker.INSTANCE.reportCompletedDrive(io.branch.referral.Branch.getInstance(getContext().getApplicationContext()), customer);
		}
		if (Lordedex.Companion.getInstance().getSettings().getBusinessToBusinessEnabled()) {
			onBusinessCustomer(customer);
		}
		return null;
	}

	/**
	 * Called with each loaded customer when business-to-business is enabled; empty here so
	 * subclasses can override it.
	 */
	void onBusinessCustomer(Customer customer) {
	}

	private static Unit onNetworkObserved(Error error) {
		return null;
	}

	/**
	 * Passes the offline state straight to setOfflineBannerVisible.
	 */
	private Unit onOfflineChanged(Boolean offline) {
		setOfflineBannerVisible(offline);
		return null;
	}

	private static Unit onSystemStatusError(Error error) {
		return null;
	}

	/**
	 * Shows the outage banner with the status message when isShowMessage is true; a null flag
	 * counts as false and hides the banner. Screens whose layout lacks the banner are skipped.
	 */
	private Unit onSystemStatus(SystemStatus status) {
		View banner = this.findViewByIdOrNull(R.id.outage_banner);
		if (banner != null) {
			if (status.isShowMessage() != null && status.isShowMessage()) {
				banner.setVisibility(View.VISIBLE);
				TextView tv = banner.findViewById(R.id.tv_outage);
				tv.setText(status.getMessage());
			} else {
				banner.setVisibility(View.GONE);
			}
		}
		return null;
	}

	private Unit showErrorDialog(Error error) {
		ErrorHandler.handleErrorAsDialog(error, this, null);
		return null;
	}

	/**
	 * A session-expiry error only hides any progress indicator.
	 */
	private Unit handleSessionExpired(Error error) {
		ErrorHandler.hideProgress(this);
		return null;
	}

	private Unit handleServerError(Error error) {
		ErrorHandler.handleErrorAsToast(error, this, null);
		return null;
	}

	private Unit handleGenericError(Error error) {
		ErrorHandler.handleErrorWithToast(true, error, this, null);
		return null;
	}

	/**
	 * Returns the findViewById result, which is null when the id is absent from the current
	 * layout, so banner code can run on screens without those views.
	 */
	public <T extends View> T findViewByIdOrNull(int id) {
		return findViewById(id);
	}

	@Override
	public boolean isResumed2() {
		return this.resumed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logActivityLifecycle("onCreate " + this.getClass().getSimpleName());
		// Runs before super.onCreate so that a missing SDK instance triggers a restart before the
		// screen is built.
		this.relaunchIfNeeded();
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		ActionBar actionBar = this.getSupportActionBar();
		// Gives the action bar an up arrow, the branded logo and no title; activities without an
		// action bar skip this.
		if (actionBar != null) {
			actionBar.setDisplayOptions(15);
			actionBar.setDisplayHomeAsUpEnabled(true);
			(this).applyBranding(actionBar);
			actionBar.setTitle(null);
			actionBar.setDisplayShowHomeEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		AppLogger.logActivityLifecycle("onDestroy " + this.getClass().getSimpleName());
		super.onDestroy();
	}

	/**
	 * Shows a bottom sheet with a single Google Maps button that launches the given intent and
	 * closes the sheet; nothing is shown when the context or fragment manager is null.
	 */
	private void showMapAppChooser(Intent intent) {
		List<DebouncingButton> buttons = new ArrayList<>();
		final ActionBottomSheetDialog bottomSheet = ActionBottomSheetDialog.Companion.newInstance(
				R.drawable.bottom_sheet_cancel_button_background,
				R.color.bottom_sheet_cancel_text_color,
				null,
				null,
				null,
				null,
				null,
				null);
		if (this.getContext() != null && this.getFragmentManager() != null) {
			DebouncingButton googleMapButton = new DebouncingButton(this.getContext());
			googleMapButton.setText(this.getString(R.string.google_maps));
			googleMapButton.setOnClickListener(view -> launchIntentAndDismiss(intent, bottomSheet, view));
			buttons.add(googleMapButton);
			bottomSheet.setButtons(buttons);
			bottomSheet.show(this.getSupportFragmentManager(), null);
		}
	}

	protected void registerEventBus() {
		EventBus eventBus = EventBus.getDefault();
		if (!eventBus.isRegistered(this)) {
			eventBus.register(this);
		}
	}

	/**
	 * Fills the driving-directions URI with the position and targets the configured map app. If no
	 * activity can handle that, it rebuilds the intent from the browser URI with no package so any
	 * viewer can open it, then offers it through the chooser sheet.
	 */
	public void openDrivingDirections(LatLng position) {
		String uri = this.getResources().getString(R.string.external_map_driving_directions_uri, String.valueOf(position.latitude), String.valueOf(position.longitude));
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
		intent.setPackage(this.getResources().getString(R.string.external_map_package_name));
		if (intent.resolveActivity(getContext().getPackageManager()) == null) {
			intent.setPackage(null);
			String browserUri = this.getResources().getString(R.string.browser_map_driving_directions_uri, String.valueOf(position.latitude), String.valueOf(position.longitude));
			intent = new Intent("android.intent.action.VIEW", Uri.parse(browserUri));
		}
		this.showMapAppChooser(intent);
	}

	/**
	 * Same flow as openDrivingDirections, using the walking URIs.
	 */
	public void openWalkingDirections(LatLng position) {
		String uri = this.getResources().getString(R.string.external_map_walking_directions_uri, String.valueOf(position.latitude), String.valueOf(position.longitude));
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
		intent.setPackage(this.getResources().getString(R.string.external_map_package_name));
		if (intent.resolveActivity(getContext().getPackageManager()) == null) {
			intent.setPackage(null);
			String browserUri = this.getResources().getString(R.string.browser_map_walking_directions_uri, String.valueOf(position.latitude), String.valueOf(position.longitude));
			intent = new Intent("android.intent.action.VIEW", Uri.parse(browserUri));
		}
		this.showMapAppChooser(intent);
	}

	/**
	 * Runs the item's payload with the clicked view before closing the sheet.
	 */
	private static void invokeActionAndDismiss(SelectionItem item, ActionBottomSheetDialog sheet,View view){
		item.getPayload().invoke(view);
		sheet.dismiss();
	}

	private void launchIntentAndDismiss(Intent intent, ActionBottomSheetDialog sheet,View view){
		startActivity(intent);
		sheet.dismiss();
	}

	/**
	 * Shows an action sheet with no extra buttons that is not marked as opened from a
	 * notification.
	 */
	public void showBottomSheet(int id,
	                            int backgroundColor,
	                            int textColor,
	                            String cancelText,
	                            String title,
	                            String embedded,
	                            String negativeText,
	                            String positiveText,
	                            Function0 actionCompletion,
	                            List<SelectionItem> selectionItems
	) {
		buildBottomSheet(id, backgroundColor, textColor, cancelText, title, embedded, negativeText, positiveText, actionCompletion, selectionItems, null, false);

	}

	public void showBottomSheetWithExtras(int id,
	                                      int backgroundColor,
	                                      int textColor,
	                                      String cancelText,
	                                      String title,
	                                      String embedded,
	                                      String negativeText,
	                                      String positiveText,
	                                      Function0 actionCompletion,
	                                      List<SelectionItem> selectionItems,
	                                      Map<String, Object> extraButtons,
	                                      Boolean openedFromNotification) {
		buildBottomSheet(id, backgroundColor, textColor, cancelText, title, embedded, negativeText, positiveText, actionCompletion, selectionItems, extraButtons, openedFromNotification);
	}

	/**
	 * Creates the sheet, then turns each selection item into a button labelled by its id and
	 * tagged for analytics by its name. A null list gives a sheet with no item buttons. Buttons
	 * are set before the sheet is shown.
	 */
	private void buildBottomSheet(int id,
	                              int backgroundColor,
	                              int textColor,
	                              String cancelText,
	                              String title,
	                              String embedded,
	                              String negativeText,
	                              String positiveText,
	                              Function0 actionCompletion,
	                              List<SelectionItem> selectionItems,
	                              Map<String, Object> extraButtons,
	                              Boolean openedFromNotification) {

		List<DebouncingButton> buttons = new ArrayList<>();
		final ActionBottomSheetDialog bottomSheet = ActionBottomSheetDialog.Companion.newInstance(
				backgroundColor,
				textColor,
				cancelText,
				title,
				embedded,
				negativeText,
				positiveText,
				actionCompletion,
				null,
				null,
				null,
				extraButtons,
				id,
				openedFromNotification);
		if (selectionItems != null) {
			for (SelectionItem item : selectionItems) {
				DebouncingButton button = new DebouncingButton(this.getContext());
				button.setStateListAnimator(null);
				button.setAllCaps(AppConfig.INSTANCE.isAllCapsButtons());
				button.setText(item.getId());
				button.setAnalytic(item.getName());
				button.setOnClickListener(view -> invokeActionAndDismiss(item, bottomSheet,view));
				buttons.add(button);
			}
		}
		bottomSheet.setButtons(buttons);
		bottomSheet.show(this.getSupportFragmentManager(), null);
	}

	/**
	 * Absorbs events that were posted with no subscriber.
	 */
	@Subscribe
	public void onDefaultEventBusSubscriber(NoSubscriberEvent handle) {
	}

	/**
	 * EventBus catches exceptions thrown by subscribers and posts this event instead. Posting to a
	 * Handler on the current looper logs which subscriber and event failed, then rethrows outside
	 * EventBus so the crash is not swallowed.
	 */
	@Subscribe
	public void onEvent(SubscriberExceptionEvent event) {
		(new Handler()).post(new Runnable() {
			@Override
			public void run() {
				CrashReporter.Companion.getInstance().log("Crash in onEvent() in " + event.causingSubscriber.getClass().getSimpleName() + " while handling " + event.causingEvent.getClass().getSimpleName());
				throw new RuntimeException(event.throwable);
			}
		});
	}

	/**
	 * The home/up button acts as back; any other item is left unhandled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.onBackPressed();
			return true;
		}
		return false;
	}

	/**
	 * Disposes and nulls each subscription so onResume starts fresh, unregisters from EventBus and
	 * cancels lifecycle listeners; resumed is cleared last, after super.onPause.
	 */
	@Override
	protected void onPause() {
		AppLogger.logActivityLifecycle("onPause " + this.getClass().getSimpleName());
		if (this.networkObservable != null) {
			this.networkObservable.dispose();
			this.networkObservable = null;
		}
		if (this.systemStatusObservable != null) {
			this.systemStatusObservable.dispose();
			this.systemStatusObservable = null;
		}
		if (this.customerObservable != null) {
			this.customerObservable.dispose();
			this.customerObservable = null;
		}
		this.unregisterEventBus();
		this.lifecycleHelper.cancelAll();
		super.onPause();
		this.resumed = false;
	}

	/**
	 * Registers for EventBus and subscribes after super.onResume. Network state is always
	 * observed, but system status and customer are skipped on the appflow and agency-selector
	 * screens. Because onPause nulls customerObservable, the null check subscribes again on each
	 * resume while preventing a second subscription within one resume.
	 */
	@Override
	protected void onResume() {
		AppLogger.logActivityLifecycle("onResume " + this.getClass().getSimpleName());
		super.onResume();
		ScreenTracker.track(this);
		this.registerEventBus();
		this.resumed = true;
		Lordedex.Companion companion = Lordedex.Companion;
		Function1<Error, Unit> networkErrorCallback = (error) -> onNetworkObserved(error);
		Function1<Boolean, Unit> networkStateCallback = (isOffline) -> onOfflineChanged(isOffline);
		this.networkObservable = companion.observeNetwork(this, networkErrorCallback, networkStateCallback);
		if (!(this instanceof AppflowActivity) && !(this instanceof AgencySelectorActivity)) {
			this.systemStatusObservable = companion.getInstance().observeSystemStatus((error) -> onSystemStatusError(error), (status) -> onSystemStatus(status));
			if (this.customerObservable == null) {
				this.customerObservable = companion.getInstance().observeCustomer((error) -> onCustomerError(error), (customer) -> onCustomerLoaded(customer));
			}
		}
	}

	/**
	 * A null number shows a failure toast instead of calling back.
	 */
	private Unit onSupportNumberFetched(PhoneNumberCallback callback, String result) {
		if (result != null) {
			callback.accept(result);
		} else {
			ToastUtils.show(this.getContext(), R.string.failed_to_retrieve_dispatch_phone_number);
		}
		return null;
	}

	/**
	 * Requests the support number only if the screen is still resumed, so a reply that arrives
	 * after onPause ends the chain.
	 */
	private Unit onSettingsFetched(PhoneNumberCallback callback, Settings settings) {
		if (this.isResumed2()) {
			Lordedex.Companion.getInstance().getSupportPhoneNumber(this.retryHandler, (result) -> onSupportNumberFetched(callback, result));
		}
		return null;
	}

	/**
	 * The sheet is tagged CONTACT_SUPPORT so that dismissFragmentByTag can remove it later.
	 */
	void showContactSupportDialog(String result) {
		ContactSupportBottomSheet.newInstance(
				result,
				(connect) -> onContactSupportResult(result, connect))
				.show(this.getSupportFragmentManager(), "CONTACT_SUPPORT");
	}

	private Unit onContactSupportResult(String result, Integer connect) {
		handleContactSupport(connect, result);
		return null;
	}

	public void showCancelableLoadingDialog(int titleResId, boolean cancelable) {
		this.dismissLoading();
		this.loadingDialog = DialogHelper.INSTANCE.createTitleDialog(this.getContext(), titleResId);
		this.loadingDialog.setCancelable(cancelable);
		this.loadingDialog.show();
	}

	public void showProgressDialog(int imageId, String title, String message, int buttonResId) {
		this.dismissLoading();
		this.loadingDialog = DialogHelper.INSTANCE.createDialogWithImage(this.getContext(), imageId, title, message, buttonResId);
		this.loadingDialog.show();
	}

	@Override
	public void showLoadingDialog(int titleResId) {
		this.dismissLoading();
		this.loadingDialog = DialogHelper.INSTANCE.createTitleDialog(this.getContext(), titleResId);
		// Guards against showing a dialog the helper has already shown.
		if (!this.loadingDialog.isShowing()) {
			this.loadingDialog.show();
		}
	}

	public void showLoadingDialogWithCallback(int titleResId, boolean cancelable, Long delay, Function0<Unit> callback) {
		this.dismissLoading();
		this.loadingDialog = DialogHelper.INSTANCE.createTitleDialogWithCallback(this.getContext(), titleResId, delay, callback);
		this.loadingDialog.setCancelable(cancelable);
		this.loadingDialog.show();
	}

	public void showMessageDialog(String title, String message, String buttonText, boolean cancelable) {
		this.dismissLoading();
		this.loadingDialog = DialogHelper.INSTANCE.createDialogWithButtons(this.getContext(), title, message, buttonText, cancelable);
		this.loadingDialog.show();
	}

	public void showMessageDialogWithCallback(String title, String message, boolean cancelable, Long delay, Function0<Unit> callback) {
		this.dismissLoading();
		this.loadingDialog = DialogHelper.INSTANCE.createMessageDialogWithCallback(this.getContext(), title, message, delay, callback);
		this.loadingDialog.setCancelable(cancelable);
		this.loadingDialog.show();
	}

	public void showInfoSheet() {
		BluetoothHelpBottomSheet.Companion.newInstance().show(this.getSupportFragmentManager(), BluetoothHelpBottomSheet.class.getSimpleName());
	}

	/**
	 * False while finishing, when there is no dialog, or when the dialog is hidden.
	 */
	@Override
	public boolean isLoading() {
		return !this.isFinishing() && this.loadingDialog != null && this.loadingDialog.isShowing();
	}

	/**
	 * Does nothing while finishing, so the dialog reference is kept in that case.
	 */
	@Override
	public void dismissLoading() {
		if (!this.isFinishing()) {
			if (this.loadingDialog != null) {
				this.loadingDialog.dismiss();
				this.loadingDialog = null;
			}
		}
	}

	/**
	 * A null argument reuses the last stored rental, which may itself be null.
	 */
	public void showRentalSheet(ScheduledRental scheduledRental) {
		if (scheduledRental != null) {
			this.scheduledRental = scheduledRental;
		}

		ScheduledRentalBottomSheet.Companion.newInstance(this.scheduledRental).show(this.getSupportFragmentManager(), ScheduledRentalBottomSheet.class.getSimpleName());
	}

	void showWebViewSheet(String url, boolean shouldClose) {
		WebViewBottomSheet.Companion.newInstance(url, shouldClose)
				.show(this.getSupportFragmentManager(), "WEB_VIEW_BOTTOM_SHEET");
	}

	public void setOfflineBannerVisible(boolean visible) {
		View offlineBannerView = this.findViewByIdOrNull(R.id.offline_banner);
		if (offlineBannerView != null) {
			offlineBannerView.setVisibility(visible ? View.GONE : View.VISIBLE);
		}
	}

	public void replaceFragment(int container, Fragment fragment, String tag, boolean addToBackStack) {
		FragmentNavigator.replaceInContainer(this.getSupportFragmentManager(), container, fragment, tag, addToBackStack);
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		PermissionHelper.openSettingsIfPermanentlyDenied(this, requestCode, perms);
	}

	/**
	 * Returns the activity itself, meeting the LoadingCapableActivity contract for callers that
	 * need a Context.
	 */
	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public String getAnalyticsName() {
		return null;
	}

	/**
	 * Removes the tagged fragment in a committed transaction; a tag with no fragment does nothing.
	 */
	private void dismissFragmentByTag(String tag) {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		}
	}

	/**
	 * A connect value of 0 stores the number, closes the support sheet and starts the call; any
	 * other value only closes the sheet.
	 */
	public void handleContactSupport(int connect, String result) {
		if (connect == 0) {
			((PhoneNumberCallback) s -> onContactSupportNumber(s)).accept(result);
		} else {
			dismissFragmentByTag("CONTACT_SUPPORT");
		}
	}

	private void onContactSupportNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		dismissFragmentByTag("CONTACT_SUPPORT");
		callPhoneNumber();
	}

	/**
	 * With the call permission, dials the stored phoneNumber directly; otherwise it requests the
	 * permission. EasyPermissions reruns this method once the request with code 15 is granted,
	 * which is why it reads the number from the field. A SecurityException is printed rather than
	 * thrown.
	 */
	@AfterPermissionGranted(15)
	private void callPhoneNumber() {
		if (PermissionHelper.hasCallPhonePermission(this)) {
			try {
				Intent intent = new Intent("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:" + this.phoneNumber));
				intent.setFlags(268435456);
				startActivity(intent);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		} else {
			PermissionHelper.requestCallPhonePermission(this, this);
		}
	}

	/**
	 * Starts the chain: fetch settings, then the support number if the screen is still resumed,
	 * then store it and show the contact sheet; failures go to retryHandler.
	 */
	public void requestSupportNumber() {
		PhoneNumberCallback phoneNumberCallback = s -> onDispatchNumberReceived(s);
		Lordedex.Companion.getInstance().getSettings(this.retryHandler, (settings) -> onSettingsFetched(phoneNumberCallback, settings));
	}

	private void onDispatchNumberReceived(String dispatchNumber) {
		this.phoneNumber = dispatchNumber;
		showContactSupportDialog(dispatchNumber);
	}

	/**
	 * On screens other than appflow and agency selector, a throwing SDK getInstance restarts the
	 * app at most three times in a row, with the count kept in preferences. For example, stored
	 * counts 0, 1 and 2 each restart and store 1, 2 and 3, and at 3 no restart happens. A
	 * successful getInstance clears the count.
	 */
	private void relaunchIfNeeded() {
		if (!(this instanceof AppflowActivity) && !(this instanceof AgencySelectorActivity)) {
			try {
				Lordedex.Companion.getInstance();
				PrefsStore.getInstance(getContext()).remove("RELAUNCH_ATTEMPTS");
			} catch (IllegalStateException e) {
				int attempts = PrefsStore.getInstance(getContext()).getInt("RELAUNCH_ATTEMPTS");
				if (attempts < 3) {
					PrefsStore.getInstance(getContext()).putInt("RELAUNCH_ATTEMPTS", ++attempts);
					CustomUrlHelper.restartApp(getContext());
				}
			}
		}
	}


}
