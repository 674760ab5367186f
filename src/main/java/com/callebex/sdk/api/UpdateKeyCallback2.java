/*
 * Completes an updateKey2 call. On success it hands the updated RestKey straight to the caller. On
 * failure it reports to notifyError together with an UpdateKeyRetry that can replay the call.
 */
package com.callebex.sdk.api;

import com.callebex.sdk.api.dto.request.SdkKeyRequest;
import com.callebex.sdk.api.dto.response.SdkCommonResponse;
import com.callebex.sdk.api.dto.response.SdkUpdateKeyResponse;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;

import callback.IncludeAddOnBinding;

class UpdateKeyCallback2 extends IncludeAddOnBinding<SdkCommonResponse<SdkUpdateKeyResponse>> {

    /**
     * These package-private final fields let UpdateKeyRetry re-issue updateKey2 with the exact
     * request and caller callback this instance was built with.
     */
    final KeycoreApi keycoreApi;
    final ApiCallback callback;
    final SdkKeyRequest request;

    UpdateKeyCallback2(KeycoreApi keycoreApi, ApiCallback callback, SdkKeyRequest request) {
        this.keycoreApi = keycoreApi;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onFailure(HttpStatus error, ApiCode interactionError) {
        UpdateKeyRetry retry = new UpdateKeyRetry(this);
        keycoreApi.notifyError(callback, error, interactionError, retry);
    }

    @Override
    public void onSuccess(RestKey result) {
        keycoreApi.notifySuccess(callback, result);
    }
}
