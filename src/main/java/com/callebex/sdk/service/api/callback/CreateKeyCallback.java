/*
 * Its success method receives an OtaKey; errors come through the inherited onApiError.
 */
package com.callebex.sdk.service.api.callback;

import com.callebex.sdk.service.object.response.OtaKey;

public interface CreateKeyCallback extends ApiErrorCallback {
  void onCreateKey (OtaKey otaKey);
}
