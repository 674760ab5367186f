package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaVehicleData;

/**
 * Callback called when an undefined action 5 has been performed by the vehicle
 */
public abstract class BleUnnamedActionFiveCallback extends BleVehicleDataCallback{
    public abstract void onUnnamedActionFive();

    @Override
    public void onVehicleDataUpdated(OtaLastVehicleData lastVehicleData) {

    }

    @Override
    public void onVehicleDataUpdated(OtaVehicleData vehicleData) {

    }
}
