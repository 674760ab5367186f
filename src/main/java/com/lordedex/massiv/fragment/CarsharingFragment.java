/*
 * Runs the carsharing screen: a map child fragment plus a bottom sheet whose content fragment
 * follows the customer's rental through vehicle selection, reservation, driving and parking. Once
 * the map is ready, or on resume after that, a rental observer is attached, and each update goes
 * through restoreRentalState into applyRentalState, which compares the rental with the cached
 * FlowState to pick the sheet and move the map's state. Reserve, lock, unlock, end and cancel
 * actions call the Carsharing SDK behind progress dialogs whose timeouts fetch a support phone
 * number. onPause disposes observers, stops the countdown and vehicle loading, and sets a paused
 * flag.
 */
package com.lordedex.massiv.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.analytics2.AnalyticsManager;
import ui.BottomSheetAnimatorKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import map.MapController;
import map.MapListener;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import app.analytics.SessionTracker;
import timing.CountdownTicker;
import app.util.AnalyticsTracker2;
import app.util.AppConfig;
import app.util.AppLogger;
import app.util.BusinessEntityFormatter;
import app.util.BusinessModeHelper;
import app.util.PriceFormatter;
import app.util.DialogUtil;
import app.util.DistanceUtil;
import app.util.FragmentNavigator;
import app.util.InsuranceDocumentsHelper;
import app.util.PrefsStore;
import app.util.RentalHardwareChecker;
import app.util.ReservationValidator;
import app.util.ToastUtils;
import app.availability.AvailableVehicleManager;
import app.viewmodel.QrCodeViewModel;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gigcarshare.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lordedex.api.analytics.reporting.CrashReporter;
import com.lordedex.api.ble.bluetooth.BluetoothManager;
import com.lordedex.api.impl.enums.MarketType;
import com.lordedex.api.impl.enums.ParkedLocationFeedback;
import com.lordedex.api.impl.enums.Vendor;
import com.lordedex.api.impl.responses.CancellationFees;
import com.lordedex.api.impl.responses.Customer;
import com.lordedex.api.impl.responses.Door;
import com.lordedex.api.impl.responses.Market;
import com.lordedex.api.impl.responses.Rental;
import com.lordedex.api.impl.responses.ScheduledRental;
import com.lordedex.api.impl.responses.Service;
import com.lordedex.api.impl.responses.Settings;
import com.lordedex.api.impl.responses.Vehicle;
import com.lordedex.api.impl.responses.VehicleDocument;
import com.lordedex.api.impl.responses.VehicleMarkerUrl;
import com.lordedex.api.impl.utils.LocationUtil;
import com.lordedex.api.interfaces.Carsharing;
import com.lordedex.api.interfaces.Observable;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.api.interfaces.VehicleManagerError;
import com.lordedex.api.interfaces.models.MarketCacheState;
import com.lordedex.api.offline.NetworkAdapter;
import com.lordedex.api.utils.error.errorcode.BleErrorCode;
import com.lordedex.api.utils.error.errorcode.SdkErrorCode;
import com.lordedex.api.utils.error.exception.RestrictedByLocationException;
import com.lordedex.api.utils.error.exception.ServerException;
import com.lordedex.api.utils.error.exception.bluetooth.BluetoothBaseException;
import com.lordedex.api.utils.error.exception.bluetooth.BluetoothConnectionException;
import com.lordedex.api.utils.error.exception.bluetooth.BluetoothModuleException;
import com.lordedex.api.utils.error.exception.bluetooth.BluetoothNotEnabledException;
import com.lordedex.api.utils.error.exception.bluetooth.LockWhileEngineRunningException;
import com.lordedex.api.utils.error.exception.offline.OfflineFirstUnlockException;
import com.lordedex.api.utils.error.exception.offline.OfflineModeException;
import com.lordedex.massiv.activity.BaseActivity;
import com.lordedex.massiv.activity.MainActivity;
import com.lordedex.massiv.bean.VehicleReservation;
import com.lordedex.massiv.util.ErrorHandler;
import com.lordedex.massiv.util.MainActivityRouter;
import com.lordedex.massiv.util.RegistrationStepsManager;
import com.lordedex.massiv.util.WallNavigator;
import com.lordedex.massiv.view.ActionBottomSheetDialog;
import com.lordedex.massiv.view.ActionCheckboxLayout;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.SelectionItem;
import com.lordedex.massiv.view.SlideSeekButtonView;
import com.lordedex.massiv.view.VehicleSelectionContainerView;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Serves as the listener for its child sheets and the map: they call back through
 * setListener(this), setPresenter(this), setSheetListener(this) and setMapListener(this). The host
 * activity must implement DamageButtonClickListener, which onAttach enforces. Most UI work checks
 * isResumed2() or isAdded() first, because SDK callbacks and delayed posts can arrive after the
 * view is gone.
 */
public class CarsharingFragment extends BaseFragment3 implements VehicleSelectionContainerView.VehiclesAvailableListener, DialogCallback, RatingListener, MapListener, LiveRentalPresenter {

    /**
     * Used by onVehicleSelectedForRental to find this fragment again through the activity's own
     * fragment manager.
     */
    public static final String TAG = CarsharingFragment.class.getSimpleName();

    /**
     * Built in onCreateView. The map fragment's ready callback goes through runMapReadyAction,
     * which invokes this with null; the controller argument is ignored and the rental observer is
     * attached.
     */
    private Function1<MapController, Void> mapReadyAction;
    /**
     * Set through setCurrentMarket before the view exists. onCreateView hands it to the map as the
     * initial market and clears it, and refreshCarsharingState starts a vehicle refresh only while
     * it is null.
     */
    private Market currentMarket;
    @BindView(R.id.layout_carsharing_bottom_sheet)
    FrameLayout carsharingBottomSheet;

    @BindView(R.id.iv_gift)
    ImageView giftView;

    @BindView(R.id.layout_carsharing_buttons)
    View layoutCarsharingButtons;

    @BindView(R.id.layout_switch_drive_schedule)
    LinearLayout layout_switch_drive_schedule;

    @BindView(R.id.image_schedule)
    ImageView image_schedule;

    @BindView(R.id.text_drive_schedule)
    TextView text_drive_schedule;

    private CarsharingMapFragment.MarketSelectionListener marketSelectionListener;
    BottomSheetBehavior bottomSheetBehavior;
    BusinessModeHelper profileManager;
    RegistrationStepsManager paymentProvider;

    @BindView(R.id.iv_gps)
    ImageView ivGps;
    private MainActivityRouter activityNavigator;
    private Observable rentalSubscription;
    private Observable networkSubscription;
    private Observable scheduleSubscription;
    /**
     * Created per view in onCreateView with tickListener. startRentalTracking starts it for a
     * reserved or booked rental and onPause stops it.
     */
    private CountdownTicker timer;
    /**
     * validUntil ends a reservation and bookedAt starts a booked trip. Both are copied from the
     * rental in applyRentalState and read by updateCountdown; a rental without validUntil keeps
     * the previous value.
     */
    private DateTime validUntil;
    private DateTime bookedAt;
    /**
     * Hash of the door fields from the previous vehicle update. It is null until the first update,
     * which only records a baseline so no failure dialog shows for a state that existed before.
     */
    private Integer lastDoorStatus;
    /**
     * Last scheduled rental loaded for a scheduled or multi-day rental. It is handed to countdown
     * sheets and to the scheduled rental fragment.
     */
    private ScheduledRental scheduledRental;

    /**
     * UNLOCK_FIRST_TIME differs from UNLOCK only in performLockAction's callbacks: SMS network
     * failures are not shown and success records the trip start instead of just dismissing
     * progress.
     */
    public enum LockAction {
        LOCK,
        UNLOCK,
        UNLOCK_FIRST_TIME
    }

    /**
     * Cached rental phase. applyRentalState acts only on transitions, so session tracking and
     * sheet swaps are not repeated on every rental update; onResume resets it to VEHICLE_SELECTION
     * so the current rental's sheet is shown again.
     */
    public enum FlowState {
        VEHICLE_SELECTION, RESERVED, BOOKED_DRIVING, BOOK_PARKED
    }

    /**
     * The last action sent by performLockAction. updateDoorStatus uses it to pick the lock or
     * unlock failure message; while it is null, a failure shows the unlock message.
     */
    private LockAction lastLockAction;

    /**
     * Read and written only through isKeepSheetOpen and setKeepSheetOpen; the local of the same
     * name in commitSheetFragment does not touch it.
     */
    private boolean keepSheetOpen = false;

    /**
     * Shared singleton. Its isRunning state guards startMarketRefresh from starting a second load,
     * so callers stop it before asking for a fresh load.
     */
    private final AvailableVehicleManager vehicleRepository = AvailableVehicleManager.INSTANCE;

    /**
     * Posts sheet commits after bottom_sheet_show_timeout, giving the hide started by
     * resetSheetBehavior time to run before new content appears.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private FlowState flowState = FlowState.VEHICLE_SELECTION;

    /**
     * The tick's timestamp is ignored; updateCountdown reads the activity's clock on each tick.
     */
    private CountdownTicker.TickListener tickListener = timestamp -> onTick(timestamp);
    /**
     * True from choosing an instant rental until the selection sheet returns or a
     * VehicleManagerError on unlock. While true, sheets are shown without hiding first or
     * animating, and entering RESERVED skips the reservation sheet.
     */
    boolean instantRental = false;
    /**
     * Set by the selection fragment through setVehicleSelectionView; cleared in onDestroyView, so
     * uses check it for null.
     */
    private VehicleSelectionFragment.SelectionListener vehicleSelectionView;
    private CarsharingMapFragment mapFragment;

    /**
     * Only a reserved or booked rental starts countdown and network tracking and then has its
     * state applied. A null rental, or one in any other state, brings the vehicle selection sheet
     * back unless it is already visible.
     */
    private void restoreRentalState(Rental currentRental) {
        if (currentRental != null && (currentRental.isBooked() || currentRental.isReserved())) {
            startRentalTracking(currentRental);
            applyRentalState(currentRental);
        } else {
            showVehicleSelectionIfHidden();
        }
    }

    /**
     * The host activity, set in onAttach. It receives a callback to run after its damage step:
     * either an unlock that starts the trip or a sheet refresh.
     */
    private DamageButtonClickListener damageClickListener;
    /**
     * unlockPolicy supplies the hardware check in onLockUnlockClicked that skips the lock/unlock
     * chooser.
     */
    private RentalHardwareChecker unlockPolicy = new RentalHardwareChecker();
    /**
     * Replaced in onCreate by the instance from a ViewModelProvider scoped to this fragment;
     * onRentalUpdated uses it to fetch the access QR code.
     */
    private QrCodeViewModel viewModel = new QrCodeViewModel();

    /**
     * Registered in onCreateView and unregistered in onDestroyView. It is final so the same
     * instance is passed to both calls.
     */
    private final Function1<MarketCacheState, Unit> marketCacheListener = state -> onMarketCacheChanged(state);
    /**
     * Set in onPause and cleared by startMarketRefresh. onLoadResult reads it, possibly on the
     * loader thread, to drop vehicle counts that arrive after the fragment paused.
     */
    private final AtomicBoolean paused = new AtomicBoolean(false);

    /**
     * The function passed in is what the host runs once its damage flow is done.
     */
    public interface DamageButtonClickListener {
        void onDamageButtonClick(Function1<View, Void> unlockCallback);
    }

    /**
     * Optional interface for the current sheet content. updateCountdown, updateScheduledSheet and
     * updateNetworkState look up the content fragment and skip it when it does not implement this.
     */
    public interface RentalCountdownSheet {
        void showCountdown(String timeDisplay, Period elapsedTime, DateTime rentalStart);

        boolean showScheduledRental(ScheduledRental scheduledRental);

        void setOnline(boolean online);
    }

    /**
     * Keeps the map's bottom padding in step with the sheet while resumed. showRentalSheet removes
     * it for scheduled rentals, and syncBottomSheetCallbacks adds it back without duplicating it.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

            if (isResumed2()) {
                updateMapPadding(slideOffset);
                if (mapFragment != null && mapFragment.mapController != null) {
                    mapFragment.mapController.start();
                }
            }
        }

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // On collapse the current map selection is re-applied, now that the padding matches
            // the collapsed sheet.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED && mapFragment.mapController != null
                    && mapFragment.mapController.getSelection() != null) {
                mapFragment.mapController.applySelection(mapFragment.mapController.getSelection());
            }
        }
    };

    /**
     * Kept as fields so dialogs and SDK calls get one stored Kotlin function each instead of a new
     * lambda per call.
     */
    private Function0<Unit> openMarketAction = () -> openMarket();
    private Function0<Unit> cancelRentalAction = () -> cancelRentalConfirmed();
    private Function0<Unit> dismissProgressAction = () -> hideProgressIfShown();
    private Function0<Unit> tripStartedAction = () -> onTripStarted();

    /**
     * unlockErrorHandler takes the failing vehicle so the selection list can mark that reservation
     * as failed; lockErrorHandler shows the detailed lock/unlock dialog.
     */
    private Function2<com.lordedex.api.interfaces.Error, Vehicle, Unit> unlockErrorHandler = (e, vehicle) -> handleUnlockFailure(e, vehicle);
    private Function1<com.lordedex.api.interfaces.Error, Unit> lockErrorHandler = error -> handleLockError(error);

    /**
     * Any loading dialog is dismissed first so only this progress shows. For an unlock, the text
     * depends on the rental vehicle's hardware through getUnlockProgressMessage. The strings are
     * built either way, but the dialog appears only while resumed, and onLockTimeoutAction runs
     * after lock_unlock_dialog_timeout_milliseconds.
     */
    void showLockProgress(LockAction i) {
        dismissLoading();
        String lockAction = i == LockAction.LOCK ? getString(R.string.lock) : getString(R.string.unlock);
        String lockMsg = i == LockAction.LOCK ? getString(R.string.rental_lock_progress_message) : getString(getUnlockProgressMessage(Lordedex.Companion.getInstance().getRental().getVehicle()).intValue());
        String lockAlertTitle = getString(R.string.rental_lock_alert_title, lockAction);

        if (isResumed2()) {
            showTitledConfirmation(lockAlertTitle, lockMsg, false, (long) getResources().getInteger(R.integer.lock_unlock_dialog_timeout_milliseconds), () -> onLockTimeoutAction(i));
        }
    }

