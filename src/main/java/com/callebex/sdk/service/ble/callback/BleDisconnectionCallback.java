package com.callebex.sdk.service.ble.callback;

/**
 * Callback called when the BLE connection is closed (due to user asking to disconnect or a connection loss)
 */
public abstract class BleDisconnectionCallback implements BleErrorCallback {
    public abstract void onDisconnected();

}
