package com.callebex.sdk.service.ble.callback;

/**
 * Callback when the connection with a mobile node is established
 */

public abstract class BleConnectionCallback implements BleErrorCallback{
    /**
     * Callback method called when the connection is established
     */
    public abstract void onConnected();
}
