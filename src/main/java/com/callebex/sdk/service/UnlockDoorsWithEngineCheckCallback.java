/*
 * Relays BLE progress for an unlock that may need a follow-up engine step. Start goes straight to
 * the callback, and errors and syntheses go to BaseCalleBexService helpers. When a result arrives,
 * the reading from access$1300 decides between reporting it directly and first calling
 * disableEngine. In that case UnlockDoorsDisableEngineCallback reports the result later.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleUnlockDoorsCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

import ble.BleCallbackAdapter;

final class UnlockDoorsWithEngineCheckCallback extends BleCallbackAdapter
{
    final BleUnlockDoorsCallback callback;

    /**
     * When true, onResult reports directly whatever access$1300 returns.
     */
    private boolean skipVoltageCheck;

    /**
     * Passed to disableEngine and reused by both retry actions.
     */
    final boolean engineOff;

    final BaseCalleBexService service;

    /**
     * The third argument sets skipVoltageCheck and the fourth sets engineOff, so their order
     * matters.
     */
    UnlockDoorsWithEngineCheckCallback(BaseCalleBexService service, BleUnlockDoorsCallback callback, boolean flag, boolean flag1)
    {
        this.service = service;
        this.callback = callback;
        skipVoltageCheck = flag;
        engineOff = flag1;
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
    public final void onBleError(BleError ble_error)
    {
        BaseCalleBexService.access$1900(service, "unlockDoors", callback, ble_error, new UnlockDoorsRetryAction(this));
    }

    @Override
    public final void onSynthesis(VehicleSynthesis vehiclesynthesis)
    {
        BaseCalleBexService.access$1800(service, "unlockDoors", callback, vehiclesynthesis);
    }

    @Override
    public final void onResult(boolean flag)
    {
        // Below 12 V the engine is disabled before reporting the unlock
        if (BaseCalleBexService.access$1300(service) != null && BaseCalleBexService.access$1300(service).floatValue() < 12F && !skipVoltageCheck)
        {
            // Example: a reading of 11.5 with skipVoltageCheck false takes this path, while 12.0,
            // a null reading or skipVoltageCheck true report the result directly below.
            service.disableEngine(engineOff, new UnlockDoorsDisableEngineCallback(this, flag));
            return;
        }
        if (callback != null)
        {
            callback.onUnlockPerformed(flag);
        }
    }
}
