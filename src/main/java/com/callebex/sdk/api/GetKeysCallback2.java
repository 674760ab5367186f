/*
 * Completes a getKeys2 call. On success the list of RestKey results goes unchanged to the caller.
 * On failure the error is reported with a GetKeysRetry that can replay the call.
 */
package com.callebex.sdk.api;

import com.callebex.sdk.api.dto.response.SdkCommonResponse;
import com.callebex.sdk.api.dto.response.SdkGetKeysResponse;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;

import java.util.List;

import callback.GetKeysResponseCallback;

class GetKeysCallback2 extends GetKeysResponseCallback<SdkCommonResponse<SdkGetKeysResponse>> {

    /**
     * No request is stored because getKeys2 takes only the caller callback, so the retry needs
     * nothing else.
     */
    final KeycoreApi keycoreApi;
    final ApiCallback callback;

    GetKeysCallback2(KeycoreApi keycoreApi, ApiCallback callback) {
        this.keycoreApi = keycoreApi;
        this.callback = callback;
    }

    @Override
    public void onFailure(HttpStatus error, ApiCode interactionError) {
        GetKeysRetry retry = new GetKeysRetry(this);
        keycoreApi.notifyError(callback, error, interactionError, retry);
    }

    @Override
    public void onSuccess(List<RestKey> result) {
        keycoreApi.notifySuccess(callback, result);
    }
}
