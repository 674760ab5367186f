/*
 * Repeats a failed key creation by calling createKey2 again with the request and caller callback
 * held by the parent CreateKeyCallback2.
 */
package com.callebex.sdk.api;

class CreateKeyRetry implements KeycoreApi.RetryAction {

  final CreateKeyCallback2 parent;

  CreateKeyRetry(CreateKeyCallback2 callback) {
    parent = callback;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void retry() {
    parent.keycoreApi.createKey2(parent.request, parent.callback);
  }
}
