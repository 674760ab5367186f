/*
 * Completes a log2 call whose success carries no data, so the caller is notified with null. On
 * failure the error goes to notifyError with a LogRetry that resends the same SdkLogRequest.
 */
package com.callebex.sdk.api;

import com.callebex.sdk.api.dto.request.SdkLogRequest;
import com.callebex.sdk.api.dto.response.SdkCommonResponse;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;

import callback.LogResponseCallback;
import response.LogResponse;

class LogCallback extends LogResponseCallback<SdkCommonResponse<LogResponse>> {

    final KeycoreApi keycoreApi;
    final ApiCallback callback;
    /**
     * Kept only so LogRetry can resend it; the success path never reads it.
     */
    final SdkLogRequest request;

    LogCallback(KeycoreApi keycoreApi, ApiCallback callback, SdkLogRequest request) {
        this.keycoreApi = keycoreApi;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onFailure(HttpStatus error, ApiCode interactionError) {
        LogRetry retry = new LogRetry(this);
        keycoreApi.notifyError(callback, error, interactionError, retry);
    }

    @Override
    public void onSuccess() {
        keycoreApi.notifySuccess(callback, null);
    }
}
