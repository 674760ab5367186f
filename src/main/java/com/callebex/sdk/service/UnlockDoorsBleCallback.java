/*
 * Relays BLE progress for unlockDoors to the caller's BleUnlockDoorsCallback. Start and the final
 * boolean result go straight to the callback. Errors and syntheses go to BaseCalleBexService
 * helpers under the action name, and errors carry an UnlockDoorsBleRetryAction for reissuing the
 * call.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleUnlockDoorsCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

import ble.BleCallbackAdapter;

final class UnlockDoorsBleCallback extends BleCallbackAdapter
{
    final BaseCalleBexService service;
    final BleUnlockDoorsCallback callback;
    /**
     * The flag the unlock was started with, kept so a retry passes the same value back to
     * unlockDoors.
     */
    final boolean flag;

    UnlockDoorsBleCallback(BaseCalleBexService service, BleUnlockDoorsCallback callback, boolean flag)
    {
        this.service = service;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public final void onStart()
    {
        if (callback != null)
        {
            callback.onUnlockingDoors();
        }
    }

    @Override
    public final void onBleError(BleError bleerror)
    {
        BaseCalleBexService.access$1900(service, "unlockDoors", callback, bleerror, new UnlockDoorsBleRetryAction(this));
    }

    @Override
    public final void onSynthesis(VehicleSynthesis vehiclesynthesis)
    {
        BaseCalleBexService.access$1800(service, "unlockDoors", callback, vehiclesynthesis);
    }

    /**
     * Unlike UnlockDoorsWithEngineCheckCallback, the result is reported at once, with no voltage
     * check and no engine step.
     */
    @Override
    public final void onResult(boolean flag1)
    {
        if (callback != null)
        {
            callback.onUnlockPerformed(flag1);
        }
    }
}
