/*
 * Callback contract for dialog events: start, progress, check toggles, cancel, dismiss and finish.
 */
package com.lordedex.massiv.fragment;

public interface DialogCallback {
    void onStart2();

    void onDismiss();

    void onProgressChanged(float progress);

    void onCheckedChanged(boolean isChecked);

    void onCancel();

    void onFinish();
}