    /**
     * Only an UNLOCK timeout is tracked. Tracking exceptions are logged rather than thrown, so the
     * support number lookup and timeout sheet still follow.
     */
    private Unit onLockTimeoutAction(LockAction i) {
        if (i == LockAction.UNLOCK) {
            try {
                AnalyticsTracker2.trackRentalEvent(getString(R.string.start_rental_flow), "timeout", Lordedex.Companion.getInstance().getRental(), flowState.name().toLowerCase());
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
        // The timeout sheet needs the support number, so it is shown from the lookup's success
        // callback; lookup errors go to errorRetryHandler.
        Lordedex.Companion.getInstance().getSupportPhoneNumber(errorRetryHandler, supportPhoneNumber -> onLockTimeout(supportPhoneNumber));
        return null;
    }

    private Unit onLockTimeout(String supportPhoneNumber) {
        showTimeoutError(getString(R.string.lock_unlock_timeout, supportPhoneNumber), getString(R.string.lock_unlock_timeout_button));
        return null;
    }

    private void showBottomSheet() {
        if (isResumed2()) {
            BottomSheetAnimatorKt.showBottomSheet(bottomSheetBehavior, getResources().getInteger(R.integer.bottom_sheet_show_timeout));
        }
    }

    private Unit hideProgressIfShown() {
        if (isResumed2()) {
            dismissLoading();
        }

        return null;
    }

    /**
     * Runs only while resumed. A VehicleManagerError clears instantRental, so later sheets hide
     * and animate again, then shows the failure, the rental sheet and the current rental's state.
     * Any other error marks the vehicle's reservation as failed in the selection list, brings the
     * sheet back and shows a snackbar.
     */
    private Unit handleUnlockFailure(com.lordedex.api.interfaces.Error error, Vehicle vehicle) {
        if (isResumed2()) {
            if (error.getThrowable() instanceof VehicleManagerError) {
                instantRental = false;
                dismissLoading();
                showErrorDialog(getString(R.string.instant_rentals_unlock_failure), getString(R.string.ok));
                showRentalSheet(false);
                applyRentalState(Lordedex.Companion.getInstance().getRental());
            } else {
                if (vehicleSelectionView != null) {
                    vehicleSelectionView.onReservationFailed(vehicle);
                }
                showBottomSheet();
                errorSnackbarHandler.invoke(error);
            }
        }

        return null;
    }

    /**
     * Only a VehicleManagerError while resumed gets a dialog. It wraps separate BLE and SMS
     * errors, either of which may be null; isInstanceOf treats null as no match. Branches are
     * tested in order and the first match wins, so an SMS offline-first-unlock error hides any BLE
     * cause, and a BLE engine-running lock hides SMS offline details.
     */
    private Unit handleLockError(com.lordedex.api.interfaces.Error error) {
        if (isResumed2() && error.getThrowable() instanceof VehicleManagerError) {
            dismissLoading();
            com.lordedex.api.interfaces.Error bleError = ((VehicleManagerError) error.getThrowable()).getBleError();
            Throwable bleException = bleError == null ? null : bleError.getThrowable();

            com.lordedex.api.interfaces.Error smsError = ((VehicleManagerError) error.getThrowable()).getSmsError();
            Throwable smsException = smsError == null ? null : smsError.getThrowable();

            DialogInterface.OnClickListener buttonCallback = (dialog, i) -> dismissDialog(dialog, i);
            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            b.setTitle(R.string.rating_trouble_locking);
            if (isInstanceOf(smsException, OfflineFirstUnlockException.class)) {
                b.setMessage(getString(R.string.offline_first_unlock_attempt));
                b.setPositiveButton(getString(R.string.ok), buttonCallback);
            } else if (isInstanceOf(bleException, LockWhileEngineRunningException.class)) {
                b.setMessage(getString(R.string.bluetooth_locking_engine_running));
                b.setPositiveButton(getString(R.string.ok), buttonCallback);
            } else if (isInstanceOf(smsException, OfflineModeException.class)) {
                // With the SMS channel offline, the message depends on the BLE cause. For example,
                // offline SMS plus BluetoothNotEnabledException offers a button that enables
                // Bluetooth, with Cancel beside it.
                if (isInstanceOf(bleException, BluetoothNotEnabledException.class)) {
                    b.setMessage(getString(R.string.bluetooth_offline_message));
                    b.setPositiveButton(getString(R.string.bluetooth_info_button), (dialog, i) -> enableBluetoothAndClose(dialog, i));
                    b.setNegativeButton(getString(R.string.cancel), null);
                } else if (isInstanceOf(bleException, BluetoothConnectionException.class)) {
                    BluetoothConnectionException ex = (BluetoothConnectionException) bleException;
                    // For that one hardware vendor, the Bluetooth help sheet replaces the dialog,
                    // and the method returns before the built dialog is shown.
                    boolean isGeotab = ex != null && ex.getHwVendor() == Vendor.GEOTAB;
                    if (isGeotab) {
                        showBluetoothHelp();
                        return null;
                    }
                    b.setMessage(getString(R.string.bluetooth_offline_lock_unlock_error));
                    b.setPositiveButton(getString(R.string.ok), buttonCallback);
                } else if (isInstanceOf(bleException, BluetoothModuleException.class)) {
                    BluetoothModuleException ex = (BluetoothModuleException) bleException;
                    boolean isGeotab = ex != null && ex.getHwVendor() == Vendor.GEOTAB;
                    if (isGeotab) {
                        showBluetoothHelp();
                        return null;
                    }
                    b.setMessage(getString(R.string.offline_error_message));
                    b.setPositiveButton(getString(R.string.ok), buttonCallback);
                } else {
                    b.setMessage(getString(R.string.bluetooth_offline_error_title));
                    b.setPositiveButton(getString(R.string.ok), buttonCallback);
                }
            } else if (isInstanceOf(smsException, RestrictedByLocationException.class)) {
                // A location restriction gets the distance message whether or not BLE failed;
                // connection and module failures are first checked for the vendor that gets the
                // Bluetooth help sheet instead.
                if (isInstanceOf(bleException, BluetoothConnectionException.class) || isInstanceOf(bleException, BluetoothModuleException.class)) {
                    BluetoothBaseException ex = isInstanceOf(bleException, BluetoothConnectionException.class) ? (BluetoothConnectionException) bleException
                            : (BluetoothModuleException) bleException;
                    boolean isGeotab = ex != null && ex.getHwVendor() == Vendor.GEOTAB;
                    if (isGeotab) {
                        showBluetoothHelp();
                        return null;
                    }
                    b.setMessage(getLocationRestrictedMessage());
                    b.setPositiveButton(getString(R.string.ok), buttonCallback);
                } else {
                    b.setMessage(getLocationRestrictedMessage());
                    b.setPositiveButton(getString(R.string.ok), buttonCallback);
                }
            } else if (isInstanceOf(smsException, ServerException.class)) {
                // The SMS ServerException's own message is shown through ErrorHandler.
                b.setMessage(ErrorHandler.getServerErrorMessage((ServerException) smsException, getContext()));
                b.setPositiveButton(getString(R.string.ok), buttonCallback);
            } else if (isInstanceOf(bleException, VehicleManagerError.class)) {
                b.setMessage(R.string.bluetooth_ending_engine_running);
                b.setPositiveButton(getString(R.string.ok), buttonCallback);
            } else {
                b.setMessage(R.string.bluetooth_offline_lock_unlock_error_title);
                b.setPositiveButton(getString(R.string.ok), buttonCallback);
            }
            b.create().show();
        }
        return null;
    }

    private void showBluetoothHelp() {
        BluetoothHelpBottomSheet.Companion.newInstance().show(getChildFragmentManager(), BluetoothHelpBottomSheet.class.getSimpleName());
    }

    /**
     * Null-safe; Class.isInstance also matches subclasses, unlike the exact class comparison in
     * isNetworkSmsError.
     */
    public boolean isInstanceOf(Throwable t, Class clazz) {
        return t != null && clazz.isInstance(t);
    }

    /**
     * Builds the proximity message from the lock button distance setting. Example: 50.0 m with
     * metric units gives 50 in the meters string; with other units 50 × 3.28084 = 164.04,
     * truncated by intValue to 164 in the feet string. A null setting gives 0.
     */
    private String getLocationRestrictedMessage() {
        Settings s = Lordedex.Companion.getInstance().getSettings();
        Settings.UnitType units = s.getUnits();
        Double lockButtonDistanceMeters = 0.0;
        if (s.getLockButtonDistanceMeters() != null) {
            boolean metric = isMetric(units);
            Double distanceMeters = s.getLockButtonDistanceMeters();
            // feet are shown for non-metric units
            lockButtonDistanceMeters = metric
                    ? distanceMeters.doubleValue()
                    : distanceMeters.doubleValue() * 3.28084;
        }

        return getString(isMetric(units) ? R.string.vehicle_proximity_message_meters : R.string.vehicle_proximity_message_feet, Integer.valueOf(lockButtonDistanceMeters.intValue()));
    }

    /**
     * Null units count as metric, so a missing setting shows meters.
     */
    private boolean isMetric(Settings.UnitType units) {
        return units == null || units == Settings.UnitType.METRIC;
    }

    private static void enableBluetoothAndClose(DialogInterface dialog, int i) {
        BluetoothManager.INSTANCE.enableBluetooth();
    }

    private static void dismissDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    private Unit openMarket() {
        activityNavigator.openMarket((MainActivity) getActivity(), false);
        return null;
    }

    private Unit cancelRentalConfirmed() {
        cancelRental2();
        return null;
    }

    /**
     * Assumes the host extends BaseActivity; the offline, support and document sheets go through
     * it.
     */
    private BaseActivity getBaseActivity() {
        return ((BaseActivity) getActivity());
    }

    //reservation management
    private void cancelRental2() {
        //start a timeout timer
        if (isResumed2()) {
            showCancelProgress();
        }

        Rental rental = Lordedex.Companion.getInstance().getRental();

        // The rental is read before the call and handed to resetRentalSheet on success, which uses
        // its vehicle to decide on revoking facility access.
        Carsharing.Companion.getInstance().cancelRental(rental, error -> onCancelRentalError(error), () -> resetRentalSheet(rental));
        // The selection sheet is shown at once, without waiting for the cancel result. On error,
        // onCancelRentalError re-applies the still-reserved rental, and since
        // showVehicleSelectionSheet set VEHICLE_SELECTION, the RESERVED transition brings the
        // reservation sheet back.
        showVehicleSelectionIfHidden();
    }

    /**
     * The reservation is created only through the navigator's proceedIfOnline wrapper; the gift
     * icon is hidden straight away either way.
     */
    private void startReservationUnlock(VehicleReservation r2, int message, boolean instantRental) {
        activityNavigator.proceedIfOnline(() -> createReservation(r2, instantRental, message), true, null, Boolean.TRUE);
        setGiftVisibility(View.GONE);
    }

    /**
     * The progress dialog times out after cancel_reservation_dialog_timeout_milliseconds, then
     * looks up the support number to show a cancel timeout sheet.
     */
    private void showCancelProgress() {
        showConfirmation(R.string.progress_message_cancelling_rental, false, (long) getResources().getInteger(R.integer.cancel_reservation_dialog_timeout_milliseconds), () -> requestSupportPhoneForCancel());
    }

    private Unit requestSupportPhoneForCancel() {
        Lordedex.Companion.getInstance().getSupportPhoneNumber(errorRetryHandler, supportPhoneNumber -> onReservationCancelTimeout(supportPhoneNumber));
        return null;
    }

    private Unit onReservationCancelTimeout(String supportPhoneNumber) {
        showTimeoutError(getString(R.string.reservation_cancel_timeout, supportPhoneNumber), getString(R.string.reservation_cancel_timeout_button));
        return null;
    }

    /**
     * Re-applies whatever the SDK now reports as the current rental, so the sheet reflects the
     * state the cancel left behind, then shows the error as a snackbar.
     */
    private Unit onCancelRentalError(com.lordedex.api.interfaces.Error error) {
        applyRentalState(Lordedex.Companion.getInstance().getRental());
        errorSnackbarHandler.invoke(error);
        return null;
    }

    /**
     * Only while resumed. It tracks and flushes the reservation event, then creates the rental
     * with business or personal profile mode. An instant rental hides the sheet and shows a
     * progress that times out into onUnlockDone; a regular one picks its progress style in the
     * branch below. Both pass 3007 as the error code that triggers a customer reload.
     */
    private Void createReservation(VehicleReservation reservation, boolean instantRental, int notificationMessage) {
        if (isResumed2()) {
            AnalyticsManager tracker = AnalyticsManager.INSTANCE;
            tracker.trackEvent(getString(R.string.event_name_mobile_trip_reserved), new HashMap<>());
            SessionTracker.Companion.get(tracker).flush();

            Customer.ProfileMode profileMode = profileManager.isBusinessMode() ? Customer.ProfileMode.BUSINESS : Customer.ProfileMode.PERSONAL;
            if (instantRental) {
                resetSheetBehavior();
                showConfirmation(notificationMessage, false, (long) getResources().getInteger(R.integer.lock_unlock_dialog_timeout_milliseconds), () -> onUnlockDone());
                Carsharing.Companion.getInstance().createInstantRental(reservation.getVehicle(), reservation.getPricingId(), profileMode, reservation.getRentalReason(),
                        error -> onInstantRentalError(reservation, 3007, error), () -> logTripStarted());
            } else {
                // Vehicles whose feedback location is LOT_PROVIDER get the parking loading dialog,
                // the app flagged by isG2App gets a timed confirmation whose timeout does nothing,
                // and others get a plain loading dialog.
                if (reservation.getVehicle().getVehicleFeedbackLocation() == ParkedLocationFeedback.LOT_PROVIDER)
                    showDialog(notificationMessage, getResources().getString(R.string.parking_reservation_loading_left),
                            getResources().getString(R.string.parking_reservation_loading_right), R.drawable.parking_loading_logo);
                else if (AppConfig.INSTANCE.isG2App())
                    showConfirmation(notificationMessage, false, (long) getResources().getInteger(R.integer.lock_unlock_dialog_timeout_milliseconds), () -> onCreateRentalTimeout());
                else
                    showLoadingDialog(notificationMessage);
                Carsharing.Companion.getInstance().createRental(reservation.getVehicle(), reservation.getPricingId(), profileMode, reservation.getRentalReason(),
                        error -> createReservationError(reservation, 3007, error), () -> onRentalCreated());
            }
        }
        return null;
    }

    private static Unit onCreateRentalTimeout() {
        return null;
    }

    private static Unit onRentalCreated() {
        return null;
    }

    /**
     * Marks the vehicle's reservation as failed in the selection list, shows the sheet again and a
     * snackbar. When the error code equals the code passed in, the customer is reloaded.
     */
    private Unit createReservationError(VehicleReservation reservation, int message, com.lordedex.api.interfaces.Error error) {
        if (vehicleSelectionView != null) {
            vehicleSelectionView.onReservationFailed(reservation.getVehicle());
        }
        showBottomSheet();
        errorSnackbarHandler.invoke(error);

        if (error.getErrorCode() != null && error.getErrorCode().intValue() == message) {
            reloadCustomer();
        }
        return null;
    }

    /**
     * Timeout action of the instant rental progress. If a reservation exists by then, its sheet is
     * shown; otherwise the current sheet is just shown again.
     */
    private Unit onUnlockDone() {
        Rental rental = Lordedex.Companion.getInstance().getRental();
        if (rental != null && rental.isReserved()) {
            showRentalSheet(false);
        } else {
            showBottomSheet();
        }
        return null;
    }

    /**
     * Only when hosted by MainActivity: resets the registration steps, asks the activity to
     * refresh the customer, and reloads the customer through the SDK.
     */
    private void reloadCustomer() {
        if (getActivity() instanceof MainActivity) {
            paymentProvider.resetReservationSteps();
            ((MainActivity) getActivity()).refreshCustomer();
            Lordedex.Companion.getInstance().getCustomer(errorRetryHandler, customer -> onCustomerLoaded(customer));
        }
    }

    private static Unit onCustomerLoaded(Customer customer) {
        return null;
    }

    /**
     * Unlock failure handling comes first, then the customer reload when the error code equals the
     * code passed in, as in createReservationError.
     */
    private Unit onInstantRentalError(VehicleReservation reservation, int message, com.lordedex.api.interfaces.Error error) {
        unlockErrorHandler.invoke(error, reservation.getVehicle());
        Lordedex.Companion.getInstance().getRental();
        if (error.getErrorCode() != null && error.getErrorCode().intValue() == message) {
            reloadCustomer();
        }
        return null;
    }

    private Unit logTripStarted() {
        AnalyticsManager tracker = AnalyticsManager.INSTANCE;
        tracker.trackEvent(getString(R.string.event_name_mobile_trip_started), new HashMap<>());
        return null;
    }

    /**
     * A scheduled rental gets the vehicle detail sheet, a non-clickable sheet with no GPS button,
     * and loses sheetCallback, so the map padding stops following the sheet. Other rentals get the
     * reservation details sheet and hide the schedule switch. Both go through showContentSheet
     * with force.
     */
    private void showRentalSheet(boolean force) {
        Lordedex.Companion companion = Lordedex.Companion;
        if (companion.getInstance().getRental().isScheduledRental()) {
            ivGps.setVisibility(View.GONE);
            carsharingBottomSheet.setClickable(false);
            VehicleDetailFragment sheet = VehicleDetailFragment.Companion.newInstance(companion.getInstance().getRental().getVehicle());
            showContentSheet(sheet, force);
            bottomSheetBehavior.removeBottomSheetCallback(sheetCallback);
        } else {
            ivGps.setVisibility(View.VISIBLE);
            layout_switch_drive_schedule.setVisibility(View.GONE);
            carsharingBottomSheet.setClickable(true);
            Vehicle vehicle = companion.getInstance().getRental().getVehicle();
            ReservationDetailsFragment sheet = ReservationDetailsFragment.Companion.newInstance(vehicle);
            showContentSheet(sheet, force);
        }
    }

    private Unit onEndBookingTimeout(String supportPhoneNumber) {
        showTimeoutError(getString(R.string.end_booking_timeout, supportPhoneNumber), getString(R.string.end_booking_timeout_button));
        return null;
    }


    /**
     * Failure path of the first unlock. SMS network failures, as judged by isNetworkSmsError, are
     * not shown; anything else gets the lock error dialog.
     */
    private Unit handleUnlockError(com.lordedex.api.interfaces.Error error) {
        if (!isNetworkSmsError(error)) {
            lockErrorHandler.invoke(error);
        }
        return null;
    }

    /**
     * Success path of the first unlock. The trip event needs only isAdded for getString, while
     * dismissing progress waits for resumed.
     */
    private Unit onTripStarted() {
        if (isAdded()) {
            AnalyticsManager tracker = AnalyticsManager.INSTANCE;
            tracker.trackEvent(getString(R.string.event_name_mobile_trip_started), new HashMap<>());
        }

        if (isResumed2()) {
            dismissLoading();
        }

        return null;
    }

    /**
     * Runs from showSheetFragment's delayed post, so it checks isResumed2 again. The keep-open
     * flag passed on is true only when force was requested and FragmentNavigator reports the sheet
     * needs showing. animateBottomSheet picks replaceInContainer over replace, and the sheet is
     * shown after the swap.
     */
    private void commitSheetFragment(BaseFragment3 sheet, String tag, boolean force, boolean animateBottomSheet) {
        if (isResumed2()) {
            boolean needsUpdate = FragmentNavigator.shouldShowFragment(getChildFragmentManager(), sheet, tag);
            boolean keepSheetOpen = force && needsUpdate;
            if (animateBottomSheet) {
                FragmentNavigator.replaceInContainer(getChildFragmentManager(), R.id.layout_carsharing_bottom_sheet_content, sheet, tag, keepSheetOpen);
            } else {
                FragmentNavigator.replace(getChildFragmentManager(), R.id.layout_carsharing_bottom_sheet_content, sheet, tag, keepSheetOpen);
            }

            showBottomSheet();
        }
    }

    /**
     * A scheduled rental fetches its ScheduledRental by request id before building the sheet in
     * onScheduledRentalLoaded. Other rentals get the live rental sheet with force passed to its
     * factory.
     */
    private void showRentalSheetForState(boolean force) {
        Lordedex.Companion companion = Lordedex.Companion;
        if (companion.getInstance().getRental().isScheduledRental()) {
            ivGps.setVisibility(View.GONE);
            carsharingBottomSheet.setClickable(false);
            Carsharing.Companion.getInstance().getScheduledRentalByRequestID(companion.getInstance().getRental().getScheduledRentalRequestId(), errorSnackbarHandler, rental -> onScheduledRentalLoaded(rental));
        } else {
            ivGps.setVisibility(View.VISIBLE);
            layout_switch_drive_schedule.setVisibility(View.GONE);
            carsharingBottomSheet.setClickable(true);
            showExtensionSheet(VehicleRentalFragment.factory.newInstance(companion.getInstance().getRental().getVehicle(), force));
        }
    }

    /**
     * Asynchronous, so it checks isAdded. An existing rental fragment under BaseRentalFragment.TAG
     * is updated in place and re-linked as listener instead of being replaced; otherwise a new one
     * is built for the current rental's vehicle.
     */
    private Unit onScheduledRentalLoaded(ScheduledRental rental) {

        if (isAdded()) {
            scheduledRental = rental;

            VehicleRentalFragment2 fragment = (VehicleRentalFragment2) FragmentNavigator.findFragmentByTag(getChildFragmentManager(), BaseRentalFragment.TAG);
            if (fragment == null) {
                showExtensionSheet(VehicleRentalFragment2.companion.newInstance(Lordedex.Companion.getInstance().getRental().getVehicle(), scheduledRental));
            } else {
                fragment.setRental(scheduledRental);
                fragment.setListener(this);
                showBottomSheet();
            }
        }
        return null;

    }

    /**
     * A visible ReservationFragment is shown again with force; any other content is replaced by
     * showRentalSheet for the current rental.
     */
    private void refreshSheetContent(boolean force) {
        if (!isAdded()) {
            return;
        }

        Fragment visibleSheet = FragmentNavigator.getCurrentFragment(getChildFragmentManager());

        if (visibleSheet instanceof ReservationFragment) {
            showContentSheet((ReservationFragment) visibleSheet, force);
        } else {
            showRentalSheet(force);
        }
    }

    private Function1<MapController, Void> createMapReadyCallback() {
        return mapController -> runMapReadyActionInternal(mapController);
    }

    /**
     * The controller is not used; only rental observation is started.
     */
    private Void runMapReadyActionInternal(MapController mapController) {
        observeRentalState();
        return null;
    }

    private void onTick(long timestamp) {
        updateCountdown();
    }

    /**
     * Only while resumed and for a reserved or booked rental. A booked rental shows time elapsed
     * since bookedAt; a reservation shows time left until validUntil. Example: validUntil 10:15
     * and a clock at 10:05 give a 10-minute Period and the expires text.
     */
    private void updateCountdown() {
        if (isResumed2()) {
            DateTime now = new DateTime(((MainActivity) getActivity()).clock.getCurrentTimeMs());
            Rental rental = Lordedex.Companion.getInstance().getRental();
            if (rental == null) {
                return;
            }

            if (!rental.isBooked() && !rental.isReserved()) {
                return;
            }

            DateTime startTime = rental.isBooked() ? bookedAt : now;
            Period timeRemaining = rental.isBooked() ? new Period(bookedAt, now) : new Period(now, validUntil);
            String timeDescription;
            if (rental.isBooked()) {
                timeDescription = rental.isVehicleStatusBookedParked() ? getString(R.string.carsharing_reservation_parked_description) :
                        getString(R.string.carsharing_reservation_drive_description);
            } else {
                timeDescription = getString(R.string.reservation_expires);
            }

            // A content fragment that does not implement the interface throws ClassCastException,
            // which is caught and leaves the reference null; an empty container yields null
            // directly.
            RentalCountdownSheet countdownSheet = null;
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.layout_carsharing_bottom_sheet_content);
            try {
                countdownSheet = (RentalCountdownSheet) fragment;
            } catch (Exception e) {
                // the visible sheet shows no countdown
            }
            if (countdownSheet != null) {
                // Scheduled rentals get the scheduled rental instead of a countdown, and multi-day
                // rentals get no countdown update at all.
                if (Lordedex.Companion.getInstance().getRental().isScheduledRental()) {
                    countdownSheet.showScheduledRental(scheduledRental);
                    return;
                }
                if (Lordedex.Companion.getInstance().getRental().isMultiDayRental()) return;
                countdownSheet.showCountdown(timeDescription, timeRemaining, startTime);
            }
        }
    }

    /**
     * Both the success and error paths of revoking access end the same way.
     */
    private Unit resetAfterRevokeError(com.lordedex.api.interfaces.Error error) {
        resetBottomSheet();
        return null;
    }

    private Unit resetAfterRevoke() {
        resetBottomSheet();
        return null;
    }

    /**
     * Tells the navigator the rental ended and clears any loading dialog; nothing runs unless
     * resumed.
     */
    private void resetBottomSheet() {
        if (isResumed2()) {
            MainActivityRouter navigator = activityNavigator;
            if (navigator != null) {
                navigator.onRentalEnded();
            }
            dismissLoading();
        }
    }

    private Unit setScheduledRental(ScheduledRental scheduledRental) {
        this.scheduledRental = scheduledRental;
        return null;
    }

    /**
     * Success callback of cancelling. Only while resumed: an existing selection fragment is put
     * back in the sheet. For access API vehicles, facility access is revoked before the navigator
     * hears of the cancellation, on success or error alike; others notify it directly.
     */
    private Unit resetRentalSheet(Rental rental) {
        if (isResumed2()) {
            FragmentManager fragmentManager = getChildFragmentManager();
            String tag = VehicleSelectionFragment.TAG;
            VehicleSelectionFragment vehicleSelectionFragment =
                    (VehicleSelectionFragment) fragmentManager.findFragmentByTag(tag);
            if (vehicleSelectionFragment != null) {
                FragmentNavigator.replaceInContainer(getChildFragmentManager(), R.id.layout_carsharing_bottom_sheet_content,
                        vehicleSelectionFragment, tag, false);
            }
            if (isAccessApiVehicle(rental.getVehicle()))
                Carsharing.Companion.getInstance().revokeFacilitiesAccess(rental.getVehicle().getVin(), error -> onRevokeAccessError(error), () -> onRevokeAccessDone());
            else
                activityNavigator.onReservationCancelled();
            dismissLoading();
        }
        return null;
    }

    /**
     * True only when the settings require the access API and the vehicle has a VIN to revoke.
     */
    private boolean isAccessApiVehicle(Vehicle vehicle) {
        return Lordedex.Companion.getInstance().getSettings().isAccessApiRequired() && vehicle != null && vehicle.getVin() != null;

    }

    private Unit onRevokeAccessDone() {
        activityNavigator.onReservationCancelled();
        return null;
    }

    private Unit onRevokeAccessError(com.lordedex.api.interfaces.Error error) {
        activityNavigator.onReservationCancelled();
        return null;
    }

    /**
     * Disposing before replacing keeps at most one rental observer alive.
     */
    private void disposeRentalObserver() {
        if (rentalSubscription != null) {
            rentalSubscription.dispose();
            rentalSubscription = null;
        }
    }

    /**
     * Progress is shown before the SDK call. When the rental has no vehicle, no call is made but
     * lastLockAction is still recorded. LOCK and UNLOCK share the lock error dialog and only
     * dismiss progress on success.
     */
    private void performLockAction(LockAction i) {
        if (isResumed2())
            showLockProgress(i);

        Vehicle vehicle = Lordedex.Companion.getInstance().getRental().getVehicle();
        if (vehicle != null) {
            switch (i) {
                case LOCK:
                    Carsharing.Companion.getInstance().lockVehicle(vehicle, lockErrorHandler, dismissProgressAction);
                    break;
                case UNLOCK:
                    Carsharing.Companion.getInstance().unlockVehicle(vehicle, false, lockErrorHandler, dismissProgressAction);
                    break;
                case UNLOCK_FIRST_TIME:
                    Carsharing.Companion.getInstance().unlockVehicle(vehicle, false, error -> handleUnlockError(error), tripStartedAction);
                    break;
                default:
                    break;
            }
        }
        lastLockAction = i;
    }

    /**
     * Sheet state is restored only while resumed, but the QR code bookkeeping runs either way.
     * When the access API is required, an active rental with no stored QR text triggers a fetch,
     * and any other rental state removes the stored text.
     */
    private Unit onRentalUpdated(Rental rental) {
        if (isResumed2()) {
            restoreRentalState(rental);
        }
        if (Lordedex.Companion.getInstance().getSettings().isAccessApiRequired()) {
            String qr_code = PrefsStore.getInstance(getContext()).getString("qr_code_text");
            if (rental != null && (rental.isReserved() || rental.isBooked())) {
                if (qr_code == null) {
                    viewModel.fetchQrCode(getContext());
                }
            } else {
                PrefsStore.getInstance(getContext()).remove("qr_code_text");
            }
        }

        return null;
    }

    /**
     * Only a REPLACED cache restarts vehicle loading; other states are ignored.
     */
    private Unit onMarketCacheChanged(MarketCacheState state) {
        if (state == MarketCacheState.REPLACED) {
            startMarketRefresh();
        }

        return Unit.INSTANCE;
    }

    /**
     * A logged-out user gets the selection sheet and no observer. Each rental emission goes to
     * onRentalUpdated, and errors go to errorFinishHandler.
     */
    private void observeRentalState() {
        Lordedex.Companion companion = Lordedex.Companion;
        if (companion.getInstance().isCustomerLoggedIn()) {
            disposeRentalObserver();
            rentalSubscription = companion.getInstance().observeRental(errorFinishHandler, rental -> onRentalUpdated(rental));
        } else {
            showVehicleSelectionSheet();
        }
    }

    /**
     * Only for scheduled rentals, and only when the current content can show it.
     */
    private void updateScheduledSheet(Rental rental) {
        if (rental != null && rental.isScheduledRental()) {
            RentalCountdownSheet countdownSheet = null;
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.layout_carsharing_bottom_sheet_content);
            try {
                countdownSheet = (RentalCountdownSheet) fragment;
            } catch (Exception e) {
                // the visible sheet shows no countdown
            }

            if (countdownSheet != null) {
                countdownSheet.showScheduledRental(scheduledRental);
            }
        }
    }

