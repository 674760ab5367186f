/*
 * Absorbs Bluetooth state changes and performed-action events when no state listener is
 * registered, logging them instead of delivering them.
 */
package ble.callback;

import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.csm.EventValue;
import com.callebex.sdk.service.ble.enumerator.BluetoothState;

import ble.listener.StateListener;

final class DroppedStateListener implements StateListener {
    /**
     * Default constructor.
     *
     * @param parent The parent BleManager
     */
    DroppedStateListener(BleManager parent) {
        // Do nothing
    }

    /** {@inheritDoc} */
    @Override
    public final void onBluetoothStateChanged(final BluetoothState state,
                                              final BluetoothState previousState) {
        // Both the new and the previous state are logged so transitions stay traceable.
        OtaLogger.log(Log.DEBUG, "BleManager", "Listener::onBluetoothStateChanged dropped event"
                + " Now: " + state
                + ", previous: " + previousState);
    }

    /** {@inheritDoc} */
    @Override
    public final void onActionPerformed(final EventValue event) {
        // A null event is skipped silently, since its toString would otherwise throw.
        if (event != null) {
            OtaLogger.log(Log.DEBUG, "BleManager", "Listener::onActionPerformed dropped event"
                    + " [" + event.toString() + "]");
        }
    }
}
