/*
 * Callback contract for the rating and rental controls: gate code, lock or unlock, progress,
 * dismiss and ending the rental.
 */
package com.lordedex.massiv.fragment;

public interface RatingListener {
    void onGateCodeClicked();

    void onGateCodeSelected();

    void onLockUnlockClicked();

    void onDismiss();

    void onProgressChanged(float rating);

    void onEndRentalClicked();
}
