package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaVehicleData;

/**
 * Callback called when the action  to disable engine has been performed by the vehicle
 */
public abstract class BleDisableEngineCallback extends BleVehicleDataCallback {
    public abstract void onDisableEngine();

    @Override
    public void onVehicleDataUpdated(OtaLastVehicleData lastVehicleData) {
    }

    @Override
    public void onVehicleDataUpdated(OtaVehicleData vehicleData) {
    }
}
