/*
 * Gives fragments a shared base that forwards loading, progress and message dialogs to a hosting
 * BaseActivity, and does nothing when the host is of another type. Lifecycle callbacks log each
 * transition. The fragment registers with the default EventBus in onResume; in onPause it
 * unregisters, dismisses loading and cancels its listener registry. Action bar title and icon
 * helpers act only when an AppConfig title flag is on and an AppCompat action bar exists. Default
 * error handlers are replaceable function fields that route to ErrorHandler, and permission
 * results flow through EasyPermissions into PermissionHelper.
 */
package com.lordedex.massiv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.ActionBarBranding;
import app.util.AppConfig;
import app.util.AppLogger;
import app.util.PermissionHelper;
import app.util.WeakListenerRegistry;

import butterknife.Unbinder;

import com.gigcarshare.R;
import com.lordedex.api.impl.responses.Service;
import com.lordedex.massiv.activity.BaseActivity;
import com.lordedex.massiv.activity.LoadingCapableActivity;
import com.lordedex.massiv.util.ErrorHandler;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.ActionBottomSheetDialog;

import events.DefaultBusEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import settings.AppSettingsLauncher;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base class for the app's fragments: error handlers, action bar helpers,
 * event bus registration and loading forwarding to the hosting activity.
 */
public class BaseFragment3 extends Fragment implements EasyPermissions.PermissionCallbacks , LoadingCapableActivity {

    /**
     * Cancelled as a whole in onPause, so entries added here last at most until the fragment next
     * pauses.
     */
    private final WeakListenerRegistry subscriptions = new WeakListenerRegistry();

    /**
     * Yields null when the fragment is detached or the host is not an AppCompatActivity, so every
     * caller here checks for null first.
     */
    private ActionBar findActionBar(){
        if (getActivity()!=null && getActivity() instanceof AppCompatActivity){
            return ((AppCompatActivity) getActivity()).getSupportActionBar();
        }else{
            return null;
        }
    }

    /**
     * Exposes Fragment.isResumed under the name declared by LoadingCapableActivity.
     */
    @Override
    public boolean isResumed2() {
        return isResumed();
    }

    /**
     * Whether the fragment registers itself with the event bus in onResume.
     */
    protected boolean eventBusEnabled = true;

    /**
     * The isRegistered guard makes repeat calls harmless, since EventBus rejects registering the
     * same subscriber twice.
     */
    public void registerEventBus() {
        EventBus eventBus = EventBus.getDefault();
        if(eventBus.isRegistered(this)) return;
        eventBus.register(this);
    }

    /**
     * Guarded so onPause can call it even when eventBusEnabled was false and onResume never
     * registered.
     */
    public void unregisterEventBus() {
        EventBus eventBus = EventBus.getDefault();
        if(!eventBus.isRegistered(this)) return;
        eventBus.unregister(this);
    }

    /**
     * Applies branding only when either AppConfig title flag is set and an action bar is found;
     * otherwise the call is ignored.
     */
    protected void setActionBarIcon(int actionBarImageId) {
        if ((AppConfig.INSTANCE.isActionBarTitleEnabled2() || AppConfig.INSTANCE.isMixedMenuTitle2()) && findActionBar() != null) {
            ActionBarBranding.applyActionBarBranding(findActionBar(),requireContext(),actionBarImageId);
        }
    }

    /**
     * Clears any icon, such as one set by setActionBarIcon, before setting the title from a string
     * resource, under the same flag and null checks.
     */
    protected void setActionBarTitleResource(int titleRes) {
        if ((AppConfig.INSTANCE.isActionBarTitleEnabled2() || AppConfig.INSTANCE.isMixedMenuTitle2()) && findActionBar() != null) {
            findActionBar().setIcon(null);
            findActionBar().setTitle(titleRes);
        }
    }

