package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaVehicleData;

/**
 * Callback called when an undefined action 1 has been performed by the vehicle
 */
public abstract class BleUnnamedActionOneCallback extends BleVehicleDataCallback {
    public abstract void onUnnamedActionOne();
    @Override
    public void onVehicleDataUpdated(OtaLastVehicleData lastVehicleData) {

    }

    @Override
    public void onVehicleDataUpdated(OtaVehicleData vehicleData) {

    }

}
