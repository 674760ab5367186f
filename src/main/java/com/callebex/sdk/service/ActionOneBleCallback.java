/*
 * Relays BLE progress for unnamedActionOne to the caller's BleUnnamedActionOneCallback. Start goes
 * straight to the callback. Errors and syntheses go to BaseCalleBexService helpers under the
 * action name, and errors carry an ActionOneRetryAction for reissuing the call.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionOneCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

import ble.BleCallbackAdapter;

final class ActionOneBleCallback extends BleCallbackAdapter
{
    final BaseCalleBexService service;

    final BleUnnamedActionOneCallback callback;

    /**
     * The flag the action was started with, kept only so a retry can pass the same value back.
     */
    final boolean flag;

    ActionOneBleCallback(BaseCalleBexService service, BleUnnamedActionOneCallback callback, boolean flag)
    {
        this.service = service;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public final void onStart()
    {
        // A null callback is allowed; the start event is then dropped.
        if (callback != null)
        {
            callback.onUnnamedActionOne();
        }
    }

    @Override
    public final void onBleError(BleError bleerror)
    {
        BaseCalleBexService.access$1900(service, "unnamedActionOne", callback, bleerror, new ActionOneRetryAction(this));
    }

    @Override
    public final void onSynthesis(VehicleSynthesis vehiclesynthesis)
    {
        BaseCalleBexService.access$1800(service, "unnamedActionOne", callback, vehiclesynthesis);
    }
}
