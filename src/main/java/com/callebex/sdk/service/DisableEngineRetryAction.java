/*
 * Pending action that calls disableEngine again on the owning callback's service, with the same
 * flag and callback the request was first issued with.
 */
package com.callebex.sdk.service;

final class DisableEngineRetryAction extends BaseCalleBexService.PendingAction {

    private DisableEngineBleCallback owner;

    DisableEngineRetryAction(DisableEngineBleCallback disableEngineBleCallback) {
        this.owner = disableEngineBleCallback;
    }

    @Override
    public void perform() {
        owner.service.disableEngine(owner.flag, owner.callback);
    }
}
