/*
 * Pending action that calls unnamedActionSix again on the owning callback's service, with the same
 * flag and callback as the first attempt.
 */
package com.callebex.sdk.service;

final class UnnamedActionSixRetryAction extends BaseCalleBexService.PendingAction {

    private UnnamedActionSixBleCallback jobOwner;

    UnnamedActionSixRetryAction(UnnamedActionSixBleCallback callback) {
        jobOwner = callback;
    }

    @Override
    public final void perform() {
        jobOwner.service.unnamedActionSix(jobOwner.flag, jobOwner.callback);
    }
}
