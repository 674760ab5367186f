/*
 * Pending action that calls unnamedActionTwo again on the owning callback's service, with the same
 * flag and callback as the first attempt.
 */
package com.callebex.sdk.service;

final class UnnamedActionTwoRetryAction extends BaseCalleBexService.PendingAction {

    private UnnamedActionTwoBleCallback jobOwner;

    UnnamedActionTwoRetryAction(UnnamedActionTwoBleCallback callback) {
        jobOwner = callback;
    }

    @Override
    public final void perform() {
        jobOwner.service.unnamedActionTwo(jobOwner.flag, jobOwner.callback);
    }
}
