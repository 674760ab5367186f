/*
 * Told when a connect attempt ends, with the scan's RSSI either way.
 */
package ble.listener;

import com.callebex.sdk.service.ble.enumerator.BleError;

public interface ConnectionCallback {
    void onConnected(int rssi);

    void onConnectionError(int rssi, BleError error);
}
