/*
 * Replays a failed getKey2 call using its owner's request and caller callback, both read from
 * package-private fields.
 */
package com.callebex.sdk.api;

class GetKeyRetry implements KeycoreApi.RetryAction {

    final GetKeyCallback2 owner;

    GetKeyRetry(GetKeyCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void retry() {
        owner.keycoreApi.getKey2(owner.request, owner.callback);
    }
}
