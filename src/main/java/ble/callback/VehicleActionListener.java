/*
 * Receives the decoded results of one vehicle action and relays them to the caller on the
 * manager's handler. Each terminal callback first gives hasOtherEventRemaining to the manager's
 * dropActionListener, then posts a task. A confirmation forwards the open flag through
 * ForwardPerformedTask, a plain result posts this object, whose run calls onSuccess, and synthesis
 * data goes through ForwardSynthesisTask. Failures go through notifyFailure, and other events go
 * to the state listener without detaching anything.
 */
package ble.callback;

import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.csm.EventValue;
import com.callebex.sdk.csm.VehicleAction;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.enumerator.BleError;

import ble.error.BleOperationException;

final class VehicleActionListener extends BleActionCallback implements Runnable {
    final VehicleActionTask parent;

    /**
     * The confirmation flag and action go to the base callback; the parent task supplies the
     * manager and the caller's listener.
     */
    VehicleActionListener(VehicleActionTask parent, boolean confirmRequired, VehicleAction action) {
        super(confirmRequired, action);
        this.parent = parent;
    }

    /** {@inheritDoc} */
    @Override
    public final void onOtherEvent(final EventValue event) {
        OtaLogger.log(Log.DEBUG, "BleManager", "onOtherOperation: " + event.toString());
        // Non-terminal, so dropActionListener is not called and the listener keeps receiving
        // events.
        parent.manager.handler.post(new ForwardEventTask(this, event));
    }

    /** {@inheritDoc} */
    @Override
    public final void onConfirmation(final boolean isOpen, final boolean hasOtherEventRemaining) {
        OtaLogger.log(Log.DEBUG, "BleManager", "onActionPerformed::has other events? "
                + String.valueOf(hasOtherEventRemaining));
        // The manager's bookkeeping is updated before delivery is posted, so a new action started
        // from the callback sees it already done.
        parent.manager.dropActionListener(hasOtherEventRemaining);
        parent.manager.handler.post(new ForwardPerformedTask(this, isOpen));
    }

    /** {@inheritDoc} */
    @Override
    public final void onResult(final boolean hasOtherEventRemaining) {
        OtaLogger.log(Log.DEBUG, "BleManager", "onActionReceived::has other events? "
                + String.valueOf(hasOtherEventRemaining));
        parent.manager.dropActionListener(hasOtherEventRemaining);
        // Posting this object means run calls onSuccess on the handler.
        parent.manager.handler.post(this);
    }

    /** {@inheritDoc} */
    @Override
    public final void onSynthesisResult(final VehicleSynthesis vehicleData,
                                        final boolean hasOtherEventRemaining) {
        OtaLogger.log(Log.DEBUG, "BleManager", "onVehicleCsmDataReceived::has other events? "
                + String.valueOf(hasOtherEventRemaining));
        parent.manager.dropActionListener(hasOtherEventRemaining);
        parent.manager.handler.post(new ForwardSynthesisTask(this, vehicleData));
    }

    /** {@inheritDoc} */
    @Override
    public final void onFailure(final BleError error, final boolean hasOtherEventRemaining) {
        // Dropped first, as on the success paths, before the failure is reported.
        parent.manager.dropActionListener(hasOtherEventRemaining);

        // The message records the action and whether more events are expected, for example "Other
        // events are expected" when the flag is true.
        parent.manager.notifyFailure("doVehicleAction", parent.listener,
                new BleOperationException(error, "An error occurred when trying to perform the"
                        + " operation " + parent.action + ", "
                        + (hasOtherEventRemaining ? "Other events are expected"
                        : "No more events are expected")));
    }

    /**
     * @see #onResult(boolean)
     */
    public final void run() {
        // Reached only through the post in onResult.
        parent.listener.onSuccess();
    }
}
