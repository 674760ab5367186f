/*
 * Replays a failed getRtcTime2 call by passing the owning RtcTimeCallback's id, value and caller
 * callback back in.
 */
package com.callebex.sdk.api;

class GetRtcTimeRetry implements KeycoreApi.RetryAction {

    final RtcTimeCallback owner;

    GetRtcTimeRetry(RtcTimeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void retry() {
        owner.keycoreApi.getRtcTime2(owner.id, owner.value, owner.callback);
    }
}
