package com.callebex.sdk.service.ble.enumerator;

/**
 * enum of all states of the bluetooth connection
 */
public enum BluetoothState {
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED,
    SCANNING
}
