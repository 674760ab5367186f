/*
 * Adapts BLE results of the unnamedActionTwo request to the caller's BleUnnamedActionTwoCallback.
 * Success goes straight to onUnnamedActionTwo. Errors and syntheses go to the service's
 * access$1900 and access$1800, tagged with "unnamedActionTwo". On error it also passes an
 * UnnamedActionTwoRetryAction, which reads this object's service, flag and callback to reissue the
 * same call.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionTwoCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

import ble.BleCallbackAdapter;

@SuppressWarnings("WeakerAccess")
final class UnnamedActionTwoBleCallback extends BleCallbackAdapter {

    final BaseCalleBexService service;
    final BleUnnamedActionTwoCallback callback;
    /**
     * Argument of the original unnamedActionTwo call, kept so the retry action can pass it back
     * unchanged.
     */
    final boolean flag;


    UnnamedActionTwoBleCallback(BaseCalleBexService service, BleUnnamedActionTwoCallback callback, boolean flag) {
        this.service = service;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public final void onSuccess() {
        // The callback may be null, in which case a success is dropped.
        if (callback != null) {
            callback.onUnnamedActionTwo();
        }
    }

    @Override
    public final void onBleError(BleError error) {
        BaseCalleBexService.access$1900(service, "unnamedActionTwo", callback, error, new UnnamedActionTwoRetryAction(this));
    }

    @Override
    public final void onSynthesis(VehicleSynthesis synthesis) {
        BaseCalleBexService.access$1800(service, "unnamedActionTwo", callback, synthesis);
    }

}
