/*
 * Relays BLE progress for lockDoors to the caller's BleLockDoorsCallback. Start and the final
 * boolean result go straight to the callback. Errors and syntheses go to BaseCalleBexService
 * helpers under the action name, and errors carry a LockDoorsRetryAction for reissuing the call.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleLockDoorsCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

import ble.BleCallbackAdapter;

final class LockDoorsBleCallback extends BleCallbackAdapter
{
    final BaseCalleBexService service;
    final BleLockDoorsCallback callback;
    /**
     * The flag the lock was started with, kept so a retry passes the same value back to lockDoors.
     */
    final boolean flag;

    LockDoorsBleCallback(BaseCalleBexService service, BleLockDoorsCallback callback, boolean flag)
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
            callback.onLockingDoors();
        }
    }

    @Override
    public final void onBleError(BleError bleerror)
    {
        BaseCalleBexService.access$1900(service, "lockDoors", callback, bleerror, new LockDoorsRetryAction(this));
    }

    @Override
    public final void onSynthesis(VehicleSynthesis vehiclesynthesis)
    {
        BaseCalleBexService.access$1800(service, "lockDoors", callback, vehiclesynthesis);
    }

    /**
     * The parameter is named flag1 so it does not shadow the stored flag field.
     */
    @Override
    public final void onResult(boolean flag1)
    {
        if (callback != null)
        {
            // The BLE result is forwarded unchanged, with true or false passed through as the lock
            // outcome.
            callback.onLockPerformed(flag1);
        }
    }
}
