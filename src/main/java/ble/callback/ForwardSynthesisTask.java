/*
 * Delivers received vehicle synthesis data to the caller's listener on the handler thread.
 */
package ble.callback;

import com.callebex.sdk.database.VehicleSynthesis;

final class ForwardSynthesisTask implements Runnable {
    private VehicleActionListener outer;
    private VehicleSynthesis value;

    ForwardSynthesisTask(VehicleActionListener vehicleActionListener, VehicleSynthesis value) {
        this.outer = vehicleActionListener;
        this.value = value;
    }

    public final void run() {
        // The listener is read through the parent task when the runnable runs.
        outer.parent.listener.onSynthesis(value);
    }
}
