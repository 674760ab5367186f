/*
 * Absorbs RSSI results and errors when no caller is waiting for them, only writing them to the
 * log.
 */
package ble.callback;

import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.service.ble.enumerator.BleError;

import ble.listener.RssiCallback;

final class DroppedRssiListener implements RssiCallback {
    /**
     * Default constructor.
     *
     * @param parent The parent BleManager
     */
    DroppedRssiListener(BleManager parent) {
        // Do nothing
    }

    /** {@inheritDoc} */
    @Override
    public final void onRssiRead(final int rssi, final int txPower) {
        // Both the RSSI and the transmit power are kept in the log line.
        OtaLogger.log(Log.DEBUG, "BleManager",
                "Rssi::onRssiRead dropped event: " + rssi + ", tx: " + txPower);
    }

    /** {@inheritDoc} */
    @Override
    public final void onSdkBleError(final BleError error) {
        // Errors are logged at debug level, not escalated.
        OtaLogger.log(Log.DEBUG, "BleManager", "Rssi::onSdkBleError " + error + " dropped event");
    }
}
