/*
 * Second stage of UnlockDoorsWithEngineCheckCallback. It holds the unlock result and reports it
 * only once disableEngine completes. On a BLE error it hands the parent's callback and an
 * UnlockDoorsEngineRetryAction to access$1900.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.service.ble.callback.BleDisableEngineCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

final class UnlockDoorsDisableEngineCallback extends BleDisableEngineCallback
{
    final UnlockDoorsWithEngineCheckCallback parent;
    /**
     * The unlock result from the first stage, held back until the engine step finishes.
     */
    private boolean unlocked;

    UnlockDoorsDisableEngineCallback(UnlockDoorsWithEngineCheckCallback parent, boolean unlocked)
    {
        this.parent = parent;
        this.unlocked = unlocked;
    }

    @Override
    public final void onBleError(BleError ble_error)
    {
        BaseCalleBexService.access$1900(parent.service, "unlockDoors", parent.callback, ble_error, new UnlockDoorsEngineRetryAction(this));
    }

    @Override
    public final void onDisableEngine()
    {
        if (parent.callback != null)
        {
            parent.callback.onUnlockPerformed(unlocked);
        }
    }
}
