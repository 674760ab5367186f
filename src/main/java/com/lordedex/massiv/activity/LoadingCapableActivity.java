/*
 * Contract for screens that report their resumed state and manage one loading dialog; BaseActivity
 * implements it with its own flag and dialog.
 */
package com.lordedex.massiv.activity;

import android.content.Context;

public interface LoadingCapableActivity {
    boolean isResumed();
    boolean isResumed2();

    void showLoadingDialog(int titleResId);

    void dismissLoading();

    boolean isLoading();

    Context getContext();

    public interface ResultCallback {
        void onSuccess();

        void onFailure();
    }
}
