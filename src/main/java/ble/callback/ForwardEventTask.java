/*
 * Delivers one vehicle event to the manager's state listener, posted on the handler by
 * VehicleActionListener.
 */
package ble.callback;

import com.callebex.sdk.csm.EventValue;

final class ForwardEventTask implements Runnable {
    private VehicleActionListener outer;
    private EventValue value;

    ForwardEventTask(VehicleActionListener vehicleActionListener, EventValue event) {
        this.outer = vehicleActionListener;
        this.value = event;
    }

    public final void run() {
        // The state listener is read at run time, so whichever listener is registered then
        // receives the event.
        outer.parent.manager.stateListener.onActionPerformed(value);
    }
}
