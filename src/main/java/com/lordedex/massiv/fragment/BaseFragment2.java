package com.lordedex.massiv.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.AppLogger;
import app.util.DialogHelper;

import butterknife.Unbinder;

import callbacks.ErrorCallback;

import com.lordedex.massiv.activity.ActivityUtils;
import com.lordedex.massiv.activity.LoadingCapableActivity;
import com.lordedex.massiv.util.ErrorHandler;

import kotlin.Unit;

public class BaseFragment2 extends androidx.fragment.app.c_2 implements LoadingCapableActivity {
    protected ErrorCallback<com.lordedex.api.interfaces.Error, Unit> errorHandler;
    protected Unbinder unbinder;
    private Dialog dialog;

    public BaseFragment2() {
        errorHandler = this::handleError;
        ErrorCallback<com.lordedex.api.interfaces.Error, Unit> authErrorCallback = this::handleAuthError;
        ErrorCallback<com.lordedex.api.interfaces.Error, Unit> retryCallback = this::handleErrorWithRetry;
    }

    private Unit handleError(com.lordedex.api.interfaces.Error error) {
        ErrorHandler.handleErrorAsToast(error, this, null);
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

    @Override
    public boolean isResumed2() {
        return isResumed();
    }

    @Override
    public void dismissLoading() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void showLoadingDialog(int titleRes) {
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
        if (unbinder != null) {
            unbinder.unbind();
        }
        AppLogger.logFragmentLifecycle("onDestroyView " + this.getClass().getSimpleName());
        super.onDestroyView();
    }

    @Override
    public boolean isLoading() {
        return ActivityUtils.canAutoDismiss(this);
    }
}
