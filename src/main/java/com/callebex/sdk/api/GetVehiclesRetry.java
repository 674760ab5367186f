/*
 * Replays a failed getVehicles2 call with the same SdkVehicleRequest and caller callback held by
 * its owner.
 */
package com.callebex.sdk.api;

class GetVehiclesRetry implements KeycoreApi.RetryAction {

    final GetVehiclesCallback2 owner;

    GetVehiclesRetry(GetVehiclesCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void retry() {
        owner.keycoreApi.getVehicles2(owner.request, owner.callback);
    }
}
