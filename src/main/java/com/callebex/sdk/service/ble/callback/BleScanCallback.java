package com.callebex.sdk.service.ble.callback;

/**
 * Callback called when the BLE scan operation is completed without issues
 */
public abstract class BleScanCallback implements BleErrorCallback {
    public abstract void onDeviceFound();

}
