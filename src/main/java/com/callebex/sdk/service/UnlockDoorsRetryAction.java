/*
 * Retry hook for UnlockDoorsWithEngineCheckCallback that reissues unlockDoors with the owner's
 * engineOff and callback.
 */
package com.callebex.sdk.service;

final class UnlockDoorsRetryAction extends BaseCalleBexService.PendingAction
{
    private UnlockDoorsWithEngineCheckCallback owner;

    UnlockDoorsRetryAction(UnlockDoorsWithEngineCheckCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public final void perform()
    {
        owner.service.unlockDoors(owner.engineOff, owner.callback);
    }
}
