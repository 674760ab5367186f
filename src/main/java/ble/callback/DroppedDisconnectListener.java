/*
 * Absorbs disconnection events after the caller's callback has been removed, logging each one
 * instead of delivering it.
 */
package ble.callback;

import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.service.ble.enumerator.BleError;

import ble.listener.DisconnectionCallback;

final class DroppedDisconnectListener implements DisconnectionCallback {
    /**
     * Default constructor.
     *
     * @param parent The parent BleManager
     */
    DroppedDisconnectListener(BleManager parent) {
        // Do nothing
    }

    /** {@inheritDoc} */
    @Override
    public final void onDisconnected() {
        // A completion with nobody waiting is only logged.
        OtaLogger.log(Log.DEBUG, "BleManager", "DisconnectionCallback::onDisconnected dropped event");
    }

    /** {@inheritDoc} */
    @Override
    public final void onSdkBleError(final BleError error) {
        // Errors are logged with their value so they remain traceable.
        OtaLogger.log(Log.DEBUG, "BleManager",
                "DisconnectionCallback::onSdkBleError " + error + " dropped event");
    }
}