    /**
     * Null rentals are ignored. Scheduled or multi-day rentals first refresh scheduledRental and
     * the sheet showing it, and an in-progress scheduled rental with extensions enabled tells the
     * rental fragment.
     */
    private void applyRentalState(Rental rental) {
        if (rental != null) {
            Vehicle vehicle = rental.getVehicle();
            if (rental.isScheduledRental() || rental.isMultiDayRental()) {
                scheduledRental = rental.getScheduledRental();
                updateScheduledSheet(rental);
            }
            if (rental.isScheduledRental() && Lordedex.Companion.getInstance().getSettings().getRentalExtensionEnabled()) {
                BaseRentalFragment rentalFragment =
                        (BaseRentalFragment) FragmentNavigator.findFragmentByTag(getChildFragmentManager(), BaseRentalFragment.TAG);
                if (rentalFragment != null && rental.isInProgress())
                    rentalFragment.onRentalInProgress();

            }
            // Deadlines are copied before the state checks, so the countdown started by
            // startRentalTracking reads current values.
            if (rental.getValidUntil() != null) {
                validUntil = new DateTime(rental.getValidUntil());
            }
            if (rental.isBooked()) {
                bookedAt = new DateTime(rental.getBookedAt());
                // First update in a booked state since selection or resume: starts session
                // tracking and shows the rental sheet, forced when the rental was instant. A move
                // between parked and driving does not repeat this.
                if (flowState != FlowState.BOOK_PARKED && flowState != FlowState.BOOKED_DRIVING) {
                    SessionTracker.Companion.get(AnalyticsManager.INSTANCE).start(getContext());
                    showRentalSheetForState(instantRental);
                }
                // Example: a driving trip that reports parked changes BOOKED_DRIVING to
                // BOOK_PARKED and informs the map; a second parked update changes nothing.
                if (rental.isVehicleStatusBookedParked()) {
                    if (flowState != FlowState.BOOK_PARKED) {
                        setFlowState(FlowState.BOOK_PARKED, rental);
                    }
                } else if (flowState != FlowState.BOOKED_DRIVING) {
                    setFlowState(FlowState.BOOKED_DRIVING, rental);
                }
            } else {
                // RESERVED is entered once. The reservation sheet is skipped for instant rentals,
                // whose unlock flow shows its own sheet.
                if (rental.isReserved()) {
                    if (flowState != FlowState.RESERVED) {
                        setFlowState(FlowState.RESERVED, rental);
                        //show reservation fragment if no instant rental
                        if (!instantRental) {
                            showRentalSheet(false);
                        }
                    }
                }
            }

            // Door state is checked on every update, whichever state branch ran.
            updateDoorStatus(vehicle);
        }
    }

