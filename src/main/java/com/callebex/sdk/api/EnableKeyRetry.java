/*
 * Repeats a failed key enable by calling enableKey2 again with the request and caller callback
 * held by the parent EnableKeyCallback2.
 */
package com.callebex.sdk.api;

class EnableKeyRetry implements KeycoreApi.RetryAction {

  final EnableKeyCallback2 parent;

  EnableKeyRetry(EnableKeyCallback2 callback) {
    parent = callback;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void retry() {
    parent.keycoreApi.enableKey2(parent.request, parent.callback);
  }
}
