/*
 * Retries by reissuing the whole unlockDoors call with the parent's engineOff and callback, so the
 * unlock is sent again rather than only disableEngine.
 */
package com.callebex.sdk.service;

final class UnlockDoorsEngineRetryAction extends BaseCalleBexService.PendingAction
{
    private UnlockDoorsDisableEngineCallback owner;

    UnlockDoorsEngineRetryAction(UnlockDoorsDisableEngineCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public final void perform()
    {
        UnlockDoorsWithEngineCheckCallback ctx = owner.parent;
        ctx.service.unlockDoors(ctx.engineOff, ctx.callback);
    }
}
