/*
 * Adapts BLE results of the unnamedActionFour request to the caller's
 * BleUnnamedActionFourCallback. Success goes straight to onUnnamedActionFour. Errors and syntheses
 * go to the service's access$1900 and access$1800, tagged with "unnamedActionFour". On error it
 * also passes an UnnamedActionFourRetryAction, which reads this object's service, flag and
 * callback to reissue the same call.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionFourCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

import ble.BleCallbackAdapter;

@SuppressWarnings("WeakerAccess")
final class UnnamedActionFourBleCallback extends BleCallbackAdapter {

    final BaseCalleBexService service;
    final BleUnnamedActionFourCallback callback;
    /**
     * Argument of the original unnamedActionFour call, kept so the retry action can pass it back
     * unchanged.
     */
    final boolean flag;


    UnnamedActionFourBleCallback(BaseCalleBexService service, BleUnnamedActionFourCallback callback, boolean flag) {
        this.service = service;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public final void onSuccess() {
        // The callback may be null, in which case a success is dropped.
        if (callback != null) {
            callback.onUnnamedActionFour();
        }
    }

    @Override
    public final void onBleError(BleError error) {
        BaseCalleBexService.access$1900(service, "unnamedActionFour", callback, error, new UnnamedActionFourRetryAction(this));
    }

    @Override
    public final void onSynthesis(VehicleSynthesis synthesis) {
        BaseCalleBexService.access$1800(service, "unnamedActionFour", callback, synthesis);
    }

}
