/*
 * Receives the outcome of a key-enable call and hands it to KeycoreApi. A success passes the
 * returned RestKey to notifySuccess. A failure passes the HTTP status and API code to notifyError,
 * together with an EnableKeyRetry built from this callback.
 */
package com.callebex.sdk.api;

import com.callebex.sdk.api.dto.request.SdkKeyRequest;
import com.callebex.sdk.api.dto.response.SdkCommonResponse;
import com.callebex.sdk.api.dto.response.SdkEnableKeyResponse;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;

import callback.ResultCallback;

class EnableKeyCallback2 extends ResultCallback<SdkCommonResponse<SdkEnableKeyResponse>> {

  final KeycoreApi keycoreApi;
  final ApiCallback callback;
  /**
   * Kept so that a retry can resend the same request to the same caller callback.
   */
  final SdkKeyRequest request;

  EnableKeyCallback2(KeycoreApi keycoreApi, ApiCallback callback, SdkKeyRequest request) {
    this.keycoreApi = keycoreApi;
    this.callback = callback;
    this.request = request;
  }

  @Override
  public void onFailure(HttpStatus httpStatus, ApiCode apiCode) {
    // The retry object reads keycoreApi, request and callback from this instance, so a retry
    // repeats the identical call.
    keycoreApi.notifyError(callback, httpStatus, apiCode, new EnableKeyRetry(this));
  }

  @Override
  public void onSuccess(RestKey key) {
    keycoreApi.notifySuccess(callback, key);
  }
}
