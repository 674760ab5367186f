/*
 * Gives dialog-style fragments shared error handling, a single loading dialog and view-unbinding
 * cleanup. The error fields are Kotlin callbacks that subclasses pass to API calls, and each one
 * forwards to ErrorHandler with this fragment as the context. showLoadingDialog stores the dialog
 * it creates in the private dialog field, and dismissLoading closes that same dialog and clears
 * the field. onDestroyView releases whichever of the two unbinders a subclass has assigned before
 * it calls the framework's teardown.
 */
package com.lordedex.massiv.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.AppLogger;
import app.util.DialogHelper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import butterknife.Unbinder;

import com.lordedex.massiv.activity.ActivityUtils;
import com.lordedex.massiv.activity.LoadingCapableActivity;
import com.lordedex.massiv.util.ErrorHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BaseFragment2 extends androidx.fragment.app.DialogFragment implements LoadingCapableActivity {
    protected Function1<com.lordedex.api.interfaces.Error, Unit> errorHandler;
    protected Function1<com.lordedex.api.interfaces.Error, Unit> errorSnackbarHandler;
    /**
     * This is set at its declaration, so it is ready before the constructor body runs; it sends
     * errors to ErrorHandler's dialog path.
     */
    protected Function1<com.lordedex.api.interfaces.Error, Unit> errorDialogHandler = this::handleErrorAsDialog;
    protected Unbinder unbinder;
    protected Unbinder viewUnbinder;
    private Dialog dialog;

    public BaseFragment2() {
        errorHandler = this::handleError;
        // The snackbar handler is the same object as errorHandler, so errors passed through it are
        // shown as a toast.
        errorSnackbarHandler = errorHandler;
        Function1<com.lordedex.api.interfaces.Error, Unit> authErrorCallback = this::handleAuthError;
        Function1<com.lordedex.api.interfaces.Error, Unit> retryCallback = this::handleErrorWithRetry;
    }

    /**
     * Adapts ErrorHandler's toast call to the Function1 shape the API callbacks expect; it returns
     * null as its Unit result.
     */
    private Unit handleError(com.lordedex.api.interfaces.Error error) {
        ErrorHandler.handleErrorAsToast(error, this, null);
        return null;
    }

    private Unit handleErrorAsDialog(com.lordedex.api.interfaces.Error error) {
        ErrorHandler.handleErrorAsDialog(error, this, null);
        return null;
    }

    private Unit handleAuthError(com.lordedex.api.interfaces.Error error) {
        ErrorHandler.hideProgress(this);
        return null;
    }

    private Unit handleErrorWithRetry(com.lordedex.api.interfaces.Error error) {
        ErrorHandler.handleErrorWithToast(true, error, this, null);
        return null;
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so callers
     * get a non-null activity or an exception.
     */
    public FragmentActivity getActivity2() {
        return requireActivity();
    }

    protected void setActionBarTitleResource(int titleRes) {
        // The title is set only when the host is an AppCompatActivity that has a support action
        // bar; in any other case the call does nothing.
        if (getActivity() instanceof AppCompatActivity && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(titleRes);
        }
    }

    @Override
    public boolean isResumed2() {
        return isResumed();
    }

    @Override
    public void dismissLoading() {
        // The null check makes repeated calls harmless, and clearing the field means a later call
        // will not dismiss the same dialog again.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void showLoadingDialog(int titleRes) {
        // Builds a titled dialog from the string resource and shows it straight away;
        // dismissLoading closes it through the stored reference.
        dialog = DialogHelper.INSTANCE.createTitleDialog(getContext(), titleRes);
        dialog.show();
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        AppLogger.logFragmentLifecycle("onCreateView" + this.getClass().getSimpleName());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Both unbinders are optional and are assigned by subclasses, so each one is released only
        // if it was set, before the view is torn down.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (viewUnbinder != null) {
            viewUnbinder.unbind();
        }
        AppLogger.logFragmentLifecycle("onDestroyView " + this.getClass().getSimpleName());
        super.onDestroyView();
    }

    @Override
    public boolean isLoading() {
        // The loading state is worked out by ActivityUtils from this fragment rather than from the
        // dialog field.
        return ActivityUtils.canAutoDismiss(this);
    }
}
