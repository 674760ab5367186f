/*
 * Pending action that calls unnamedActionThree again on the owning callback's service, with the
 * same flag and callback as the first attempt.
 */
package com.callebex.sdk.service;

final class UnnamedActionThreeRetryAction extends BaseCalleBexService.PendingAction {

    private UnnamedActionThreeBleCallback jobOwner;

    UnnamedActionThreeRetryAction(UnnamedActionThreeBleCallback callback) {
        jobOwner = callback;
    }

    @Override
    public final void perform() {
        jobOwner.service.unnamedActionThree(jobOwner.flag, jobOwner.callback);
    }
}
