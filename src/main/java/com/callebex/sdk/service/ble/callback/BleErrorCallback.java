package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.ble.enumerator.BleError;

/**
 * Callback called if the BLE function called has issues to get performed correctly
 */
public interface BleErrorCallback {
    /**
     * Method called when a BLE error occurs
     * @param error the error code
     * @see BleError
     */
    void onBleError(BleError error);
}
