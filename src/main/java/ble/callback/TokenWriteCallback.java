/*
 * Reacts to the token write completing by starting to read the action reply, only when the task
 * requires confirmation.
 */
package ble.callback;

import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;

import ble.queue.WriteCallback;

final class TokenWriteCallback implements WriteCallback {
    private VehicleActionTask task;

    TokenWriteCallback(VehicleActionTask vehicleActionTask) {
        this.task = vehicleActionTask;
    }

    public final void onWritten() {
        OtaLogger.log(Log.DEBUG, "BleManager", "token part 2 written !");
        // Without confirmation there is no reply to read, so nothing further happens.
        if (task.confirmRequired) {
            task.manager.getActionListenerReader().startReading();
        }
    }
}
