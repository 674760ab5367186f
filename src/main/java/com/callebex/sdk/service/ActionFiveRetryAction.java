/*
 * Retry hook that reissues unnamedActionFive on the owning service with the same flag and callback
 * as the failed attempt.
 */
package com.callebex.sdk.service;

final class ActionFiveRetryAction extends BaseCalleBexService.PendingAction
{
    private ActionFiveBleCallback owner;

    ActionFiveRetryAction(ActionFiveBleCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public final void perform()
    {
        owner.service.unnamedActionFive(owner.flag, owner.callback);
    }
}
