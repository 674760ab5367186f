/*
 * Replays a failed updateKey2 call with the SdkKeyRequest and caller callback held by its
 * UpdateKeyCallback2.
 */
package com.callebex.sdk.api;

class UpdateKeyRetry implements KeycoreApi.RetryAction {

    final UpdateKeyCallback2 owner;

    UpdateKeyRetry(UpdateKeyCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void retry() {
        owner.keycoreApi.updateKey2(owner.request, owner.callback);
    }
}
