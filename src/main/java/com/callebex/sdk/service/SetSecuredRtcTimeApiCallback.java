/*
 * Links the API step and the BLE step of setting the secured RTC time. A successful reply supplies
 * an encrypted RTC string, which is sent with sendRtcTime on the object returned by access$1200;
 * the flow then continues in a SetRtcTimeBleCallback built from this instance. An API failure is
 * logged and reported to the BLE callback as NO_TIME_SET, posted through access$500.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.api.ApiCallback;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;
import com.callebex.sdk.service.ble.enumerator.BleError;

import ble.BleSuccessCallback;

/**
 * Internal class used to call the setRtcTime method with the data
 * sent by the API Callback of this class.
 */
final class SetSecuredRtcTimeApiCallback implements ApiCallback {

    final BaseCalleBexService service;
    final BleSuccessCallback callback;


    SetSecuredRtcTimeApiCallback(BaseCalleBexService service, BleSuccessCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        String encryptedRtc = (String) result;
        // When access$1200 returns null, the string is not sent and neither callback is invoked.
        if (BaseCalleBexService.access$1200(service) != null) {
            BaseCalleBexService.access$1200(service).sendRtcTime(encryptedRtc, new SetRtcTimeBleCallback(this));
        }
    }

    @Override
    public final void onFailure(HttpStatus httpStatus, ApiCode code) {
        OtaLogger.log(android.util.Log.ERROR, "CalleBexService", "setSecuredRtcTime() Api Error: " + code + ", HTTP Status: " + httpStatus);
        // The HTTP status and API code reach only the log; the caller sees just NO_TIME_SET.
        if (callback != null) {
            BaseCalleBexService.access$500(service).post(new Runnable() {
                @Override
                public void run() {
                    callback.onBleError(BleError.NO_TIME_SET);
                }
            });
        }
    }
}
