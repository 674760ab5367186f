/*
 * Callback interface delivering an OtaKey through onUpdateKey, alongside the methods inherited
 * from ApiErrorCallback.
 */
package com.callebex.sdk.service.api.callback;

import com.callebex.sdk.service.object.response.OtaKey;

public interface UpdateKeyCallback extends ApiErrorCallback {
  void onUpdateKey (OtaKey otaKey);
}