    /**
     * Same as setActionBarTitleResource, but takes the title text directly.
     */
    protected void setActionBarTitle(String title) {
        if ((AppConfig.INSTANCE.isActionBarTitleEnabled2() || AppConfig.INSTANCE.isMixedMenuTitle2()) && findActionBar() != null) {
            findActionBar().setIcon(null);
            findActionBar().setTitle(title);
        }
    }

    // Empty subscriber so that every subclass has one when registering with the event bus.
    @Subscribe
    public void onDefaultEventBusSubscriber(DefaultBusEvent e){
    }

    /**
     * Default error handling. Can be overriden by setting the handler variables
     */
    protected Function1<com.lordedex.api.interfaces.Error, Unit> errorDialogHandler =
        error -> reportErrorDialog(error);
    protected Function1<com.lordedex.api.interfaces.Error, Unit> errorSnackbarHandler =
            error -> reportErrorSnackbar(error);
    protected Function1<com.lordedex.api.interfaces.Error, Unit> errorFinishHandler =
            error -> handleErrorFinish(error);
    protected Function1<com.lordedex.api.interfaces.Error, Unit> errorRetryHandler =
            error -> handleErrorRetry(error);
    protected Function1<com.lordedex.api.interfaces.Error, Unit> errorDismissHandler =
            error -> handleErrorDismiss(error);

    private Unit reportErrorDialog(com.lordedex.api.interfaces.Error error) {
        ErrorHandler.handleErrorAsDialog(error, this, null);
        return null;
    }

    /**
     * Reports through ErrorHandler.handleErrorAsToast.
     */
    private Unit reportErrorSnackbar(com.lordedex.api.interfaces.Error error) {
        ErrorHandler.handleErrorAsToast(error, this, null);
        return null;
    }

    /**
     * Finishes through ErrorHandler.finishOnError without using the error value.
     */
    private Unit handleErrorFinish(com.lordedex.api.interfaces.Error error) {
        ErrorHandler.finishOnError(this);
        return null;
    }

    /**
     * Retry and dismiss differ only in the first argument to handleErrorWithToast: true here,
     * false in handleErrorDismiss.
     */
    private Unit handleErrorRetry(com.lordedex.api.interfaces.Error error) {
        ErrorHandler.handleErrorWithToast(true, error, this, null);
        return null;
    }

    private Unit handleErrorDismiss(com.lordedex.api.interfaces.Error error) {
        ErrorHandler.handleErrorWithToast(false, error, this, null);
        return null;
    }

    /**
     * Returns the Kotlin Unit singleton; it serves as the camera sheet's dismiss action, which
     * does nothing else.
     */
    private static Object unitValue() {
        return Unit.INSTANCE;
    }

    /* Permission Helpers */

    protected void showCameraPermissionSheet(){
        // The body text embeds the app display name, the dismiss callback only returns Unit, and
        // the last three optional arguments are left null.
        ActionBottomSheetDialog dialog = ActionBottomSheetDialog.Companion.newInstance(
                R.drawable.miv_bottom_sheet_cancel_button_background,
                R.color.miv_bottom_sheet_cancel_text_color,
                getString(R.string.camera_access_title),
                getString(R.string.camera_access_body,getString(R.string.DISPLAY_NAME)),
                getString(R.string.identity_verification_camera_permission_bottom_sheet_shown),
                getString(R.string.dismiss_button),
                getString(R.string.identity_verification_camera_permission_dismiss_clicked),
                () -> unitValue(),
                null,
                null,
                null);

        // A single button with its own analytics string becomes the sheet's whole button list; a
        // click calls openAppSettings, which hands this fragment's context to
        // AppSettingsLauncher.open.
        DebouncingButton button = new DebouncingButton(getContext());
        button.setText(getString(R.string.go_to_settings));
        button.setAnalytic(getString(R.string.identity_verification_camera_permission_settings_nav_clicked));
        button.setOnClickListener(this::openAppSettings);
        dialog.setButtons(Collections.singletonList(button));
        // The sheet is added to the activity's fragment manager with no tag, so getActivity must
        // be non-null when this runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, null);
        transaction.commit();
    }

