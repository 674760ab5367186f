/*
 * Absorbs connection events after the real connection callback has been removed, so they are only
 * logged.
 */
package ble.callback;

import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.service.ble.enumerator.BleError;

import ble.listener.ConnectionCallback;

final class DroppedConnectionListener implements ConnectionCallback {
    /**
     * Default constructor.
     *
     * @param parent The parent BleManager
     */
    DroppedConnectionListener(BleManager parent) {
        // Do nothing
    }

    /** {@inheritDoc} */
    @Override
    public final void onConnected(final int rssi) {
        // A late success is logged at debug level and otherwise ignored.
        OtaLogger.log(Log.DEBUG, "BleManager", "ConnectionCallback::onConnected dropped event");
    }

    /** {@inheritDoc} */
    @Override
    public final void onConnectionError(final int rssi, final BleError error) {
        // Dropped errors are logged at error level with the RSSI, unlike the debug-level success.
        OtaLogger.log(Log.ERROR, "BleManager",
                "ConnectionCallback::onConnectionError dropped event: " + error
                        + ", rssi:" + rssi);
    }
}
