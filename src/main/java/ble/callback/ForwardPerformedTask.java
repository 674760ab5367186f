/*
 * Delivers the action's open flag to the caller's listener onResult when the handler runs it.
 */
package ble.callback;

final class ForwardPerformedTask implements Runnable {
    private VehicleActionListener outer;
    private boolean value;

    ForwardPerformedTask(VehicleActionListener vehicleActionListener, boolean value) {
        this.outer = vehicleActionListener;
        this.value = value;
    }

    public final void run() {
        // The value is the isOpen flag from onConfirmation.
        outer.parent.listener.onResult(value);
    }
}
