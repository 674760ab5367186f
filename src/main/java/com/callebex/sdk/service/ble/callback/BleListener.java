package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.ble.enumerator.BluetoothState;
import com.callebex.sdk.service.object.response.OtaOperation;
import com.callebex.sdk.service.object.response.OtaState;

/**
 * Callback used for the general functions of the library
 */
public interface BleListener {
    /**
     * Method called when the bluetooth state of the mobile node changes
     * @param state the previous state of the mobile node
     * @param newState new state of the mobile node
     */
    void onBluetoothStateChanged(BluetoothState state, BluetoothState newState);

    /**
     * Method called when an operation performed by the user on the vehicle is done
     * This action can be for example locking or unlocking the doors
     * @param ota operation the vehicle was asked to perform
     * @param state the resulting state of the action
     */
    void onActionPerformed(OtaOperation ota, OtaState state);
}
