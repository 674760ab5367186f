/*
 * Adapts BLE results of a disable-engine request to the caller's BleDisableEngineCallback. Success
 * goes straight to onDisableEngine. Errors and syntheses go to the service's access$1900 and
 * access$1800, tagged with the operation name "disableEngine". On error it also passes a
 * DisableEngineRetryAction, which reads this object's service, flag and callback to reissue the
 * same call.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleDisableEngineCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

import ble.BleCallbackAdapter;

@SuppressWarnings("WeakerAccess")
final class DisableEngineBleCallback extends BleCallbackAdapter {

    final BaseCalleBexService service;
    final BleDisableEngineCallback callback;
    /**
     * Argument of the original disableEngine call, kept so the retry action can pass it back
     * unchanged.
     */
    final boolean flag;


    DisableEngineBleCallback(BaseCalleBexService service, BleDisableEngineCallback callback, boolean flag) {
        this.service = service;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public final void onSuccess() {
        // The callback may be null, in which case a success is dropped.
        if (callback != null) {
            callback.onDisableEngine();
        }
    }

    @Override
    public final void onBleError(BleError error) {
        BaseCalleBexService.access$1900(service, "disableEngine", callback, error, new DisableEngineRetryAction(this));
    }

    @Override
    public final void onSynthesis(VehicleSynthesis synthesis) {
        BaseCalleBexService.access$1800(service, "disableEngine", callback, synthesis);
    }

}
