/*
 * Resends a failed log2 call with its owner's request and caller callback.
 */
package com.callebex.sdk.api;

class LogRetry implements KeycoreApi.RetryAction {

    final LogCallback owner;

    LogRetry(LogCallback owner) {
        this.owner = owner;
    }

    @Override
    public void retry() {
        owner.keycoreApi.log2(owner.request, owner.callback);
    }
}
