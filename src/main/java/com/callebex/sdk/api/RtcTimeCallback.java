/*
 * Handles the result of a server RTC time call. A successful String result goes to
 * KeycoreApi.notifySuccess. A failure goes to notifyError with a GetRtcTimeRetry wrapping this
 * callback, which holds the id and value given at construction.
 */
package com.callebex.sdk.api;

import com.callebex.sdk.api.dto.response.SdkCommonResponse;
import com.callebex.sdk.api.dto.response.SdkRtcTimeResponse;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;

import callback.FlaggedCallback;

/**
 * Callback da chamada de tempo RTC do servidor; em caso de erro, repassa uma nova tentativa.
 */
class RtcTimeCallback extends FlaggedCallback<SdkCommonResponse<SdkRtcTimeResponse>> {

  final KeycoreApi keycoreApi;
  final ApiCallback callback;
  final Long id;
  /**
   * Stored only for use outside this class, since none of the methods here read id or value.
   */
  final String value;

  RtcTimeCallback(KeycoreApi keycoreApi, boolean hasTimeFromServer, ApiCallback callback, Long id, String value) {
    // The hasTimeFromServer flag is handed to the FlaggedCallback superclass, and this class does
    // not read it itself.
    super(hasTimeFromServer);
    this.keycoreApi = keycoreApi;
    this.callback = callback;
    this.id = id;
    this.value = value;
  }

  @Override
  public void onFailure(HttpStatus httpStatus, ApiCode apiCode) {
    keycoreApi.notifyError(callback, httpStatus, apiCode, new GetRtcTimeRetry(this));
  }

  @Override
  public void onSuccess(String result) {
    keycoreApi.notifySuccess(callback, result);
  }
}
