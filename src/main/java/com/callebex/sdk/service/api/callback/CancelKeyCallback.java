/*
 * Its success method receives an OtaKey; failures arrive through the inherited onApiError.
 */
package com.callebex.sdk.service.api.callback;

import com.callebex.sdk.service.object.response.OtaKey;

public interface CancelKeyCallback extends ApiErrorCallback {
  void onCancelKey (OtaKey otaKey);
}
