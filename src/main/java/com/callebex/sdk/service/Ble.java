package com.callebex.sdk.service;

import android.annotation.TargetApi;
import android.os.Build;

import com.callebex.sdk.service.ble.callback.BleConnectionCallback;
import com.callebex.sdk.service.ble.callback.BleDisableEngineCallback;
import com.callebex.sdk.service.ble.callback.BleDisconnectionCallback;
import com.callebex.sdk.service.ble.callback.BleEnableEngineCallback;
import com.callebex.sdk.service.ble.callback.BleListener;
import com.callebex.sdk.service.ble.callback.BleLockDoorsCallback;
import com.callebex.sdk.service.ble.callback.BleReadRssiCallback;
import com.callebex.sdk.service.ble.callback.BleScanCallback;
import com.callebex.sdk.service.ble.callback.BleUnlockDoorsCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionFiveCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionFourCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionOneCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionSixCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionThreeCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionTwoCallback;
import com.callebex.sdk.service.ble.callback.BleVehicleDataCallback;
import com.callebex.sdk.service.ble.enumerator.BluetoothState;

public interface Ble {

    /**
     * Register a BleListener
     *
     * @param pid          a unique id
     * @param bleListener  Listener
     * @return  true, if listener was registered
     */
    boolean registerBleEvents(int pid, BleListener bleListener);

    /**
     * Unregister a BleListener
     *
     * @param pid unique id
     * @return true, if BLE event was unregistered
     */
    boolean unregisterBleEvent(int pid);

    /**
     * Checks the Bluetooth state of the device
     *
     * @return the BluetoothState
     */
    BluetoothState getBluetoothState();

    /**
     * Checks if is connected to a vehicle
     *
     * @return the boolean
     */
    boolean isConnectedToVehicle();

    /**
     * Checks if there is an operation running to prevent actions being done in parallel
     *
     * @return the boolean
     */

    boolean isOperationInProgress();

    /**
     * Retrieves vehicle data
     *
     * @param bleCallback callback
     */
    void getVehicleData(BleVehicleDataCallback bleCallback);

    /**
     * Connect to vehicle
     *
     * @param bleConnectionCallback callback
     */
    void connect(BleConnectionCallback bleConnectionCallback);

    /**
     * Connects to vehicle with auto reconnect option
     *
     * @param bleConnectionCallback callback
     * @param autoReconnect auto reconnect
     */
    void connect(boolean autoReconnect, BleConnectionCallback bleConnectionCallback);

    /**
     * Disconnect to vehicle
     *
     * @param bleDisconnectionCallback callback
     */
    void disconnect(BleDisconnectionCallback bleDisconnectionCallback);

    /**
     * Lock doors centrally
     *
     * @param autoReconnect auto reconnect
     * @param bleLockDoorsCallback callback
     */
    void lockDoors(boolean autoReconnect, BleLockDoorsCallback bleLockDoorsCallback);

    /**
     * Unlock doors centrally
     *
     * @param autoReconnect auto reconnect
     * @param bleUnlockDoorsCallback callback
     */
    void unlockDoors(boolean autoReconnect, BleUnlockDoorsCallback bleUnlockDoorsCallback);

    /**
     * Unlock doors centrally with option to permit anti-theft alarm to be triggered
     *
     * @param autoReconnect auto reconnect
     * @param alarm alarm enabled
     * @param bleUnlockDoorsCallback callback
     */
    void unlockDoors(boolean autoReconnect, boolean alarm, BleUnlockDoorsCallback bleUnlockDoorsCallback);

    /**
     * Enables the vehicle's engine
     *
     * @param autoConnect the auto connect
     * @param bleEnableEngineCallback callback
     */
    void enableEngine(boolean autoConnect, BleEnableEngineCallback bleEnableEngineCallback);

    /**
     * Disables the vehicle's engine
     *
     * @param autoConnect the auto connect
     * @param bleDisableEngineCallback callback
     */
    void disableEngine(boolean autoConnect, BleDisableEngineCallback bleDisableEngineCallback);

    /**
     * Execute unnamed action
     *
     * @param autoConnect the auto connect
     * @param bleUnnamedActionOneCallback callback
     */
    void unnamedActionOne(boolean autoConnect, BleUnnamedActionOneCallback bleUnnamedActionOneCallback);

    /**
     * Execute unnamed action
     *
     * @param autoConnect the auto connect
     * @param bleUnnamedActionTwoCallback callback
     */
    void unnamedActionTwo(boolean autoConnect, BleUnnamedActionTwoCallback bleUnnamedActionTwoCallback);

    /**
     * Execute unnamed action
     *
     * @param autoConnect the auto connect
     * @param bleUnnamedActionThreeCallback callback
     */
    void unnamedActionThree(boolean autoConnect, BleUnnamedActionThreeCallback bleUnnamedActionThreeCallback);

    /**
     * Execute unnamed action
     *
     * @param autoConnect the auto connect
     * @param bleUnnamedActionFourCallback callback
     */
    void unnamedActionFour(boolean autoConnect, BleUnnamedActionFourCallback bleUnnamedActionFourCallback);

    /**
     * Execute unnamed action
     *
     * @param autoConnect the auto connect
     * @param bleUnnamedActionFiveCallback callback
     */
    void unnamedActionFive(boolean autoConnect, BleUnnamedActionFiveCallback bleUnnamedActionFiveCallback);

    /**
     * Execute unnamed action
     *
     * @param autoConnect the auto connect
     * @param bleUnnamedActionSixCallback callback
     */
    void unnamedActionSix(boolean autoConnect, BleUnnamedActionSixCallback bleUnnamedActionSixCallback);

    /**
     * Trigger BLE scanning
     *
     * @param bleScanCallback callback
     */
    void scan(BleScanCallback bleScanCallback);

    /**
     * Trigger BLE scanning, Lollipop and above
     *
     * @param vehicleModelId vehicle model ID
     * @param bleScanCallback callback
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void scan(int vehicleModelId, BleScanCallback bleScanCallback);

    /**
     * Stop the bluetooth scanning
     */
    void stopScanning();

    /**
     * Reads the Rssi for the connected vehicle device
     *
     * @param bleReadRssiCallback the ble getRssi callback
     */
    void readRssi(BleReadRssiCallback bleReadRssiCallback);

    /**
     * Stops the getRssi of connected device
     */
    void stopReadRssi();

}
