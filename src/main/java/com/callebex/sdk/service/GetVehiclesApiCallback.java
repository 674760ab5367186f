package com.callebex.sdk.service;

import android.util.Pair;

import com.callebex.sdk.api.ApiCallback;
import com.callebex.sdk.service.api.callback.GetVehiclesCallback;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;

/**
 * Internal class used to call the Get Vehicles Callback after the call to the API.
 */
final class GetVehiclesApiCallback implements ApiCallback {

    private CalleBexService2 service;
    final GetVehiclesCallback callback;


    GetVehiclesApiCallback(CalleBexService2 service, GetVehiclesCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        Pair pair = (Pair) result;
        if (callback != null) {
            CalleBexService2.access$500(service).post(new GetVehiclesSuccessRunnable(this, pair));
            CalleBexService2.access$500(service).post(new GetFreeVehiclesSuccessRunnable(this, pair));
        }
    }

    @Override
    public final void onFailure(HttpStatus httpStatus, ApiCode code) {
        CalleBexService2.access$600(service, callback, httpStatus, code);
    }
}
