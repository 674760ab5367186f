/*
 * Relays BLE progress for unnamedActionFive to the caller's BleUnnamedActionFiveCallback. Start
 * events go straight to the callback. Errors and vehicle syntheses go to BaseCalleBexService
 * static helpers, tagged with the action name. Each error comes with an ActionFiveRetryAction that
 * can reissue the same call.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionFiveCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

import ble.BleCallbackAdapter;

final class ActionFiveBleCallback extends BleCallbackAdapter
{
    final BaseCalleBexService service;
    final BleUnnamedActionFiveCallback callback;
    /**
     * The flag the action was started with, kept so a retry can pass the same value back to
     * unnamedActionFive.
     */
    final boolean flag;

    ActionFiveBleCallback(BaseCalleBexService service, BleUnnamedActionFiveCallback callback, boolean flag)
    {
        this.service = service;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public final void onStart()
    {
        // The callback may be null, in which case the start event is dropped.
        if (callback != null)
        {
            callback.onUnnamedActionFive();
        }
    }

    @Override
    public final void onBleError(BleError bleerror)
    {
        BaseCalleBexService.access$1900(service, "unnamedActionFive", callback, bleerror, new ActionFiveRetryAction(this));
    }

    @Override
    public final void onSynthesis(VehicleSynthesis vehiclesynthesis)
    {
        BaseCalleBexService.access$1800(service, "unnamedActionFive", callback, vehiclesynthesis);
    }
}
