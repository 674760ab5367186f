/*
 * Receives the outcome of a vehicle synthesis session and discards it, writing a debug log line
 * for a built synthesis or a failure and doing nothing else.
 */
package ble.callback;

import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.enumerator.BleError;

final class DroppedVehicleListener extends SynthesisSession{
    /**
     * Default constructor.
     *
     * @param parent The parent BleManager
     * @param key    The key passed to the session
     */
    DroppedVehicleListener(BleManager parent, Key key) {
        super(key);
    }

    /** {@inheritDoc} */
    @Override
    public final void onSynthesisBuilt(final VehicleSynthesis vehicleData) {
        // The synthesis is not stored or forwarded, so callers get no vehicle data from this
        // session.
        OtaLogger.log(Log.DEBUG, "BleManager", "VehicleData::onVehicleData dropped event");
    }

    /** {@inheritDoc} */
    @Override
    public final void onFailure(final BleError error) {
        // The error is only logged; no listener is notified.
        OtaLogger.log(Log.DEBUG, "BleManager", "VehicleData::onSynthesisError " + error + " dropped event");
    }
}
