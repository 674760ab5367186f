/*
 * Adapts BLE results of the unnamedActionThree request to the caller's
 * BleUnnamedActionThreeCallback. Success goes straight to onUnnamedActionThree. Errors and
 * syntheses go to the service's access$1900 and access$1800, tagged with "unnamedActionThree". On
 * error it also passes an UnnamedActionThreeRetryAction, which reads this object's service, flag
 * and callback to reissue the same call.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionThreeCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

import ble.BleCallbackAdapter;

@SuppressWarnings("WeakerAccess")
final class UnnamedActionThreeBleCallback extends BleCallbackAdapter {

    final BaseCalleBexService service;
    final BleUnnamedActionThreeCallback callback;
    /**
     * Argument of the original unnamedActionThree call, kept so the retry action can pass it back
     * unchanged.
     */
    final boolean flag;


    UnnamedActionThreeBleCallback(BaseCalleBexService service, BleUnnamedActionThreeCallback callback, boolean flag) {
        this.service = service;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public final void onSuccess() {
        // The callback may be null, in which case a success is dropped.
        if (callback != null) {
            callback.onUnnamedActionThree();
        }
    }

    @Override
    public final void onBleError(BleError error) {
        BaseCalleBexService.access$1900(service, "unnamedActionThree", callback, error, new UnnamedActionThreeRetryAction(this));
    }

    @Override
    public final void onSynthesis(VehicleSynthesis synthesis) {
        BaseCalleBexService.access$1800(service, "unnamedActionThree", callback, synthesis);
    }

}
