/*
 * Retry hook that reissues unlockDoors on the owning service with the same flag and callback as
 * the failed attempt.
 */
package com.callebex.sdk.service;

final class UnlockDoorsBleRetryAction extends BaseCalleBexService.PendingAction
{
    private UnlockDoorsBleCallback owner;

    UnlockDoorsBleRetryAction(UnlockDoorsBleCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public final void perform()
    {
        owner.service.unlockDoors(owner.flag, owner.callback);
    }
}
