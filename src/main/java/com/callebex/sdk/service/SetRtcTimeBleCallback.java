package com.callebex.sdk.service;

import com.callebex.sdk.service.ble.enumerator.BleError;

import ble.BleRtcTimeCallback;

/**
 * Internal class used to report the result of sending the secured RTC time
 * received by the API Callback of this class.
 */
final class SetRtcTimeBleCallback implements BleRtcTimeCallback {

    private SetSecuredRtcTimeApiCallback owner;


    SetRtcTimeBleCallback(SetSecuredRtcTimeApiCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess() {
        BaseCalleBexService.access$400(owner.service, "setSecuredRtcTime", null, BaseCalleBexService.CallSource.INTERNAL, "onTimeSet", null, true);
        if (owner.callback != null) {
            owner.callback.onSuccess();
        }
    }

    @Override
    public final void onBleError(BleError error) {
        BaseCalleBexService.access$400(owner.service, "setSecuredRtcTime", null, BaseCalleBexService.CallSource.INTERNAL, "onSdkBleError::" + error, null, false);
        if (owner.callback != null) {
            owner.callback.onBleError(error);
        }
    }
}
