/*
 * Replays a failed endKey2 call with the request and caller callback kept by its EndKeyCallback2.
 */
package com.callebex.sdk.api;

class EndKeyRetry implements KeycoreApi.RetryAction {

    final EndKeyCallback2 owner;

    EndKeyRetry(EndKeyCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void retry() {
        owner.keycoreApi.endKey2(owner.request, owner.callback);
    }
}
