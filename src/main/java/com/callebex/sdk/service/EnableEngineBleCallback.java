/*
 * Adapts BLE results of an enable-engine request to the caller's BleEnableEngineCallback. Success
 * goes straight to onEnableEngine. Errors and syntheses go to the service's access$1900 and
 * access$1800, tagged with the operation name "enableEngine". On error it also passes an
 * EnableEngineRetryAction, which reads this object's service, flag and callback to reissue the
 * same call.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleEnableEngineCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

import ble.BleCallbackAdapter;

@SuppressWarnings("WeakerAccess")
final class EnableEngineBleCallback extends BleCallbackAdapter {

    final BaseCalleBexService service;
    final BleEnableEngineCallback callback;
    /**
     * Argument of the original enableEngine call, kept so the retry action can pass it back
     * unchanged.
     */
    final boolean flag;


    EnableEngineBleCallback(BaseCalleBexService service, BleEnableEngineCallback callback, boolean flag) {
        this.service = service;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public final void onSuccess() {
        // The callback may be null, in which case a success is dropped.
        if (callback != null) {
            callback.onEnableEngine();
        }
    }

    @Override
    public final void onBleError(BleError error) {
        BaseCalleBexService.access$1900(service, "enableEngine", callback, error, new EnableEngineRetryAction(this));
    }

    @Override
    public final void onSynthesis(VehicleSynthesis synthesis) {
        BaseCalleBexService.access$1800(service, "enableEngine", callback, synthesis);
    }

}
