/*
 * Completes a sendSynthesis2 call. Success has no payload, so the caller is notified with null.
 * Failure reports the status and ApiCode alongside a SendSynthesisRetry that resubmits the same
 * request.
 */
package com.callebex.sdk.api;

import com.callebex.sdk.api.dto.request.SdkSendSynthesisRequest;
import com.callebex.sdk.api.dto.response.SdkCommonResponse;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;

import callback.SendSynthesisResponseCallback;
import response.SendSynthesisResponse;

class SendSynthesisCallback extends SendSynthesisResponseCallback<SdkCommonResponse<SendSynthesisResponse>> {

    final KeycoreApi keycoreApi;
    final ApiCallback callback;
    final SdkSendSynthesisRequest request;

    SendSynthesisCallback(KeycoreApi keycoreApi, ApiCallback callback, SdkSendSynthesisRequest request) {
        this.keycoreApi = keycoreApi;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onFailure(HttpStatus error, ApiCode interactionError) {
        // Each failure builds a new retry tied to this instance, so every replay resubmits the
        // same SdkSendSynthesisRequest and reports to the same caller callback.
        SendSynthesisRetry retry = new SendSynthesisRetry(this);
        keycoreApi.notifyError(callback, error, interactionError, retry);
    }

    @Override
    public void onSuccess() {
        keycoreApi.notifySuccess(callback, null);
    }
}
