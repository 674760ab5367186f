package com.callebex.sdk.service.ble.callback;

/**
 * Callback triggered at the end of the operation to read the RSSI
 */
public interface BleReadRssiCallback extends BleErrorCallback{

    void onRssiRead(int rssi, int status);
}
