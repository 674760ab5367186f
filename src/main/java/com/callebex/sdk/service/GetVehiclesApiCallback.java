/*
 * Receives the get-vehicles API reply as a Pair of lists. It posts two runnables built from the
 * same pair on the object returned by access$500: the one for onGetVehicles first, then the one
 * for onGetFreeVehicles. Failures go to access$600 with the HTTP status and API code.
 */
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

    private BaseCalleBexService service;
    final GetVehiclesCallback callback;


    GetVehiclesApiCallback(BaseCalleBexService service, GetVehiclesCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        Pair pair = (Pair) result;
        // Both runnables call methods on callback, so nothing is posted when it is null.
        if (callback != null) {
            BaseCalleBexService.access$500(service).post(new GetVehiclesSuccessRunnable(this, pair));
            BaseCalleBexService.access$500(service).post(new GetFreeVehiclesSuccessRunnable(this, pair));
        }
    }

    @Override
    public final void onFailure(HttpStatus httpStatus, ApiCode code) {
        BaseCalleBexService.access$600(service, callback, httpStatus, code);
    }
}
