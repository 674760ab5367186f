/*
 * Resubmits a failed sendSynthesis2 call with the request and caller callback stored on the owning
 * SendSynthesisCallback.
 */
package com.callebex.sdk.api;

class SendSynthesisRetry implements KeycoreApi.RetryAction {

    final SendSynthesisCallback owner;

    SendSynthesisRetry(SendSynthesisCallback owner) {
        this.owner = owner;
    }

    @Override
    public void retry() {
        owner.keycoreApi.sendSynthesis2(owner.request, owner.callback);
    }
}
