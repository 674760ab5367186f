/*
 * Replays a failed getKeys2 call, which needs only the caller callback its owner holds.
 */
package com.callebex.sdk.api;

class GetKeysRetry implements KeycoreApi.RetryAction {

    final GetKeysCallback2 owner;

    GetKeysRetry(GetKeysCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void retry() {
        owner.keycoreApi.getKeys2(owner.callback);
    }
}
