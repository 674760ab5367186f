package com.callebex.sdk.service;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionTwoCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

import ble.BleCallbackAdapter;

@SuppressWarnings("WeakerAccess")
final class UnnamedActionTwoBleCallback extends BleCallbackAdapter {

    final CalleBexService2 service;
    final BleUnnamedActionTwoCallback callback;
    final boolean flag;


    UnnamedActionTwoBleCallback(CalleBexService2 service, BleUnnamedActionTwoCallback callback, boolean flag) {
        this.service = service;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public final void onSuccess() {
        if (callback != null) {
            callback.onUnnamedActionTwo();
        }
    }

    @Override
    public final void onBleError(BleError error) {
        CalleBexService2.access$1900(service, "unnamedActionTwo", callback, error, new UnnamedActionTwoRetryAction(this));
    }

    @Override
    public final void onSynthesis(VehicleSynthesis synthesis) {
        CalleBexService2.access$1800(service, "unnamedActionTwo", callback, synthesis);
    }

}
