package com.callebex.sdk.service.nfc.callback;

import com.callebex.sdk.service.nfc.enumerator.NfcError;

/**
 * Callback used to manage the errors arriving from the NFC DAO
 */
public interface NfcErrorCallback {
    /**
     * method called when a NFC error occurs
     * @param nfcError NFC error occurred
     */
    void onNfcError(NfcError nfcError);

}
