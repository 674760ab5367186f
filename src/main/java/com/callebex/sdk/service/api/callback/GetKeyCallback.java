/*
 * Its success method receives one OtaKey; failures use the inherited onApiError.
 */
package com.callebex.sdk.service.api.callback;

import com.callebex.sdk.service.object.response.OtaKey;

public interface GetKeyCallback extends ApiErrorCallback {
  void onGetKey (OtaKey otaKey);
}
