/*
 * Completes a getKey2 call. On success it forwards the single RestKey to the caller via
 * notifySuccess. On failure it passes the HTTP status and ApiCode to notifyError with a
 * GetKeyRetry that can replay the call.
 */
package com.callebex.sdk.api;

import com.callebex.sdk.api.dto.request.SdkKeyRequest;
import com.callebex.sdk.api.dto.response.SdkCommonResponse;
import com.callebex.sdk.api.dto.response.SdkGetKeyResponse;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;

import callback.GetKeyResponseCallback;

class GetKeyCallback2 extends GetKeyResponseCallback<SdkCommonResponse<SdkGetKeyResponse>> {

    final KeycoreApi keycoreApi;
    final ApiCallback callback;
    final SdkKeyRequest request;

    GetKeyCallback2(KeycoreApi keycoreApi, ApiCallback callback, SdkKeyRequest request) {
        this.keycoreApi = keycoreApi;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onFailure(HttpStatus error, ApiCode interactionError) {
        // The retry holds this callback, so a replay reuses the same request object and caller
        // callback rather than copies of them.
        GetKeyRetry retry = new GetKeyRetry(this);
        keycoreApi.notifyError(callback, error, interactionError, retry);
    }

    @Override
    public void onSuccess(RestKey result) {
        keycoreApi.notifySuccess(callback, result);
    }
}
