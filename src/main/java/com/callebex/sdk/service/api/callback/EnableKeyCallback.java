/*
 * Delivers an OtaKey on success; failures use the inherited onApiError method.
 */
package com.callebex.sdk.service.api.callback;

import com.callebex.sdk.service.object.response.OtaKey;

public interface EnableKeyCallback extends ApiErrorCallback {
  void onEnableKey (OtaKey otaKey);
}
