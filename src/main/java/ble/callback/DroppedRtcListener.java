/*
 * Absorbs clock-configuration events when no caller is registered, logging each of the three
 * events. This keeps late replies from reaching a listener that is gone.
 */
package ble.callback;

import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.csm.RtcTime;
import com.callebex.sdk.service.ble.enumerator.BleError;

import ble.listener.BleSuccessCallback;

final class DroppedRtcListener implements BleSuccessCallback {
    /**
     * Default constructor.
     *
     * @param parent The parent BleManager
     */
    DroppedRtcListener(BleManager parent) {
        // Do nothing
    }

    /** {@inheritDoc} */
    @Override
    public final void onRtcConfigured() {
        // Success with no listener is only logged.
        OtaLogger.log(Log.DEBUG, "BleManager", "RtcTime::onRtcConfigured dropped event");
    }

    /** {@inheritDoc} */
    @Override
    public final void onSdkBleError(final BleError error) {
        // The error value is logged and nothing else happens.
        OtaLogger.log(Log.DEBUG, "BleManager", "RtcTime::onSdkBleError " + error + " dropped event");
    }

    /** {@inheritDoc} */
    @Override
    public final void onRtcTimeRevoked(final RtcTime rtc) {
        // The revoked time object itself is not logged, only the event name.
        OtaLogger.log(Log.DEBUG, "BleManager", "RtcTime::onRtcTimeRevoked dropped event");
    }
}
