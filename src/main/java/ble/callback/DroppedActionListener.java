/*
 * Stands in for the action callback once the caller's listener is gone, so late action events are
 * logged instead of delivered. Like the live listener, each terminal event still passes
 * hasOtherEventRemaining to the manager's dropActionListener, keeping the manager's bookkeeping
 * the same on both paths.
 */
package ble.callback;

import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.csm.EventValue;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.enumerator.BleError;

final class DroppedActionListener extends BleActionCallback {
    /**
     * The parent BleManager.
     */
    private BleManager manager;

    /**
     * Keeps the manager so terminal events can still be reported back to it.
     */
    DroppedActionListener(BleManager manager) {
        this.manager = manager;
    }

    /** {@inheritDoc} */
    @Override
    public final void onOtherEvent(final EventValue event) {
        // Other events are only logged; they do not call dropActionListener, since they are not
        // terminal.
        OtaLogger.log(Log.DEBUG, "BleManager", "Action::onOtherOperation dropped event");
    }

    /** {@inheritDoc} */
    @Override
    public final void onConfirmation(final boolean isOpen, final boolean hasOtherEventRemaining) {
        OtaLogger.log(Log.DEBUG, "BleManager", "Action::onActionPerformed " + isOpen
                + (hasOtherEventRemaining ? " and has other event" : "") + " dropped event");
        // The flag is forwarded unchanged, for example false after the last event.
        manager.dropActionListener(hasOtherEventRemaining);
    }

    /** {@inheritDoc} */
    @Override
    public final void onResult(final boolean hasOtherEventRemaining) {
        OtaLogger.log(Log.DEBUG, "BleManager", "Action::onActionReceived "
                + (hasOtherEventRemaining ? "has other event" : "") + " dropped event");
        // Same bookkeeping as the live listener's onResult, without notifying anyone.
        manager.dropActionListener(hasOtherEventRemaining);
    }

    /** {@inheritDoc} */
    @Override
    public final void onSynthesisResult(final VehicleSynthesis vehicleData,
                                        final boolean hasOtherEventRemaining) {
        OtaLogger.log(Log.DEBUG, "BleManager", "Action::onActionPerformed "
                + (hasOtherEventRemaining ? "has other event" : "") + " dropped event");
        // Synthesis data is discarded; only the remaining-events flag matters here.
        manager.dropActionListener(hasOtherEventRemaining);
    }

    /** {@inheritDoc} */
    @Override
    public final void onFailure(final BleError error, final boolean hasOtherEventRemaining) {
        OtaLogger.log(Log.DEBUG, "BleManager", "Action::onActionError " + error
                + (hasOtherEventRemaining ? " and has other event" : "") + " dropped event");
        // The error is logged but never turned into a failure notification.
        manager.dropActionListener(hasOtherEventRemaining);
    }
}
