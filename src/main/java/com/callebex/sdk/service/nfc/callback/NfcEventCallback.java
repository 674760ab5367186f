package com.callebex.sdk.service.nfc.callback;

import com.callebex.sdk.service.object.response.OtaEvent;
import com.callebex.sdk.service.object.response.OtaVehicleData;

/**
 * Callback called when an event is received from the NFC card
 */
public interface NfcEventCallback extends NfcErrorCallback{

    /**
     * Method called when an event is successfully loaded with its vehicle data
     * @param otaEvents event received
     * @param otaLastVehicleData last vehicle data loaded
     */
    void onNfcEvent(OtaEvent otaEvents, OtaVehicleData otaLastVehicleData);
}
