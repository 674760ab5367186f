/*
 * Retry hook that reissues lockDoors on the owning service with the same flag and callback as the
 * failed attempt.
 */
package com.callebex.sdk.service;

final class LockDoorsRetryAction extends BaseCalleBexService.PendingAction
{
    private LockDoorsBleCallback owner;

    LockDoorsRetryAction(LockDoorsBleCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public final void perform()
    {
        owner.service.lockDoors(owner.flag, owner.callback);
    }
}