    /**
     * The map is told first, with the rental or null, then the cached state is updated.
     */
    private void setFlowState(FlowState state, Rental rental) {
        mapFragment.setFlowState(state, rental);
        flowState = state;
    }


    /**
     * Hashes the door's last update time, request status and door status. Example: the first
     * vehicle gives hash H and only becomes the baseline; a later update with request status
     * FAILURE and a different hash shows the failure dialog worded for lastLockAction and stores
     * the new hash. A vehicle without a door hashes an empty builder and never shows the dialog.
     */
    private void updateDoorStatus(Vehicle vehicle) {
        // hash of the door state, used to notice changes between updates
        HashCodeBuilder builder = new HashCodeBuilder();


        if (vehicle.getDoor() != null) {
            builder.append(vehicle.getDoor().getLastUpdated());
            builder.append(vehicle.getDoor().getRequestStatus());
            builder.append(vehicle.getDoor().getDoorStatus());
        }
        int status = builder.toHashCode();

        if (lastDoorStatus == null) {
            lastDoorStatus = status;
        }

        if (lastDoorStatus.intValue() != status) {
            if (vehicle.getDoor() != null && vehicle.getDoor().getRequestStatus() == Door.RequestStatus.FAILURE) {
                AlertDialog.Builder builder2 = DialogUtil.createBuilder(getActivity());

                String message = lastLockAction == LockAction.LOCK ? getString(R.string.rental_door_lock_failed_message) : getString(R.string.rental_door_unlock_failed_message);

                builder2.setTitle(getString(R.string.rental_door_operation_failed_title));
                builder2.setMessage(message);

                builder2.create().show();
            }

            lastDoorStatus = builder.toHashCode();
        }
    }

    /**
     * Only a MIXED market shows the sheet when no carsharing services exist.
     */
    private void showMixedMarketSheet() {
        if (Lordedex.Companion.getInstance().getMarketType() == MarketType.MIXED) {
            showBottomSheet();
        }
    }


    /**
     * Loading is dismissed in any case; the toast needs a resumed fragment with a context.
     */
    private Unit onLoadError(com.lordedex.api.interfaces.Error error) {
        dismissLoading();

        if (isResumed2() && getContext() != null)
            ToastUtils.show(getContext(), R.string.failed_to_load_application_data);

        return null;
    }

