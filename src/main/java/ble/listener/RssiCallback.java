/*
 * Receives a signal strength reading with its transmit power, or a Bluetooth error.
 */
package ble.listener;

import com.callebex.sdk.service.ble.enumerator.BleError;

public interface RssiCallback {
    void onRssiRead(int rssi, int txPower);

    void onSdkBleError(BleError error);
}
