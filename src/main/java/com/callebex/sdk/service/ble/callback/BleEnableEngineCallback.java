package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaVehicleData;

/**
 * Callback called when the action to enable engine has been performed by the vehicle
 */

public abstract class BleEnableEngineCallback extends BleVehicleDataCallback{
    public abstract void onEnableEngine();

    @Override
    public void onVehicleDataUpdated(OtaLastVehicleData lastVehicleData) {

    }

    @Override
    public void onVehicleDataUpdated(OtaVehicleData vehicleData) {

    }
}
