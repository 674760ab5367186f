/*
 * Its success method receives a list of OtaKey objects; failures use onApiError.
 */
package com.callebex.sdk.service.api.callback;

import com.callebex.sdk.service.object.response.OtaKey;

import java.util.List;

public interface GetKeysCallback extends ApiErrorCallback {
  void onGetKeys (List<OtaKey> keys);
}
