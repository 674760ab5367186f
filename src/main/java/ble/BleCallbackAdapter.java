package ble;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.enumerator.BleError;

/**
 * What the Bluetooth manager reports of a vehicle action to the service: started, acknowledged by the unit
 * ({@link #onSuccess()}), confirmed or not ({@link #onResult(boolean)}), the synthesis read after it, or an error.
 */
public abstract class BleCallbackAdapter {
    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onResult(boolean success) {
    }

    public void onSynthesis(VehicleSynthesis synthesis) {
    }

    public abstract void onBleError(BleError error);
}
