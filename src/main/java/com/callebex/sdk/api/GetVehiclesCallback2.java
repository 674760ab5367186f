/*
 * Completes a getVehicles2 call. On success it packs the vehicle list and the list of used
 * invitation codes into one Pair for the caller. On failure it reports the error with a
 * GetVehiclesRetry that replays the same request.
 */
package com.callebex.sdk.api;

import android.util.Pair;

import com.callebex.sdk.api.dto.request.SdkVehicleRequest;
import com.callebex.sdk.api.dto.response.SdkCommonResponse;
import com.callebex.sdk.api.dto.response.SdkGetVehiclesResponse;
import com.callebex.sdk.api.dto.rest.RestVehicle;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;

import java.util.List;

import callback.GetVehiclesResponseCallback;

class GetVehiclesCallback2 extends GetVehiclesResponseCallback<SdkCommonResponse<SdkGetVehiclesResponse>> {

    final KeycoreApi keycoreApi;
    final ApiCallback callback;
    final SdkVehicleRequest request;

    GetVehiclesCallback2(KeycoreApi keycoreApi, ApiCallback callback, SdkVehicleRequest request) {
        this.keycoreApi = keycoreApi;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onFailure(HttpStatus error, ApiCode interactionError) {
        GetVehiclesRetry retry = new GetVehiclesRetry(this);
        keycoreApi.notifyError(callback, error, interactionError, retry);
    }

    @Override
    public void onSuccess(List<RestVehicle> result, List<Long> usedInvitationCodes) {
        // The caller receives one object whose first is the RestVehicle list and whose second is
        // the used invitation codes. Code reading the Pair depends on this order.
        keycoreApi.notifySuccess(callback, new Pair<>(result, usedInvitationCodes));
    }
}
