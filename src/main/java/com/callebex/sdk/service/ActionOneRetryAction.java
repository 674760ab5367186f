/*
 * Retry hook that reissues unnamedActionOne on the owning service with the same flag and callback
 * as the failed attempt.
 */
package com.callebex.sdk.service;

final class ActionOneRetryAction extends BaseCalleBexService.PendingAction
{
    private ActionOneBleCallback owner;

    ActionOneRetryAction(ActionOneBleCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public final void perform()
    {
        owner.service.unnamedActionOne(owner.flag, owner.callback);
    }
}
