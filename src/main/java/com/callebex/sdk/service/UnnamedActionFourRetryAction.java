/*
 * Pending action that calls unnamedActionFour again on the owning callback's service, with the
 * same flag and callback as the first attempt.
 */
package com.callebex.sdk.service;

final class UnnamedActionFourRetryAction extends BaseCalleBexService.PendingAction {

    private UnnamedActionFourBleCallback jobOwner;

    UnnamedActionFourRetryAction(UnnamedActionFourBleCallback callback) {
        jobOwner = callback;
    }

    @Override
    public final void perform() {
        jobOwner.service.unnamedActionFour(jobOwner.flag, jobOwner.callback);
    }
}
