package com.callebex.sdk.service.nfc.callback;

import com.callebex.sdk.service.object.response.OtaEvent;
import com.callebex.sdk.service.object.response.OtaVehicleData;

/**
 * Callback called when the last event of the vehicle is loaded from NFC together with its vehicle data
 */
public interface LastNfcDataCallback  extends NfcErrorCallback{

    /**
     * Method called when the last event with the vehicle data is loaded
     * @param otaEvents last event from the vehicle
     * @param otaLastVehicleData last vehicle data loaded
     */
    void onNfcLastData(OtaEvent otaEvents, OtaVehicleData otaLastVehicleData);
}