    private void openAppSettings(View v) {
        AppSettingsLauncher.open(getContext());
    }

    /**
     * This helper and the show helpers below forward to the hosting BaseActivity, and silently do
     * nothing when the host is missing or of another type.
     */
    public void showDialog(int code, String title, String message, int style) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog(code, title, message, style);
        }
    }

    /**
     * Calls the same BaseActivity method as showBlockingLoading, passing isError as its boolean
     * argument.
     */
    public void showStatusMessage(int statusCode, boolean isError) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showCancelableLoadingDialog(statusCode, isError);
        }
    }

    public void showConfirmation(int confirmationCode, boolean isError, Long duration, Function0<Unit> callback) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialogWithCallback(confirmationCode, isError, duration, callback);
        }
    }

    public void showBlockingLoading(int titleResId, boolean cancelable) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showCancelableLoadingDialog(titleResId, cancelable);
        }
    }

    public void showTitledMessage(String title, String message, String close, boolean isError) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showMessageDialog(title, message, close, isError);
        }
    }

    public void showTitledConfirmation(String title, String message, boolean isError, Long duration,
                                       Function0<Unit> callback) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showMessageDialogWithCallback(title, message, isError, duration, callback);
        }
    }


    /**
     * A binding stored here by a subclass is unbound and cleared in onDestroyView.
     */
    protected Unbinder viewUnbinder;
    protected Set<? extends Service> services;

    /* Permissions Helpers */

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Posts a permission event keyed only by requestCode; the list of granted permissions is
        // not passed on.
        PermissionHelper.postEvent(requestCode);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // getActivity is null if the fragment is detached, and that value is passed to
        // PermissionHelper unchanged.
        PermissionHelper.openSettingsIfPermanentlyDenied(getActivity(), requestCode, perms);
    }

    /* Lifecycle */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLogger.logFragmentLifecycle("onCreate " + getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        AppLogger.logFragmentLifecycle("onDestroy " + getClass().getSimpleName());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unbinding before super and then nulling the field keeps a second onDestroyView from
        // unbinding twice.
        if (viewUnbinder != null) {
            viewUnbinder.unbind();
            viewUnbinder = null;
        }

        AppLogger.logFragmentLifecycle("onDestroyView " + getClass().getSimpleName());
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        AppLogger.logFragmentLifecycle("onPause " + getClass().getSimpleName());
        // Mirrors onResume: events are delivered only while the fragment is resumed, and any host
        // loading dialog and registry entries end with the pause.
        unregisterEventBus();
        dismissLoading();
        subscriptions.cancelAll();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLogger.logFragmentLifecycle("onResume " + getClass().getSimpleName());

        // A subclass sets eventBusEnabled to false before onResume to opt out of event delivery.
        if(eventBusEnabled) {
            registerEventBus();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        AppLogger.logFragmentLifecycle("onSaveInstanceState " + getClass().getSimpleName());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        AppLogger.logFragmentLifecycle("onViewStateRestored " + getClass().getSimpleName());
    }

    /* Loading */

    @Override
    public void dismissLoading() {
        if(getActivity()!=null && getActivity() instanceof BaseActivity)
            ((BaseActivity)getActivity()).dismissLoading();
    }

    @Override
    public Context getContext() {
        // Returns the activity instead of the fragment's host context, so the result is null
        // whenever the fragment is detached; openAppSettings and the camera sheet's button use
        // this value.
        return getActivity();
    }

    @Override
    public boolean isLoading() {
        // Reports false when there is no BaseActivity host.
        if(getActivity()!=null && getActivity() instanceof BaseActivity)
            return ((BaseActivity)getActivity()).isLoading();
        else
            return false;
    }

    @Override
    public void showLoadingDialog(int key) {
        if(getActivity()!=null && getActivity() instanceof BaseActivity)
            ((BaseActivity)getActivity()).showLoadingDialog(key);
    }
}
