/*
 * Adapts BLE results of the unnamedActionSix request to the caller's BleUnnamedActionSixCallback.
 * Success goes straight to onUnnamedActionSix. Errors and syntheses go to the service's
 * access$1900 and access$1800, tagged with "unnamedActionSix". On error it also passes an
 * UnnamedActionSixRetryAction, which reads this object's service, flag and callback to reissue the
 * same call.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionSixCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

import ble.BleCallbackAdapter;

@SuppressWarnings("WeakerAccess")
final class UnnamedActionSixBleCallback extends BleCallbackAdapter {

    final BaseCalleBexService service;
    final BleUnnamedActionSixCallback callback;
    /**
     * Argument of the original unnamedActionSix call, kept so the retry action can pass it back
     * unchanged.
     */
    final boolean flag;


    UnnamedActionSixBleCallback(BaseCalleBexService service, BleUnnamedActionSixCallback callback, boolean flag) {
        this.service = service;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public final void onSuccess() {
        // The callback may be null, in which case a success is dropped.
        if (callback != null) {
            callback.onUnnamedActionSix();
        }
    }

    @Override
    public final void onBleError(BleError error) {
        BaseCalleBexService.access$1900(service, "unnamedActionSix", callback, error, new UnnamedActionSixRetryAction(this));
    }

    @Override
    public final void onSynthesis(VehicleSynthesis synthesis) {
        BaseCalleBexService.access$1800(service, "unnamedActionSix", callback, synthesis);
    }

}
