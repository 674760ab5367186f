/*
 * Completes an endKey2 call. A successful RestKey result goes straight to the caller through
 * notifySuccess. A failure is reported through notifyError together with an EndKeyRetry bound to
 * this instance.
 */
package com.callebex.sdk.api;

import com.callebex.sdk.api.dto.request.SdkKeyRequest;
import com.callebex.sdk.api.dto.response.SdkCommonResponse;
import com.callebex.sdk.api.dto.response.SdkEndKeyResponse;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;

import callback.ExceptionLogger;

class EndKeyCallback2 extends ExceptionLogger<SdkCommonResponse<SdkEndKeyResponse>> {

    /**
     * These fields are package-private and final because EndKeyRetry reads them to re-issue
     * endKey2 with the same request and caller callback.
     */
    final KeycoreApi keycoreApi;
    final ApiCallback callback;
    final SdkKeyRequest request;

    EndKeyCallback2(KeycoreApi keycoreApi, ApiCallback callback, SdkKeyRequest request) {
        this.keycoreApi = keycoreApi;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onFailure(HttpStatus error, ApiCode interactionError) {
        EndKeyRetry retry = new EndKeyRetry(this);
        keycoreApi.notifyError(callback, error, interactionError, retry);
    }

    @Override
    public void onSuccess(RestKey result) {
        keycoreApi.notifySuccess(callback, result);
    }
}
