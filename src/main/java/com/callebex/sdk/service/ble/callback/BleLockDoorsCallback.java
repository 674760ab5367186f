package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaVehicleData;

/**
 * Callback called when the locking door action has been performed by the vehicle
 */

public abstract class BleLockDoorsCallback extends BleVehicleDataCallback{
    public void onLockingDoors(){
    }

    public void onLockPerformed(boolean doorsLocked){
    }

    @Override
    public void onVehicleDataUpdated(OtaLastVehicleData lastVehicleData) {
    }

    @Override
    public void onVehicleDataUpdated(OtaVehicleData vehicleData) {
    }
}
