/*
 * Adds a success method with no arguments to the inherited onApiError.
 */
package com.callebex.sdk.service.api.callback;

public interface AuthenticateCallback extends ApiErrorCallback {
  void onAuthenticated();
}