    /**
     * Uses exact class equality, so subclasses of VehicleManagerError or IOException do not count.
     * True only when the SMS error has the network failure code or its throwable's class is
     * exactly IOException.
     */
    private boolean isNetworkSmsError(com.lordedex.api.interfaces.Error e) {
        if (e.getThrowable().getClass() == VehicleManagerError.class) {
            com.lordedex.api.interfaces.Error smsError = ((VehicleManagerError) e.getThrowable()).getSmsError();
            if (smsError != null) {
                if ((smsError.getErrorCode() != null && smsError.getErrorCode().intValue() == SdkErrorCode.FAILED_TO_CONNECT_TO_THE_NETWORK.getCode())
                        || smsError.getThrowable().getClass() == IOException.class) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * The check of getServicesToShow and the request are made while holding the Lordedex class
     * lock. Loaded services go to onServicesLoaded with the same callbacks; if services are
     * already known, callback runs at once.
     */
    private void loadServicesThen(Function1<com.lordedex.api.interfaces.Error, Unit> error, Function0<Unit> callback) {

        synchronized (Lordedex.class) {
            Lordedex.Companion companion = Lordedex.Companion;
            if (companion.getInstance().getServicesToShow() == null) {
                companion.getInstance().getCarsharingServices(
                        error,
                        services -> onServicesLoaded(error, callback, services)
                );
            } else {
                callback.invoke();
            }
        }
    }

    /**
     * A SCHEDULED market does not initialise carsharing: it dismisses loading and lets the
     * navigator route to the current state. Otherwise Carsharing is initialised once with the
     * loaded services before onReady, or onReady runs directly if already initialised.
     */
    private Unit onServicesLoaded(Function1 onError, Function0 onReady, Set services) {

        if (Lordedex.Companion.getInstance().getMarketType() == MarketType.SCHEDULED) {
            dismissLoading();
            activityNavigator.routeToCurrentState();
        } else if (!Carsharing.Companion.getInstance().isInitializedWithServices()) {
            Carsharing.Companion.getInstance().initialize(
                    services,
                    onError,
                    () -> invokeAction(onReady)
            );
        } else {
            onReady.invoke();
        }
        return null;
    }

    private static Unit invokeAction(Function0 callback) {
        callback.invoke();
        return null;
    }

    /**
     * Stops a running vehicle load because startMarketRefresh returns early while one runs, which
     * would block the refresh below.
     */
    private Unit onServicesReady() {
        dismissLoading();
        if (vehicleRepository.isRunning()) {
            vehicleRepository.stop();
        }
        refreshCarsharingState();
        return null;
    }

    /**
     * With no carsharing services only a mixed market shows the sheet. A refresh starts only when
     * a current market is known and none is pending in currentMarket, then the toolbar title
     * follows the services.
     */
    private void refreshCarsharingState() {

        if (Carsharing.Companion.getInstance().getCarsharingServices().isEmpty()) {
            showMixedMarketSheet();
        }

        if (Lordedex.Companion.getInstance().getCurrentMarketIfAvailable() != null && currentMarket == null) {
            startMarketRefresh();
        }

        updateToolbarTitle();
    }

    /**
     * Returns if a load is already running. The spinner appears only when online, services exist
     * and no loading dialog is up. The load runs on a new thread, and clearing paused lets its
     * results through.
     */
    private void startMarketRefresh() {

        if (vehicleRepository.isRunning()) {
            return;
        }

        //show loading spinner if online
        if (NetworkAdapter.INSTANCE.isOnline() && Carsharing.Companion.getInstance().getCarsharingServices().size() > 0 && !isLoading()) {
            showLoadingDialog(R.string.loading_message);
        }

        paused.set(false);
        new Thread(() -> loadVehicleList()).start();

    }

    private Object refreshSheetFragmentCallback(Object o) {
        refreshSheetFragment();
        return null;
    }

    private Object onUnlockFirstTime(Object o) {
        performLockAction(LockAction.UNLOCK_FIRST_TIME);
        return null;
    }

    /**
     * Reports damage first and hands the host the function that performs the first unlock
     * afterwards.
     */
    private Object onUnlockCallback(Function1 onUnlock, Object o) {
        notifyDamageListener(onUnlock);
        return null;
    }

    /**
     * The isG2App app and instant rentals unlock and start at once; a regular reservation goes
     * through damage reporting first. The sheet is dismissed after the click in every case.
     */
    private static void onUnlockButtonClick(Function1 onUnlockThenStartRental, boolean instantRental, Function1 onUnlock, BottomSheetDialogFragment sheet, View v) {
        if (AppConfig.INSTANCE.isG2App()) {
            onUnlockThenStartRental.invoke(v);
        } else if (instantRental) {
            onUnlockThenStartRental.invoke(v);
        } else {
            onUnlock.invoke(v);
        }
        sheet.dismiss();
    }

    /**
     * Both functions are built per button so the click captures this sheet and the instantRental
     * value passed in, not the field's later value.
     */
    private void bindUnlockButton(DebouncingButton button, BottomSheetDialogFragment sheet, boolean instantRental) {
        Function1 onUnlockThenStartRental = o -> onUnlockFirstTime(o);
        // reports damage first, then unlocks
        Function1 onUnlock = o -> onUnlockCallback(onUnlockThenStartRental, o);

        button.setOnClickListener(v -> onUnlockButtonClick(onUnlockThenStartRental, instantRental, onUnlock, sheet, v));
    }

    /**
     * The listener and presenter are set before showing, so sheets built elsewhere, such as one
     * already visible, are linked too. Instant rentals skip hiding and animation.
     */
    private void showExtensionSheet(BaseRentalFragment fragment) {
        fragment.setListener(this);
        if (fragment instanceof LiveRentalFragment) {
            ((LiveRentalFragment) fragment).setPresenter(this);
        }
        showSheetFragment(fragment, BaseRentalFragment.TAG, true, !instantRental, !instantRental);
    }

    /**
     * Replaces content only while added and not hidden; otherwise the call is dropped.
     */
    private Void showVehicleSelection(VehicleSelectionFragment sheet) {

        //Do not set if the carsharing fragment is currently hidden.
        if (isAdded() && !isHidden()) {
            FragmentNavigator.replaceInContainer(getChildFragmentManager(), R.id.layout_carsharing_bottom_sheet_content, sheet, VehicleSelectionFragment.TAG, false);
        }
        return null;
    }

    /**
     * Same hide and animate rule as showExtensionSheet, with force passed to the sheet.
     */
    private void showContentSheet(ReservationFragment sheet, boolean force) {
        sheet.setListener(this);
        sheet.setForceUpdate(force);
        showSheetFragment(sheet, ReservationFragment.TAG, true, !instantRental, !instantRental);
    }

    /**
     * Nothing happens unless resumed. hideFirst hides the sheet now, and the commit is posted
     * after bottom_sheet_show_timeout, then rechecked for resumed in commitSheetFragment.
     */
    public void showSheetFragment(BaseFragment3 sheet, String tag, boolean force, boolean hideFirst, boolean animate) {

        if (isResumed2()) {
            if (hideFirst) {
                resetSheetBehavior();
            }
            mainHandler.postDelayed(() -> commitSheetFragment(sheet, tag, force, animate),
                    getResources().getInteger(R.integer.bottom_sheet_show_timeout));
        }
    }

    /**
     * Scrolls the selection list back to its first item when that fragment exists.
     */
    @Override
    public void resetVehicleList() {
        Fragment f = getChildFragmentManager().findFragmentByTag(VehicleSelectionFragment.TAG);
        if (f instanceof VehicleSelectionFragment) {
            VehicleSelectionFragment sheet = (VehicleSelectionFragment) f;
            sheet.scrollToPosition(0);
        }
    }

    /**
     * Safe to call on every rental update: the timer is started only if stopped, and any earlier
     * network subscription is disposed before a new one is made. The current online state is
     * pushed first so the sheet is right before the first network event.
     */
    public void startRentalTracking(Rental rental) {
        if (!timer.isRunning()) {
            timer.start();
        }

        Lordedex.Companion companion = Lordedex.Companion;
        updateNetworkState(companion.isOnline());
        if (networkSubscription != null) {
            networkSubscription.dispose();
        }
        networkSubscription = companion.observeNetwork(
                getContext(),
                error -> onNetworkError(error),
                online -> onNetworkChanged(online)
        );
    }

    private static Unit onNetworkError(com.lordedex.api.interfaces.Error error) {
        return null;
    }

    private Unit onNetworkChanged(Boolean online) {
        updateNetworkState(online);
        return null;
    }

    /**
     * Forwards online state to the content fragment when it implements RentalCountdownSheet.
     */
    public void updateNetworkState(boolean online) {
        if (isAdded()) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.layout_carsharing_bottom_sheet_content);
            if (fragment instanceof RentalCountdownSheet) {
                ((RentalCountdownSheet) fragment).setOnline(online);
            }
        }
    }

    /**
     * Tracks and flushes the trip completed event when an activity and application exist. The
     * progress dialog's timeout aborts ending the rental captured here.
     */
    private void endRental() {
        if (getActivity() != null && getActivity().getApplication() != null) {
            AnalyticsManager tracker = AnalyticsManager.INSTANCE;
            tracker.trackEvent(getString(R.string.event_name_mobile_trip_completed), new HashMap<>());
            SessionTracker.Companion.get(tracker).flush();
        }

        Lordedex.Companion companion = Lordedex.Companion;
        Rental rental = companion.getInstance().getRental();
        //start a timeout timer
        if (isResumed2()) {
            showConfirmation(R.string.ending_rental_progress_message, false, (long) getResources().getInteger(R.integer.end_rental_dialog_timeout_milliseconds), () -> onEndRentalTimeout(rental));
        }
        // The vehicle is captured now so onRentalEnded can revoke access for the ended rental's
        // vehicle after the SDK clears it.
        Vehicle vehicle = rental.getVehicle();
        Carsharing carsharing = Carsharing.Companion.getInstance();
        Rental currentRental = companion.getInstance().getRental();
        Objects.requireNonNull(currentRental);
        carsharing.endRental(currentRental, e -> onEndRentalError(e), () -> onRentalEnded(vehicle));
        // The gift icon is allowed back immediately, subject to setGiftVisibility's settings
        // checks.
        setGiftVisibility(View.VISIBLE);
    }

    /**
     * Abort errors and results are ignored. The support number for the timeout sheet goes through
     * errorDialogHandler, and tracking failures are only logged.
     */
    private Unit onEndRentalTimeout(Rental rental) {
        //call abort
        if (rental != null) {
            Carsharing.Companion.getInstance().abortEndRental(null, rental.getId(), error -> onAbortError(error), () -> onAbortDone());
        }
        Lordedex.Companion companion = Lordedex.Companion;
        companion.getInstance().getSupportPhoneNumber(errorDialogHandler, supportPhoneNumber -> onEndBookingTimeout(supportPhoneNumber));

        try {
            AnalyticsTracker2.trackRentalEvent(getString(R.string.end_rental_flow), "timeout", companion.getInstance().getRental(), flowState.name().toLowerCase());
        } catch (Exception e) {
            AppLogger.logException(e);
        }

        return null;
    }

    private static Unit onAbortError(com.lordedex.api.interfaces.Error error) {
        return null;
    }

    private static Unit onAbortDone() {
        return null;
    }

    /**
     * The isG2App app shows a rental ended alert. The selection fragment is put back while added,
     * then access API vehicles revoke facility access before resetBottomSheet, on success or
     * error.
     */
    private Unit onRentalEnded(Vehicle vehicle) {
        if (AppConfig.INSTANCE.isG2App() && getContext() != null) {
            DialogUtil.buildAlert(requireContext(), getString(R.string.rental_ended), null, getString(R.string.ok)).show();
        }
        if (isAdded()) {
            FragmentManager fragmentManager = getChildFragmentManager();
            String tag = VehicleSelectionFragment.TAG;
            VehicleSelectionFragment vehicleSelectionFragment = (VehicleSelectionFragment) fragmentManager.findFragmentByTag(tag);
            if (vehicleSelectionFragment != null) {
                FragmentNavigator.replaceInContainer(getChildFragmentManager(), R.id.layout_carsharing_bottom_sheet_content,
                        vehicleSelectionFragment, tag, false);
            }
        }
        if (isAccessApiVehicle(vehicle)) {
            Carsharing.Companion.getInstance().revokeFacilitiesAccess(vehicle.getVin(), error -> resetAfterRevokeError(error), () -> resetAfterRevoke());
        } else {
            resetBottomSheet();
        }
        return null;
    }

    private Void openAccessRequest() {
        getBaseActivity().requestSupportNumber();
        return null;
    }

    /**
     * More than one service shows the logo or a multi-service title; exactly one may show its
     * name; none shows the logo. A null services set changes nothing, and shouldShowLogoOnly wins
     * over shouldShowServiceTitle.
     */
    private void updateToolbarTitle() {
        Set services = this.services;
        if (services != null) {
            if (services.size() > 1) {
                AppConfig config = AppConfig.INSTANCE;
                if (config.shouldShowLogoOnly()) {
                    setActionBarIcon(R.drawable.logo_small);
                } else if (config.shouldShowServiceTitle()) {
                    setActionBarTitle(getString(R.string.multiple_services_title));
                } else {
                    setActionBarIcon(R.drawable.logo_small);
                }
            } else if (!this.services.isEmpty()) {
                AppConfig config = AppConfig.INSTANCE;
                if (config.shouldShowLogoOnly()) {
                    setActionBarIcon(R.drawable.logo_small);
                } else if (config.shouldShowServiceTitle()) {
                    setActionBarTitle(((Service) this.services.iterator().next()).getName());
                } else {
                    setActionBarIcon(R.drawable.logo_small);
                }

            } else {
                setActionBarIcon(R.drawable.logo_small);
            }
        }
    }

    /**
     * Tapping the terms link opens the vehicle's insurance document and closes the unlock sheet.
     */
    private Unit acceptDocumentsAndLoad(Vehicle vehicle, ActionBottomSheetDialog sheet) {
        loadInsuranceDocument(vehicle.getId());
        sheet.dismiss();
        return null;
    }

    /**
     * A one-button sheet whose action does nothing beyond closing.
     */
    private void showOfflineError(String title, String body) {
        getBaseActivity().showBottomSheetWithExtras(0, R.drawable.bottom_sheet_cancel_button_background, R.color.bottom_sheet_cancel_text_color,
                title, body, null, getString(R.string.ok), null, () -> doNothing(), null, null, Boolean.FALSE);
    }

    /**
     * The price is null when fees are unknown or payments are off. Confirming runs cancelRental2
     * and the secondary action opens the market.
     */
    private void showCancelRentalConfirm(String cancellationDisplayPrice, Boolean isMultiDay) {
        if (getActivity() != null) {
            ConfirmationDialog confirmationDialog = ConfirmationDialog.Companion.newInstance(cancellationDisplayPrice, cancelRentalAction, isMultiDay, getString(R.string.cancel_live_reservation_confirmation_body), openMarketAction);
            confirmationDialog.show(getActivity().getSupportFragmentManager(), ConfirmationDialog.class.getSimpleName());
        }
    }

    /**
     * A null error code becomes -1 so it matches none of the codes below. Connection failures,
     * network failure codes and a rental ended over BLE show the offline sheet; a
     * VehicleManagerError shows a dialog only when the BLE message equals the engine-running
     * message, ignoring case; ending outside the station region has its own sheet; anything else
     * goes to errorDialogHandler.
     */
    private void handleEndRentalError(com.lordedex.api.interfaces.Error error) {
        int errorCode;

        if (error.getErrorCode() != null) {
            errorCode = error.getErrorCode();
        } else {
            errorCode = -1;
        }

        if (error.getThrowable() instanceof ConnectException || errorCode == SdkErrorCode.FAILED_TO_CONNECT_TO_THE_NETWORK.getCode()
                || errorCode == SdkErrorCode.RENTAL_ENDED_OVER_BLE.getCode()) {
            dismissLoading();
            showOfflineError(getString(R.string.offline_end_rental_title), getString(R.string.offline_end_rental_message));
        } else if (error.getThrowable() instanceof VehicleManagerError) {
            dismissLoading();
            com.lordedex.api.interfaces.Error bleError = ((VehicleManagerError) error.getThrowable()).getBleError();
            if (bleError != null && bleError.getMessage().equalsIgnoreCase(BleErrorCode.LOCK_WHILE_ENGINE_RUNNING.getMessage())) {
                DialogUtil.buildAlert(getContext(), getString(R.string.ending_rental_progress_message),
                        getString(R.string.bluetooth_ending_engine_running), getString(R.string.ok)).show();
            }
        } else if (errorCode == SdkErrorCode.ERROR_ENDING_RENTAL_OUTSIDE_STATION_REGION.getCode()) {
            dismissLoading();
            showOfflineError(getString(R.string.end_drive_full_ble_station_region_error_title), getString(R.string.end_drive_full_ble_station_region_error_message));
        } else {
            errorDialogHandler.invoke(error);
        }
    }

    private static Unit ignoreError(com.lordedex.api.interfaces.Error error) {
        return null;
    }

    private Unit onEndRentalError(com.lordedex.api.interfaces.Error error) {
        handleEndRentalError(error);
        return null;
    }

    private static Unit onFeedbackError(com.lordedex.api.interfaces.Error error) {
        return null;
    }

    /**
     * The rental end is requested first. Location feedback is sent only if the user picked an
     * option, for the vehicle the SDK reports at that moment, and its result is ignored.
     */
    private void endRentalWithFeedbackSheet(DebouncingButton lockEndButton, ParkingRulesDialog sheet, View v) {
        endRental();

        if (lockEndButton.getLocationFeedbackValue() != null) {
            Carsharing.Companion.getInstance().sendLocationFeedback(
                    Lordedex.Companion.getInstance().getRental().getVehicle().getId(),
                    lockEndButton.getLocationFeedbackValue().getCode(),
                    error -> onFeedbackError(error),
                    () -> onFeedbackDone()
            );
        }
        sheet.dismiss();
    }

    private static Unit onFeedbackDone() {
        return null;
    }

    private void lockFromEndDialog(ParkingRulesDialog sheet, View v) {
        performLockAction(LockAction.LOCK);
        sheet.dismiss();
    }

    /**
     * Same order as endRentalWithFeedbackSheet, for the action sheet variant.
     */
    private void endRentalWithLocationFeedback(DebouncingButton lockEndButton, ActionBottomSheetDialog bottomSheetFragment, View v) {
        endRental();

        if (lockEndButton.getLocationFeedbackValue() != null) {
            Carsharing.Companion.getInstance().sendLocationFeedback(
                    Lordedex.Companion.getInstance().getRental().getVehicle().getId(),
                    lockEndButton.getLocationFeedbackValue().getCode(),
                    error -> ignoreError(error),
                    () -> ignoreLocationFeedbackDone()
            );
        }
        bottomSheetFragment.dismiss();
    }

    private static Unit ignoreLocationFeedbackDone() {
        return null;
    }

    private void lockFromEndSheet(ActionBottomSheetDialog sheet, View v) {
        performLockAction(LockAction.LOCK);
        sheet.dismiss();
    }

    /**
     * map is null when location feedback is off. In the isG2App app the park button, which only
     * locks, comes first, then the end button.
     */
    private void showEndRentalSheet(Map<String, String> map, DebouncingButton button, DebouncingButton button1, String message, String title) {
        List list = new ArrayList<>();
        ActionBottomSheetDialog sheet = ActionBottomSheetDialog.Companion.newInstance(R.drawable.bottom_sheet_cancel_button_background, R.color.bottom_sheet_cancel_text_color, title,
                message, getString(R.string.rental_end_selection_screen_shown), null,
                getString(R.string.rental_end_cancel_selected), () -> onEndRentalCancelled(), map,
                getResources().getString(R.string.parking_selection_option_in_lot),
                getResources().getString(R.string.parking_selection_option_on_street));
        button.setOnClickListener(view -> endRentalWithLocationFeedback(button, sheet, view));
        if (AppConfig.INSTANCE.isG2App()) {
            button1.setOnClickListener(view -> lockFromEndSheet(sheet, view));
            list.add(button1);
        }
        list.add(button);
        sheet.setButtons(list);
        sheet.show(getActivity().getSupportFragmentManager(), null);
    }

    private Unit endRentalFromSlide(ActionBottomSheetDialog sheet) {
        endRental();
        sheet.dismiss();
        return null;
    }

    private void lockFromSlideSheet(ActionBottomSheetDialog sheet, View v) {
        performLockAction(LockAction.LOCK);
        sheet.dismiss();
    }

    /**
     * Completing the slide ends the rental. The button list holds only the park button in the
     * isG2App app and is otherwise empty.
     */
    private void showSlideToEndSheet(Map<String, String> map, SlideSeekButtonView slideView, DebouncingButton button, String message, String title) {
        List<SlideSeekButtonView> slideList = new ArrayList<>();
        List list = new ArrayList<>();
        ActionBottomSheetDialog sheet = ActionBottomSheetDialog.Companion.newInstance(R.drawable.bottom_sheet_cancel_button_blue_background, R.color.bottom_sheet_buttons_tint, title,
                message, getString(R.string.rental_end_selection_screen_shown), null,
                getString(R.string.rental_end_cancel_selected), () -> onSlideEndCancelled(), map,
                getResources().getString(R.string.parking_selection_option_in_lot),
                getResources().getString(R.string.parking_selection_option_on_street));
        slideView.setOnSeekCompleteListener(() -> endRentalFromSlide(sheet));
        slideList.add(slideView);
        if (AppConfig.INSTANCE.isG2App()) {
            button.setOnClickListener(view -> lockFromSlideSheet(sheet, view));
            list.add(button);
        }
        sheet.setSlideButtons(slideList);
        sheet.setButtons(list);
        sheet.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * The rules text fills the points format with four region strings. The sheet cannot be
     * cancelled, so the user leaves it through its buttons.
     */
    private void showParkingRulesEndSheet(DebouncingButton button, DebouncingButton button1) {
        ArrayList list = new ArrayList<>();
        String points = String.format(Locale.getDefault(), getString(R.string.parking_rules_end_drive_points),
                getString(R.string.rental_park_info_screen_point_1_east_bay),
                getString(R.string.rental_park_info_screen_point_2_sacramento),
                getString(R.string.rental_park_info_screen_point_3_san_francisco),
                getString(R.string.rental_park_info_screen_point_4_seattle));
        ParkingRulesDialog sheet = ParkingRulesDialog.Companion.newInstance(getString(R.string.rental_end_trip_info_screen_headline),
                getString(R.string.rental_end_trip_info_screen_Introduction_headline), points,
                getString(R.string.rental_end_trip_info_screen_park_restrictions),
                getString(R.string.rental_end_trip_info_screen_grab_your_things));
        button.setOnClickListener(view -> endRentalWithFeedbackSheet(button, sheet, view));
        if (AppConfig.INSTANCE.isG2App()) {
            button1.setOnClickListener(view -> lockFromEndDialog(sheet, view));
            list.add(button1);
        }
        list.add(button);
        sheet.setButtons(list);
        sheet.setCancelable(false);
        sheet.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Opens the credit purchase page only when the configured URL passes URLUtil.isValidUrl.
     */
    private void onCreditPurchaseClick(View view) {
        String url = Lordedex.Companion.getInstance().getSettings().getCreditPurchaseUrl();
        if (URLUtil.isValidUrl(url)) {
            new WallNavigator().openUrl(getActivity(), url);
        }
    }

    /**
     * Services and market type go into the arguments, but the navigator is only set on the
     * instance, so a fragment recreated by the system has none until onCreate takes it from
     * MainActivity.
     */
    public static CarsharingFragment newInstance(Set<? extends Service> services, MarketType scheduled, MainActivityRouter nav) {
        CarsharingFragment fragment = new CarsharingFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("com.gigcarshare.Service", new ArrayList<>(services));
        bundle.putSerializable("market_type", scheduled);
        fragment.setArguments(bundle);
        fragment.activityNavigator = nav;
        return fragment;
    }

    /**
     * Arguments are required: without them this throws. The services list is copied into a set,
     * and the QR view model comes from a provider scoped to this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityNavigator == null && getActivity() instanceof MainActivity) {
            activityNavigator = ((MainActivity) getActivity()).getFlowController();
        }

        Lordedex.Companion companion = Lordedex.Companion;
        profileManager = new BusinessModeHelper(PrefsStore.getInstance(getContext()), companion.getInstance());
        paymentProvider = RegistrationStepsManager.FACTORY.getInstance(companion.getInstance(), profileManager);

        Bundle extras = getArguments();
        Objects.requireNonNull(extras, "Illegal Fragment instantiation: Fragment arguments not set");
        ArrayList abstractServices = extras.getParcelableArrayList("com.gigcarshare.Service");
        this.services = new HashSet<>(abstractServices);

        this.viewModel = new ViewModelProvider(this).get(QrCodeViewModel.class);
    }

    /**
     * ButterKnife binds before any view use. The map is added as a child with a ready callback
     * that leads to observeRentalState; the sheet is set up hidden and the map listeners are
     * linked. The pending currentMarket becomes the map's initial market and is cleared.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logFragmentLifecycle("onCreateView " + getClass().getSimpleName());
        View v = inflater.inflate(R.layout.fragment_carsharing, container, false);
        viewUnbinder = ButterKnife.bind(this, v);
        timer = new CountdownTicker(tickListener);
        giftView = v.findViewById(R.id.iv_gift);
        giftView.setOnClickListener(view -> onCreditPurchaseClick(view));
        mapReadyAction = createMapReadyCallback();
        mapFragment = CarsharingMapFragment.newInstance(services, mapController -> runMapReadyAction(mapController), activityNavigator);

        FragmentNavigator.replace(getChildFragmentManager(), R.id.layout_carsharing_fragments_container, mapFragment, CarsharingMapFragment.TAG, false);

        setupBottomSheet();
        marketSelectionListener = createMarketListener();
        mapFragment.setSheetListener(this);
        mapFragment.setMapListener(this);
        mapFragment.setMarketSelectionListener(marketSelectionListener);

        Lordedex.Companion.getInstance().registerMarketCacheUpdatedObserver(marketCacheListener);
        mapFragment.setInitialMarket(currentMarket);
        currentMarket = null;
        return v;
    }

    private Void runMapReadyAction(MapController mapController) {
        mapReadyAction.invoke(null);
        return null;
    }

    private CarsharingMapFragment.MarketSelectionListener createMarketListener() {
        return market -> onMarketSelected(market);
    }

    /**
     * Ignored when detached. Vehicle types load for the chosen market only when the selection
     * sheet and its container view exist, and its schedule option follows the market type.
     */
    private void onMarketSelected(Market market) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        VehicleSelectionFragment sheet = (VehicleSelectionFragment) getChildFragmentManager().findFragmentByTag(VehicleSelectionFragment.TAG);
        if (sheet != null) {
            if (sheet.vehicleSelectionContainerView != null) {
                AvailableVehicleManager.INSTANCE.fetchVehicleTypesById(market.getId(), errorDismissHandler, types -> onVehicleTypesLoaded(types));
                sheet.vehicleSelectionContainerView.updateScheduleVisibility(market.getMarketType());
            }
        }
    }

    /**
     * Replaces the selection list's vehicles with the repository's current ones and the loaded
     * types.
     */
    private Unit onVehicleTypesLoaded(List types) {
        if (vehicleSelectionView != null) {
            vehicleSelectionView.clearVehicles();
            vehicleSelectionView.setVehicles(AvailableVehicleManager.INSTANCE.getAvailableVehicles());
            vehicleSelectionView.setVehicleTypes(new ArrayList<>(types));
        }
        return null;
    }

    /**
     * The sheet starts hidden; content arrives later through showSheetFragment or showSheetThen.
     */
    private void setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(carsharingBottomSheet);
        BottomSheetAnimatorKt.setupBottomSheet(bottomSheetBehavior);
        resetSheetBehavior();
        syncBottomSheetCallbacks();
    }

    private void resetSheetBehavior() {
        BottomSheetAnimatorKt.hideBottomSheet(bottomSheetBehavior);
    }

    @Override
    public void onGateCodeClicked() {
        AnalyticsTracker2.trackAnalyticsEvent(getString(R.string.rental_gate_code_selected), "button");
        QrCodeDialogs.Companion.show(getFragmentManager());
    }

    @Override
    public void onGateCodeSelected() {
        AnalyticsTracker2.trackAnalyticsEvent(getString(R.string.rental_gate_code_selected), "button");
        QrCodeDialogs.Companion.show(getFragmentManager());
    }

    /**
     * Throws unless the host implements DamageButtonClickListener, since unlock and refresh flows
     * go through it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DamageButtonClickListener) {
            damageClickListener = (DamageButtonClickListener) context;
        } else {
            throw new RuntimeException("Must implement DamageButtonClickListener");
        }
    }

    public void refreshVehicleSelection() {
        VehicleSelectionFragment f = (VehicleSelectionFragment) getChildFragmentManager().findFragmentByTag(VehicleSelectionFragment.TAG);

        if (f != null && f.isVisible()) {
            f.clearSelection();
            FragmentNavigator.replaceFragment(getChildFragmentManager(), f);
            // a guest's vehicles are observed anew (the customer's ended with the sign-out), as onProfileModeChanged does
            if (vehicleRepository.isRunning() && !Lordedex.Companion.getInstance().isCustomerLoggedIn()) {
                vehicleRepository.stop();
                startMarketRefresh();
            }
        }
    }

    /**
     * Passes the new scheduled rental to the rental fragment if one is shown; otherwise does
     * nothing.
     */
    public void refreshSheetFragmentForScheduled(ScheduledRental rental) {

        BaseRentalFragment fragment = (BaseRentalFragment) FragmentNavigator.findFragmentByTag(getChildFragmentManager(), BaseRentalFragment.TAG);

        if (fragment != null) {
            fragment.updateScheduledRental(rental);
        }
    }

    /**
     * A visible rental fragment is reshown and re-linked; any other content is replaced by the
     * sheet for the rental's current state.
     */
    private void refreshSheetFragment() {
        if (!isAdded()) {
            return;
        }

        Fragment visibleSheet = FragmentNavigator.getCurrentFragment(getChildFragmentManager());

        if (visibleSheet instanceof BaseRentalFragment) {
            showExtensionSheet((BaseRentalFragment) visibleSheet);
        } else {
            showRentalSheetForState(false);
        }
    }

    public boolean isKeepSheetOpen() {
        return keepSheetOpen;
    }

    public void setKeepSheetOpen(boolean keepSheetOpen) {
        this.keepSheetOpen = keepSheetOpen;
    }

    /**
     * Removing before adding keeps sheetCallback registered once, however often this runs.
     */
    private void syncBottomSheetCallbacks() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.removeBottomSheetCallback(sheetCallback);
            bottomSheetBehavior.addBottomSheetCallback(sheetCallback);
        }
    }

    /**
     * Resets instant rental in both the field and preferences and moves the map to
     * VEHICLE_SELECTION with no rental. A new selection fragment is built with callbacks to
     * capture its listener, handle a chosen reservation and request access, and is shown once the
     * sheet has hidden.
     */
    private void showVehicleSelectionSheet() {
        ivGps.setVisibility(View.VISIBLE);
        PrefsStore preferences = PrefsStore.getInstance(getContext());
        preferences.putBoolean("isInstantRental", false);
        instantRental = false;
        setFlowState(FlowState.VEHICLE_SELECTION, null);
        Bundle arguments = getArguments();
        MarketType marketType = arguments != null && arguments.getSerializable("market_type") instanceof MarketType
                ? (MarketType) arguments.getSerializable("market_type") : null;
        VehicleSelectionFragment sheet = VehicleSelectionFragment.newInstance(services, marketType, listener -> setVehicleSelectionView(listener),
                reservation -> onReservationSelected(preferences, reservation), () -> openAccessRequest(), activityNavigator);
        showSheetThen(() -> showVehicleSelection(sheet));
        if (AppConfig.INSTANCE.isG2App()) {
            layout_switch_drive_schedule.setVisibility(View.VISIBLE);
            text_drive_schedule.setText(getString(R.string.schedule_button_switch));
            image_schedule.setImageResource(R.drawable.ico_schedule_black);
        } else {
            layout_switch_drive_schedule.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new selection sheet only when none exists or it is not visible.
     */
    private void showVehicleSelectionIfHidden() {
        Fragment f = (VehicleSelectionFragment) getChildFragmentManager().findFragmentByTag(VehicleSelectionFragment.TAG);
        if (f == null || !f.isVisible()) {
            showVehicleSelectionSheet();
        }
    }

    /**
     * When the sheet is showing, the one-shot callback is registered before hiding, so the HIDDEN
     * state is not missed; the content swap then runs after the hide. An already hidden sheet runs
     * the action at once.
     */
    public void showSheetThen(Function0<Void> runnable) {
        if (!isAdded()) {
            return;
        }

        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            runWhenSheetHidden(() -> runAfterSheetShownInternal(runnable));
            resetSheetBehavior();
        } else {
            runnable.invoke();
        }
    }

    /**
     * The callback removes itself on the first HIDDEN state, so it runs once.
     */
    private void runWhenSheetHidden(Function0<Void> runnable) {
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    runnable.invoke();
                    bottomSheetBehavior.removeBottomSheetCallback(this);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * Re-adds sheetCallback first, since showRentalSheet may have removed it for a scheduled
     * rental.
     */
    private Void runAfterSheetShownInternal(Function0<Void> runnable) {
        syncBottomSheetCallbacks();
        runnable.invoke();
        return null;
    }

    /**
     * Any state other than hidden, collapsed included, counts as visible.
     */
    public boolean isSheetVisible() {
        return bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN;
    }

    @Override
    public void onVehiclesReady() {
        showBottomSheet();
    }

    /**
     * Shown refreshes pass through the host's damage step first and rebuild the rental sheet
     * afterwards.
     */
    @Override
    public void onRentalRefreshRequested() {
        notifyDamageListener(o1 -> refreshSheetFragmentCallback(o1));
    }

    public void notifyDamageListener(Function1 onUnlock) {
        damageClickListener.onDamageButtonClick(onUnlock);
    }

    private Object onRefreshSheet(Object o) {
        refreshSheetContent(true);
        return null;
    }

    /**
     * Runs on the UI thread. An empty result shows the sheet so the user sees the empty selection,
     * except in SCHEDULED markets.
     */
    private void onVehicleCountLoaded(Integer count) {
        dismissLoading();

        if (count.intValue() == 0 && Lordedex.Companion.getInstance().getMarketType() != MarketType.SCHEDULED) {
            showBottomSheet();
        }
    }

    @Override
    public void onVehiclesReset() {
        resetSheetBehavior();
    }

    /**
     * Results after onPause, or with no activity, are dropped; the rest move to the UI thread.
     */
    private Void onLoadResult(Integer count) {
        if (!paused.get() && getActivity() != null) {
            getActivity().runOnUiThread(() -> onVehicleCountLoaded(count));
        }
        return null;
    }

    /**
     * Shows the timeout headline and body, with the support number already filled in by the
     * caller, only while resumed.
     */
    private void showTimeoutError(String headline, String body) {
        if (isResumed2()) {
            ActionBottomSheetDialog dialog = ActionBottomSheetDialog.Companion.newInstance(R.color.bottom_sheet_rental_timeout_error_button_color,
                    R.color.bottom_sheet_rental_timeout_error_text_color,
                    null, headline,
                    getString(R.string.rental_timeout_error_screen_shown),
                    body, null, null, null, null, null);
            dialog.show(getActivity().getSupportFragmentManager(), null);
        }
    }

    private void showErrorDialog(String headline, String body) {
        if (isResumed2()) {
            ActionBottomSheetDialog dialog = ActionBottomSheetDialog.Companion.newInstance(R.color.colorPrimary, R.color.bottom_sheet_rental_timeout_error_text_color,
                    null, headline,
                    null, body, null, null, null, null, null);
            dialog.show(getActivity().getSupportFragmentManager(), null);
        }
    }

    /**
     * Uses the platform isResumed, not isResumed2 as the rest of the class does.
     */
    public boolean shouldAnimateSelection() {
        return isResumed();
    }

    /**
     * Runs on the thread from startMarketRefresh; each count the repository reports goes to
     * onLoadResult.
     */
    private void loadVehicleList() {
        vehicleRepository.start2(requireContext(), count -> onLoadResult(count));
    }

    /**
     * Shows loading until the SDK answers. Only the first insurance document is opened, and a null
     * URL becomes an empty string.
     */
    private void loadInsuranceDocument(long vehicleId) {
        showLoadingDialog(R.string.loading_message);
        Carsharing.Companion.getInstance().getVehicleDocuments(vehicleId, VehicleDocument.VehicleDocumentType.INSURANCE,
                error -> onInsuranceError(error), vehicleDocuments -> onInsuranceDocuments(vehicleDocuments));

    }

    private Unit onInsuranceError(com.lordedex.api.interfaces.Error e) {
        dismissLoading();
        InsuranceDocumentsHelper.showDocumentsNotFound(getBaseActivity());
        return null;
    }

    private Unit onInsuranceDocuments(List vehicleDocuments) {
        dismissLoading();
        if (!vehicleDocuments.isEmpty()) {
            String url = ((VehicleDocument) vehicleDocuments.get(0)).getDocumentUrl();
            InsuranceDocumentsHelper.showDocumentSheet(getBaseActivity(), url == null ? "" : url);
        } else {
            InsuranceDocumentsHelper.showDocumentsNotFound(getBaseActivity());
        }
        return null;
    }

    /**
     * Looks this fragment up again by TAG through the activity and selects the vehicle in its
     * selection sheet if both exist.
     */
    @Override
    public void onVehicleSelectedForRental(Vehicle vehicle) {
        if (getContext() instanceof MainActivity) {
            Fragment visibleSheet = (CarsharingFragment) ((MainActivity) getContext()).getSupportFragmentManager().findFragmentByTag(TAG);

            if (visibleSheet != null) {
                VehicleSelectionFragment sheet = (VehicleSelectionFragment) visibleSheet.getChildFragmentManager().findFragmentByTag(VehicleSelectionFragment.TAG);
                if (sheet != null && vehicle != null) {
                    sheet.selectVehicle(vehicle);
                }
            }
        }
    }

    /**
     * Logged-out users go to registration. Logged-in users pass ReservationValidator's checks
     * before handleReservationType; without a customer or activity nothing happens.
     */
    private Void onReservationSelected(PrefsStore preferences, VehicleReservation reservation) {
        Lordedex.Companion companion = Lordedex.Companion;
        if (!companion.getInstance().isCustomerLoggedIn()) {
            activityNavigator.openRegistration((MainActivity) getActivity());
            return null;
        }
        Customer customer = companion.getInstance().getLoggedInCustomer();
        if (customer != null && getActivity() != null) {
            ReservationValidator v = new ReservationValidator(profileManager, customer, paymentProvider, activityNavigator);
            v.checkReservationCriteria(getActivity().getApplicationContext(), true, () -> onReservationConfirmed(preferences, reservation));
        }
        return null;
    }

    private Unit onReservationConfirmed(PrefsStore preferences, VehicleReservation reservation) {
        handleReservationType(preferences, reservation);
        return null;
    }

    private static Object doNothing() {
        return null;
    }

    /**
     * The instant flag is stored in preferences as well as the field. Regular rentals start the
     * reservation and track the choice; instant ones first pass the distance check in
     * handleInstantRental.
     */
    private void handleReservationType(PrefsStore preferences, VehicleReservation reservation) {
        switch (reservation.getReservationType()) {
            case RENTAL:
                instantRental = false;
                preferences.putBoolean("isInstantRental", false);
                startReservationUnlock(reservation, R.string.confirm_reservation, false);
                trackReservationSelected(reservation);
                break;
            case INSTANT_RENTAL:
                instantRental = true;
                preferences.putBoolean("isInstantRental", true);
                handleInstantRental(reservation);
                break;
            default:
                break;
        }
    }

    /**
     * Tracks the unlock selection, then compares the lock button distance with the distance from
     * LocationUtil's position to the vehicle. Example: 50 m allowed and 30 m away starts the
     * unlock; 80 m away shows the error with 50 or, for non-metric units, 164 feet. When the
     * setting is null, neither the unlock nor the error runs.
     */
    private void handleInstantRental(VehicleReservation reservation) {
        Lordedex.Companion companion = Lordedex.Companion;
        Settings settings = companion.getInstance().getSettings();
        Settings.UnitType unit = settings.getUnits();
        Double lockDistanceMeters = settings.getLockButtonDistanceMeters();

        LatLng currentLocation = companion.getInstance().getLatLng();
        LatLng vehicleLocation = reservation.getVehicle().getLatlng();
        double distance = DistanceUtil.distanceMeters(LocationUtil.INSTANCE.getLatLng(), vehicleLocation);

        Long cid = companion.getInstance().getLoggedInCustomer().getId();

        if (companion.getInstance().getSettings().isVehicleMarkerTypeEnabled()) {
            VehicleMarkerUrl vehicleMarkerUrl = reservation.getVehicle().getVehicleMarker();
            if (vehicleMarkerUrl != null) {
                AnalyticsTracker2.trackVehicleMarkerWithType("instant_rental_unlock_selected", distance, currentLocation, cid, vehicleLocation, reservation.getVehicle().getId(), vehicleMarkerUrl.getName());
            } else {
                AnalyticsTracker2.trackVehicleMarker("instant_rental_unlock_selected", distance, currentLocation, cid, vehicleLocation, reservation.getVehicle().getId());
            }

        } else {
            AnalyticsTracker2.trackVehicleMarker("instant_rental_unlock_selected", distance, currentLocation, cid, vehicleLocation, reservation.getVehicle().getId());
        }


        if (lockDistanceMeters != null) {
            if (lockDistanceMeters >= distance) {
                startReservationUnlock(reservation, getUnlockProgressMessage(reservation.getVehicle()), true);
            } else {
                Double lockDistance;

                if (isMetric(unit)) {
                    lockDistance = lockDistanceMeters.doubleValue();
                } else {
                    lockDistance = lockDistanceMeters.doubleValue() * 3.28084;
                }

                AnalyticsTracker2.trackVehicleMarker("instant_rental_unlock_distance_error", distance, currentLocation, cid, vehicleLocation, reservation.getVehicle().getId());
                showErrorDialog(getString(isMetric(unit) ? R.string.instant_rentals_proximity_message_meters : R.string.instant_rentals_proximity_message, Integer.valueOf(lockDistance.intValue())), getString(R.string.ok));
            }
        }
    }

    /**
     * The isG2App app shows the reserve-and-unlock text except for the one hardware vendor
     * compared here, which gets the generic unlock text like other apps.
     */
    private Integer getUnlockProgressMessage(Vehicle vehicle) {
        Boolean isGeotab = vehicle.getHardwareVendor() == Vendor.GEOTAB;
        if (AppConfig.INSTANCE.isG2App() && !isGeotab) {
            return R.string.reserve_vehicle_unlock_in_progress;
        } else {
            return R.string.rental_unlock_progress_message;
        }
    }

    /**
     * The vehicle marker name is added only when marker types are enabled and the vehicle has a
     * marker; otherwise only the vehicle id is sent.
     */
    private void trackReservationSelected(VehicleReservation reservation) {
        if (Lordedex.Companion.getInstance().getSettings().isVehicleMarkerTypeEnabled()) {
            VehicleMarkerUrl vehicleMarkerUrl = reservation.getVehicle().getVehicleMarker();
            if (vehicleMarkerUrl != null) {
                AnalyticsTracker2.trackVehicleInfo(getString(R.string.rental_reserve_car_selected), String.valueOf(reservation.getVehicle().getId()), vehicleMarkerUrl.getName());

            } else {
                AnalyticsTracker2.trackEventWithFields(getString(R.string.rental_reserve_car_selected), "button", getString(R.string.vehicle_key), String.valueOf(reservation.getVehicle().getId()));
            }

        } else {
            AnalyticsTracker2.trackEventWithFields(getString(R.string.rental_reserve_car_selected), "button", getString(R.string.vehicle_key), String.valueOf(reservation.getVehicle().getId()));

        }
    }

    /**
     * Builds the continue-to-unlock button and its sheet: the parking info sheet when that screen
     * is enabled, otherwise an action sheet. Where vehicle document acceptance is enforced, the
     * button starts disabled and the document checkbox enables it.
     */
    @Override
    public void onCheckedChanged(boolean instantRental) {
        List buttonList = new ArrayList<>();

        DebouncingButton continueToUnlockButton = new DebouncingButton(getContext());
        continueToUnlockButton.setText(R.string.reservation_unlock_begin);
        continueToUnlockButton.setAnalytic(getString(R.string.rental_start_drive_start_drive_selected));
        continueToUnlockButton.setStateListAnimator(null);
        Lordedex.Companion companion = Lordedex.Companion;
        Lordedex sdk = companion.getInstance();

        if (sdk.getRental() != null) {
            String serviceName = companion.getInstance().getRental().getServiceName();
            Long serviceId = companion.getInstance().getRental().getServiceId();
            continueToUnlockButton.addAnalyticLong(getString(R.string.service_id), serviceId);
            continueToUnlockButton.addAnalyticString(getString(R.string.service_name), serviceName);
        }

        if (AppConfig.INSTANCE.getShouldShowParkingRulesScreen2()) {
            ParkingInfoFragment bottomSheetFragment = ParkingInfoFragment.Companion.newInstance();
            bindUnlockButton(continueToUnlockButton, bottomSheetFragment, instantRental);
            buttonList.add(continueToUnlockButton);
            bottomSheetFragment.setButtons(buttonList);
            bottomSheetFragment.show(getActivity().getSupportFragmentManager(), null);
        } else {
            ActionBottomSheetDialog bottomSheetFragment = ActionBottomSheetDialog.Companion.newInstanceWithClose(R.drawable.bottom_sheet_cancel_button_background, R.color.bottom_sheet_cancel_text_color,
                    getString(R.string.registration_opening_vehicle), null,
                    getString(R.string.rental_start_drive_selection_screen_shown),
                    getString(R.string.reserve_vehicle_close),
                    getString(R.string.rental_start_drive_cancel_selected),
                    () -> onStartDriveCancelled(),
                    null, null, null, null);

            bindUnlockButton(continueToUnlockButton, bottomSheetFragment, instantRental);

            Settings settings = sdk.getSettings();
            if (settings.getEnableVehicleDocumentManagement()) {
                if (settings.getEnforceAcceptVehicleDocuments()) {
                    continueToUnlockButton.setEnabled(false);
                    addDocumentCheckbox(bottomSheetFragment, sdk.getRental().getVehicle(), continueToUnlockButton::setEnabled);
                } else {
                    continueToUnlockButton.setEnabled(true);
                }
            }

            buttonList.add(continueToUnlockButton);
            bottomSheetFragment.setButtons(buttonList);
            bottomSheetFragment.show(getActivity().getSupportFragmentManager(), null);
        }
    }

    /**
     * The checkbox's listener drives the button's enabled state. Tapping the terms text loads the
     * insurance document and closes the sheet. When not added, only a crash report log is written.
     */
    private void addDocumentCheckbox(ActionBottomSheetDialog actionBottomSheetDialog, Vehicle vehicle, ActionCheckboxLayout.CheckedChangeListener listener) {

        if (isAdded()) {
            List checkboxLayouts = new ArrayList<>();
            ActionCheckboxLayout actionCheckboxLayout = new ActionCheckboxLayout(getContext());
            InsuranceDocumentsHelper.showAcceptTermsMessage(requireContext(), actionCheckboxLayout.getDescription(), () -> acceptDocumentsAndLoad(vehicle, actionBottomSheetDialog));
            actionCheckboxLayout.setCheckedChangeListener(listener);
            checkboxLayouts.add(actionCheckboxLayout);
            actionBottomSheetDialog.setCheckboxes(checkboxLayouts);
        } else {
            CrashReporter.Companion.getInstance().log("Fragment is not added and the context will be null. Why?");
        }
    }

    /**
     * The requested visibility applies only when the app shows the gift icon, credit purchase is
     * enabled and its URL is valid; otherwise the icon is always hidden.
     */
    private void setGiftVisibility(int visibility) {
        if (AppConfig.INSTANCE.getShouldShowBuyPackagesGiftIcon2()) {
            Lordedex.Companion companion = Lordedex.Companion;
            if (companion.getInstance().getSettings().isCreditPurchaseEnabled()
                    && URLUtil.isValidUrl(companion.getInstance().getSettings().getCreditPurchaseUrl())) {
                giftView.setVisibility(visibility);
                return;
            }
        }
        giftView.setVisibility(View.GONE);
    }

    private boolean isLocationFeedbackEnabled() {
        return Lordedex.Companion.getInstance().getSettings().getSendUserLocationFeedbackOnParkEnabled();
    }

    /**
     * When the hardware checker passes for this rental and config, the unlock is sent with no
     * chooser. Otherwise lock and unlock buttons are offered in a parking rules dialog or an
     * action sheet, with parking location options only when location feedback is on.
     */
    @Override
    public void onLockUnlockClicked() {
        RentalHardwareChecker checker = unlockPolicy;
        Rental rental = Lordedex.Companion.getInstance().getRental();
        AppConfig config = AppConfig.INSTANCE;
        if (checker.isGeotabEnabled(rental, config)) {
            performLockAction(LockAction.UNLOCK);
            return;
        }
        Map map = new HashMap<>();
        DebouncingButton lockButton = new DebouncingButton(getContext());
        DebouncingButton unlockButton = new DebouncingButton(getContext());
        lockButton.setText(R.string.lock);
        lockButton.setAnalytic(getString(R.string.rental_lock_unlock_lock_selected));
        lockButton.setStateListAnimator(null);
        unlockButton.setText(R.string.unlock);
        unlockButton.setAnalytic(getString(R.string.rental_lock_unlock_lock_selected));
        unlockButton.setStateListAnimator(null);
        String title;
        if (isLocationFeedbackEnabled()) {
            map.put(getResources().getString(R.string.parking_selection_option_off_street),
                    ParkedLocationFeedback.LOT_OTHER.getCode());
            map.put(getResources().getString(R.string.parking_selection_option_on_street),
                    ParkedLocationFeedback.ONSTREET.toString());
            title = getResources().getString(R.string.parking_selection_title);
            AnalyticsTracker2.bindButtonData(getContext(), lockButton);
        } else {
            title = null;
            map = null;
        }
        if (config.getShouldShowParkingRulesScreen2()) {
            List list = new ArrayList<>();
            String points = String.format(Locale.getDefault(), getString(R.string.parking_rules_lock_unlock_points),
                    getString(R.string.rental_park_info_screen_point_1_east_bay),
                    getString(R.string.rental_park_info_screen_point_2_sacramento),
                    getString(R.string.rental_park_info_screen_point_3_san_francisco),
                    getString(R.string.rental_park_info_screen_point_4_seattle),
                    getString(R.string.rental_park_info_screen_point_5_other));
            ParkingRulesDialog sheet = ParkingRulesDialog.Companion.newInstance(getString(R.string.rental_lock_info_screen_headline),
                    getString(R.string.rental_lock_info_screen_Introduction_headline), points,
                    getString(R.string.rental_lock_info_screen_park_smart),
                    getString(R.string.rental_lock_info_screen_outside_homezone));
            lockButton.setOnClickListener(view -> lockFromLockDialog(sheet, view));
            unlockButton.setOnClickListener(view -> unlockFromLockDialog(sheet, view));
            list.add(lockButton);
            list.add(unlockButton);
            sheet.setButtons(list);
            sheet.setCancelable(false);
            sheet.show(getActivity().getSupportFragmentManager(), null);
        } else {
            List list = new ArrayList<>();
            ActionBottomSheetDialog sheet = ActionBottomSheetDialog.Companion.newInstance(R.drawable.bottom_sheet_cancel_button_background, R.color.bottom_sheet_cancel_text_color,
                    title, null, getString(R.string.rental_lock_unlock_selection_screen_shown), null,
                    getString(R.string.rental_lock_unlock_cancel_selected), () -> onLockUnlockCancelled(), map,
                    getResources().getString(R.string.parking_selection_option_off_street),
                    getResources().getString(R.string.parking_selection_option_on_street));
            lockButton.setOnClickListener(view -> lockFromLockSheet(sheet, view));
            unlockButton.setOnClickListener(view -> unlockFromLockSheet(sheet, view));
            list.add(lockButton);
            list.add(unlockButton);
            sheet.setButtons(list);
            sheet.show(getActivity().getSupportFragmentManager(), null);
        }
    }

    /**
     * Each lock or unlock handler sends its action and closes the sheet that offered it.
     */
    private void lockFromLockDialog(ParkingRulesDialog sheet, View view) {
        performLockAction(LockAction.LOCK);
        sheet.dismiss();
    }

    private void unlockFromLockDialog(ParkingRulesDialog sheet, View view) {
        performLockAction(LockAction.UNLOCK);
        sheet.dismiss();
    }

    private void lockFromLockSheet(ActionBottomSheetDialog sheet, View view) {
        performLockAction(LockAction.LOCK);
        sheet.dismiss();
    }

    private void unlockFromLockSheet(ActionBottomSheetDialog sheet, View view) {
        performLockAction(LockAction.UNLOCK);
        sheet.dismiss();
    }

    @Override
    public void reportDamage() {
        // the live sheet's own refresh: onFinish is the reservation sheet's
        onRentalRefreshRequested();
    }

    /**
     * Presenter entry points from the live rental sheet reuse the same flows as the sheet listener
     * callbacks.
     */
    @Override
    public void toggleLock() {
        onLockUnlockClicked();
    }

    @Override
    public void endDrive() {
        onEndRentalClicked();
    }

    /**
     * Only true triggers a refresh; false is ignored.
     */
    public void setPendingRefresh(boolean pendingRefresh) {
        if (pendingRefresh) {
            refreshSheetFragment();
        }
    }

    /**
     * When ending is enabled, the confirmation is the parking rules sheet, slide-to-end or the
     * action sheet, in that order of preference. Otherwise the isG2App app ends straight away
     * while online, and everyone else gets the offline error.
     */
    @Override
    public void onEndRentalClicked() {
        if (Carsharing.Companion.getInstance().getShouldEnableEndRental()) {
            Map<String, String> map = new HashMap<>();
            DebouncingButton lockEndButton = new DebouncingButton(getContext());
            DebouncingButton parkButton = new DebouncingButton(getContext());
            lockEndButton.setText(R.string.lock_and_end);
            AppConfig config = AppConfig.INSTANCE;
            if (config.isG2App()) {
                lockEndButton.setText(R.string.end_rental);
                parkButton.setText(R.string.park);
            }
            lockEndButton.setAnalytic(getString(R.string.rental_end_lock_and_end_selected));
            lockEndButton.setStateListAnimator(null);
            Lordedex.Companion companion = Lordedex.Companion;
            if (companion.getInstance().getRental() != null) {
                String serviceName = companion.getInstance().getRental().getServiceName();
                Long serviceId = companion.getInstance().getRental().getServiceId();
                lockEndButton.addAnalyticLong(getString(R.string.service_id), serviceId);
                lockEndButton.addAnalyticString(getString(R.string.service_name), serviceName);
            }
            String message;
            String title;
            if (isLocationFeedbackEnabled()) {
                title = getResources().getString(R.string.parking_selection_title);
                message = getResources().getString(R.string.parking_selection_message);
                map.put(getResources().getString(R.string.parking_selection_option_in_lot),
                        ParkedLocationFeedback.LOT_PROVIDER.getCode());
                map.put(getResources().getString(R.string.parking_selection_option_on_street),
                        ParkedLocationFeedback.ONSTREET.getCode());
                AnalyticsTracker2.bindButtonData(getContext(), lockEndButton);
            } else {
                title = getString(R.string.reservation_end_rental_title);
                map = null;
                message = null;
            }
            if (config.isG2App()) {
                title = null;
            }
            if (config.getShouldShowParkingRulesScreen2()) {
                showParkingRulesEndSheet(lockEndButton, parkButton);
            } else if (config.shouldUseSlideToEnd()) {
                showSlideToEndSheet(map, new SlideSeekButtonView(getContext()), parkButton, message, title);
            } else {
                showEndRentalSheet(map, lockEndButton, parkButton, message, title);
            }
        } else if (AppConfig.INSTANCE.isG2App() && NetworkAdapter.INSTANCE.isOnline()) {
            endRental();
        } else {
            showOfflineError(getString(R.string.offline_error_title), getString(R.string.end_rental_error_no_connection_body));
        }
    }

    /**
     * Online: regular reservations get a keep or cancel sheet, while scheduled and multi-day
     * rentals fetch cancellation fees when payments are enabled and fall back to a confirmation
     * without price on error. Offline shows an error sheet.
     */
    @Override
    public void onCancel() {
        if (NetworkAdapter.INSTANCE.isOnline()) {
            Map<String, Object> map = new HashMap<>();
            Rental rental = Lordedex.Companion.getInstance().getRental();
            if (rental != null) {
                String serviceName = rental.getServiceName();
                Long serviceId = rental.getServiceId();
                map.put(getString(R.string.service_id), serviceId);
                map.put(getString(R.string.service_name), serviceName);
            }
            if (!rental.isScheduledRental() && !rental.isMultiDayRental()) {
                List list = new ArrayList<>();
                list.add(new SelectionItem(R.string.cancel_reservation_confirmation_keep,
                        getString(R.string.rental_cancel_keep_reservation_selected), o -> onKeepReservationSelected(o)));
                getBaseActivity().showBottomSheetWithExtras(0, R.drawable.bottom_sheet_cancel_button_background, R.color.bottom_sheet_cancel_text_color,
                        getString(R.string.cancel_reservation_confirmation), null,
                        getString(R.string.rental_cancel_selection_screen_shown),
                        getString(R.string.cancel_reservation_confirmation_cancel),
                        getString(R.string.rental_cancel_cancel_reservation_selected), cancelRentalAction, list, map, Boolean.TRUE);
            } else if (PriceFormatter.isPaymentsEnabled()) {
                showBlockingLoading(R.string.loading_message, false);
                Carsharing.Companion.getInstance().getScheduledRentalCancellationFees(Long.parseLong(rental.getScheduledRental().getId()),
                        error -> onCancellationFeesError(rental, error), fees -> onCancellationFeesLoaded(rental, fees));
            } else {
                showCancelRentalConfirm(null, rental.isMultiDayRental());
            }
        } else {
            ArrayList<SelectionItem> list = new ArrayList<>();
            getBaseActivity().showBottomSheetWithExtras(0, R.drawable.bottom_sheet_cancel_button_background, R.color.bottom_sheet_cancel_text_color,
                    getString(R.string.offline_error_title), getString(R.string.offline_error_body), null,
                    getString(R.string.cancel), null, null, list, null, Boolean.FALSE);
        }
    }

    private Unit onCancellationFeesError(Rental rental, com.lordedex.api.interfaces.Error error) {
        dismissLoading();
        showCancelRentalConfirm(null, rental.isMultiDayRental());
        return null;
    }

    private Unit onCancellationFeesLoaded(Rental rental, CancellationFees fees) {
        dismissLoading();
        showCancelRentalConfirm(fees.getCancellationDisplayPrice(), rental.isMultiDayRental());
        return null;
    }

    /**
     * Shows the profile switch message. A running vehicle load is cleared, stopped and the
     * selection list reloaded, then loading starts again for the new profile.
     */
    public void onProfileModeChanged(Boolean businessMode) {
        BusinessEntityFormatter formatter = new BusinessEntityFormatter(Lordedex.Companion.getInstance().getLoggedInCustomer().getBusinessEntity());
        getBaseActivity().showMessageDialog(formatter.getLoadingMessage(getContext(), businessMode), formatter.getLogoUrl(), formatter.getProgressMessage(getContext(), businessMode), businessMode);
        if (vehicleRepository.isRunning()) {
            vehicleRepository.clear();
            vehicleRepository.stop();
            Fragment fragment = getChildFragmentManager().findFragmentByTag(VehicleSelectionFragment.TAG);
            if (fragment instanceof VehicleSelectionFragment) {
                ((VehicleSelectionFragment) fragment).reloadVehicles();
            }
        }
        startMarketRefresh();
    }

    /**
     * Resetting flowState makes the next rental update re-show the sheet for the rental's state.
     * An in-progress scheduled rental only loads its details; otherwise services load first, or
     * the state refreshes directly.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onCarsharingResumed();
        }

        Lordedex.Companion companion = Lordedex.Companion;
        Rental currentRental = companion.getInstance().getRental();
        flowState = FlowState.VEHICLE_SELECTION;

        if ((currentRental != null && currentRental.isInProgress())
                && currentRental.isScheduledRental()) {
            loadScheduledRental();
        } else {
            if (companion.getInstance().getServicesToShow() == null) {
                showLoadingDialog(R.string.loading_message);
                loadServicesThen(
                        error -> onLoadError(error),
                        () -> onServicesReady()
                );
            } else {
                refreshCarsharingState();
            }
        }

        updateToolbarTitle();


        // On a first resume the map is not ready yet, and observation starts from the map ready
        // callback instead.
        if (mapFragment.mapController != null) {
            observeRentalState();
        }

        // The gift icon may show for logged-out users and for rentals that are not reserved; it
        // stays as it was otherwise.
        if (!companion.getInstance().isCustomerLoggedIn() || (currentRental != null && !currentRental.isReserved())) {
            setGiftVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the scheduled rental for countdown sheets; nothing is fetched without a request id.
     */
    private void loadScheduledRental() {
        Rental currentRental = Lordedex.Companion.getInstance().getRental();

        if (currentRental != null && currentRental.getScheduledRentalRequestId() != null) {
            Carsharing.Companion.getInstance().getScheduledRentalByRequestID(currentRental.getScheduledRentalRequestId(), errorSnackbarHandler, rental -> setScheduledRental(rental));
        }
    }

    /**
     * Stops everything tied to visibility: loading dialog, vehicle loading, rental and network
     * observers, the countdown and schedule subscription. The selection fragment is detached, and
     * a fresh one is built the next time the selection sheet is needed.
     */
    @Override
    public void onPause() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onCarsharingPaused();
        }

        dismissLoading();

        paused.set(true);
        if (vehicleRepository.isRunning()) {
            vehicleRepository.stop();
        }

        disposeRentalObserver();
        if (networkSubscription != null) {
            networkSubscription.dispose();
            networkSubscription = null;
        }

        if (timer.isRunning()) {
            timer.stop();
        }
        if (scheduleSubscription != null) {
            scheduleSubscription.dispose();
            scheduleSubscription = null;
        }

        Fragment rentalFragment = FragmentNavigator.findFragmentByTag(getChildFragmentManager(), VehicleSelectionFragment.TAG);

        if (rentalFragment != null) {
            FragmentNavigator.detach(getChildFragmentManager(), rentalFragment);
        }

        super.onPause();
    }

    /**
     * Unregisters the market cache listener, unlinks the map listeners and removes the sheet
     * callback before dropping the behavior and the map fragment.
     */
    @Override
    public void onDestroyView() {
        Lordedex.Companion.getInstance().unregisterMarketCacheUpdatedObserver(marketCacheListener);
        mapFragment.setSheetListener(null);
        mapFragment.setMapListener(null);
        mapFragment.setMarketSelectionListener(null);

        bottomSheetBehavior.removeBottomSheetCallback(sheetCallback);
        bottomSheetBehavior = null;
        FragmentNavigator.removeFragmentByTag(getChildFragmentManager(), CarsharingMapFragment.TAG);

        mapFragment = null;
        vehicleSelectionView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapFragment = null;
    }

    /**
     * Only takes effect if called before onCreateView, which hands it to the map and clears it.
     */
    public void setCurrentMarket(Market currentMarket) {
        this.currentMarket = currentMarket;
    }

    @Override
    public void onStart2() {
    }

    /** The sheet's map button: centre the map on the user. */
    @Override
    public void onDismiss() {
        centerMap();
    }

    /**
     * The sheet's progress is treated as the new sheet height for map padding.
     */
    @Override
    public void onProgressChanged(float progress) {
        onSheetHeightChanged(progress);
    }

    /** The reservation sheet's damage button: report damage, then show the sheet again. */
    @Override
    public void onFinish() {
        notifyDamageListener(o1 -> onRefreshSheet(o1));
    }

    /**
     * Instant rentals keep the sheet as is; otherwise it is shown.
     */
    @Override
    public void onSheetContentShown() {
        if (!instantRental) {
            showBottomSheet();
        }
    }

    /**
     * Opens market selection with the current market, if known, preselected.
     */
    @OnClick(R.id.layout_switch_drive_schedule)
    public void scheduleClicked() {
        activityNavigator.showMarketSelection(Lordedex.Companion.getInstance().getCurrentMarketIfAvailable());
    }

    @OnClick(R.id.iv_gps)
    protected void onGpsClicked() {
        CarsharingMapFragment map = mapFragment;
        if (map != null) {
            map.centerOnUser();
        }
    }

    @Override
    public void centerMap() {
        CarsharingMapFragment map = mapFragment;
        if (map != null) {
            map.centerOnUser();
        }
    }

    /**
     * Only while resumed. The bottom padding is the sheet height, raised to mapBoundsPadding if
     * smaller; the other sides use mapBoundsPadding. Example: a height of 40 with a padding of 60
     * sets a bottom padding of 60.
     */
    @Override
    public void onSheetHeightChanged(float height) {
        if (isResumed2()) {
            BaseMapFragment map = mapFragment;
            float minHeight = map.mapBoundsPadding;
            if (height < minHeight) {
                height = minHeight;
            }
            MapController controller = map.mapController;
            if (controller != null) {
                GoogleMap googleMap = controller.getMap();
                int mapBoundsPadding = mapFragment.mapBoundsPadding;
                googleMap.setPadding(mapBoundsPadding, mapBoundsPadding, mapBoundsPadding, (int) height);
                mapFragment.mapController.start();
            }
        }
    }

    /**
     * NaN or infinite offsets are skipped. Bottom padding is the sheet height times offset plus
     * one. Example: a 400 px sheet at offset 0 gives 400, and at −0.75 gives 100, raised to
     * mapBoundsPadding if that is larger.
     */
    private void updateMapPadding(float slideOffset) {
        if (!Float.isNaN(slideOffset) && !Float.isInfinite(slideOffset)) {
            float bottomPadding = carsharingBottomSheet.getHeight() * (slideOffset + 1.0F);
            BaseMapFragment map = mapFragment;
            float minPadding = map.mapBoundsPadding;
            if (bottomPadding < minPadding) {
                bottomPadding = minPadding;
            }
            if (map != null) {
                MapController controller = map.mapController;
                if (controller != null) {
                    GoogleMap googleMap = controller.getMap();
                    int mapBoundsPadding = mapFragment.mapBoundsPadding;
                    googleMap.setPadding(mapBoundsPadding, mapBoundsPadding, mapBoundsPadding, (int) bottomPadding);
                }
            }
        }
    }

    /**
     * Called by the selection fragment to hand over the listener used for failed reservations and
     * vehicle updates.
     */
    private Void setVehicleSelectionView(VehicleSelectionFragment.SelectionListener listener) {
        vehicleSelectionView = listener;
        return null;
    }

    private static Object onSlideEndCancelled() {
        return null;
    }

    private static Object onKeepReservationSelected(Object o) {
        return null;
    }

    private static Object onLockUnlockCancelled() {
        return null;
    }

    private static Object onStartDriveCancelled() {
        return null;
    }

    private static Object onEndRentalCancelled() {
        return null;
    }
}
