package com.lordedex.massiv.fragment;

/**
 * What the live rental sheet's actions ask of the screen that shows it: report damage, lock or unlock, end the trip.
 */
public interface LiveRentalPresenter {
    void reportDamage();

    void toggleLock();

    void endDrive();
}
