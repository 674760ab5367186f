package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaVehicleData;

/**
 * Callback called when an undefined action 2 has been performed by the vehicle
 */
public abstract class BleUnnamedActionTwoCallback extends BleVehicleDataCallback {
    public abstract void onUnnamedActionTwo();

    @Override
    public void onVehicleDataUpdated(OtaLastVehicleData lastVehicleData) {
    }

    @Override
    public void onVehicleDataUpdated(OtaVehicleData vehicleData) {
    }
}
