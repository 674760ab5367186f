/*
 * Completes an authenticate2 call. On success it stores the returned string as the session secret
 * and marks the shared config authenticated. On failure it reports the error with an
 * AuthenticateRetry that replays the same request and caller callback.
 */
package com.callebex.sdk.api;

import com.callebex.sdk.api.dto.request.SdkSessionRequest;
import com.callebex.sdk.api.dto.response.SdkAuthenticateResponse;
import com.callebex.sdk.api.dto.response.SdkCommonResponse;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;

import callback.LogTag;

class AuthenticateCallback2 extends LogTag<SdkCommonResponse<SdkAuthenticateResponse>> {

    final KeycoreApi keycoreApi;
    final ApiCallback callback;
    final SdkSessionRequest request;

    AuthenticateCallback2(KeycoreApi keycoreApi, ApiCallback callback, SdkSessionRequest request) {
        this.keycoreApi = keycoreApi;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onFailure(HttpStatus error, ApiCode interactionError) {
        AuthenticateRetry retry = new AuthenticateRetry(this);
        keycoreApi.notifyError(callback, error, interactionError, retry);
    }

    @Override
    public void onSuccess(String result) {
        // The config is written before notifySuccess, so the caller already sees an authenticated
        // session. The caller receives null, not the secret.
        keycoreApi.getConfig().setSessionSecret(result);
        keycoreApi.getConfig().setAuthenticated(true);
        keycoreApi.notifySuccess(callback, null);
    }
}
