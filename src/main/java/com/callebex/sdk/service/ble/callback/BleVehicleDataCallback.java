package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaVehicleData;

/**
 * Callback called when data from the vehicle is available
 */
public abstract class BleVehicleDataCallback implements BleErrorCallback{
    public void onVehicleDataUpdated(OtaVehicleData keysDataList){
    }
    public void onVehicleDataUpdated(OtaLastVehicleData lastVehicleData){
    }
}
