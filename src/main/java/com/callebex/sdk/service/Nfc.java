package com.callebex.sdk.service;

import com.callebex.sdk.service.nfc.callback.LastNfcDataCallback;
import com.callebex.sdk.service.nfc.callback.NfcEventCallback;

public interface Nfc {

    /**
     * Register nfc event
     *
     * @param pid                a unique id
     * @param nfcEventCallback   nfc event callback
     * @return                   true; if nfc event was registered
     */
    boolean registerNfcEvent(int pid, NfcEventCallback nfcEventCallback);

    /**
     * Unregister nfc event
     *
     * @param pid    a unique id
     * @return       true; if nfc event was unregistered
     */
    boolean unregisterNfcEvent(int pid);

    /**
     * Sets nfc enabled state
     *
     * @param nfcState  the state
     */
    void setNfcEnabled(boolean nfcState);

    /**
     * Gets the last nfc data
     *
     * @param dataCallback  callback
     */
    void getLastNfcData(LastNfcDataCallback dataCallback);
}
