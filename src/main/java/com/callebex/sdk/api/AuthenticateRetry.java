/*
 * Replays a failed authenticate2 call, using the request and caller callback held by the
 * AuthenticateCallback2 that created it.
 */
package com.callebex.sdk.api;

class AuthenticateRetry implements KeycoreApi.RetryAction {

    final AuthenticateCallback2 owner;

    AuthenticateRetry(AuthenticateCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void retry() {
        owner.keycoreApi.authenticate2(owner.request, owner.callback);
    }
}
