package ble.callback;

import android.bluetooth.BluetoothDevice;

/**
 * Scan controller with a listener for scan events.
 */
public interface BleScanController {
    interface ScanListener{
        /**
         * Called on BLE scan start
         */
        void onScanStarted();

        /**
         * Called if the BLE scan has failed
         */
        void onScanFailed(int errorCode);

        /**
         * Called when the scan stopped
         */
        void onScanStopped();

        /**
         * Called when a device is found
         */
        void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi, int vin, float proximityMeter);
    }

    /**
     * @return <code>true</code> if BLE is available
     */
    boolean isAvailable();

    /**
     * Connects to the device's specified address
     *
     * @param address string corresponding to device address
     * @param retryOnFailure if true, we retry to connect on failure
     */
    boolean connect(String address, boolean retryOnFailure);
}
