/*
 * Gets the outcome of a vehicle data read: the unit's synthesis, or a Bluetooth error.
 */
package ble.listener;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.enumerator.BleError;

public interface VehicleCallback {
    void onVehicleData(VehicleSynthesis vehicleData);

    void onSdkBleError(BleError error);
}
