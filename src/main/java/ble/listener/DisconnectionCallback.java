/*
 * Told when the GATT connection has been closed, or of a Bluetooth error.
 */
package ble.listener;

import com.callebex.sdk.service.ble.enumerator.BleError;

public interface DisconnectionCallback {
    void onDisconnected();

    void onSdkBleError(BleError error);
}
