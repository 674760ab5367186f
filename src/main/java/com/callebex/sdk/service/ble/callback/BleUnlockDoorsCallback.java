package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaVehicleData;

/**
 * Callback called when the unlocking door action has been performed by the vehicle
 */
public abstract class BleUnlockDoorsCallback extends BleVehicleDataCallback{
    public void onUnlockingDoors(){
    }

    public void onUnlockPerformed(boolean doorsUnlocked){
    }

    @Override
    public void onVehicleDataUpdated(OtaLastVehicleData lastVehicleData) {
    }

    @Override
    public void onVehicleDataUpdated(OtaVehicleData vehicleData) {
    }
}
