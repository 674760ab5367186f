/*
 * Pending action that calls enableEngine again on the owning callback's service, with the same
 * flag and callback as the first attempt.
 */
package com.callebex.sdk.service;

final class EnableEngineRetryAction extends BaseCalleBexService.PendingAction {

    private EnableEngineBleCallback owner;

    EnableEngineRetryAction(EnableEngineBleCallback enableEngineBleCallback) {
        this.owner = enableEngineBleCallback;
    }

    @Override
    public void perform() {
        owner.service.enableEngine(owner.flag, owner.callback);
    }
}
