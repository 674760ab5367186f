/*
 * Timer task that stops the owner's scan and logs a debug line when it fires, but only while the
 * owner's limited flag is set; otherwise it does nothing.
 */
package ble.callback;

import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;

import java.util.TimerTask;

final class ScanTimeoutTask extends TimerTask {

    private BleScanner owner;

    ScanTimeoutTask(BleScanner owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.limited) {
            OtaLogger.log(Log.DEBUG, "ScanImpl", "Timer stop for scanning");
            this.owner.stopScan(true, null);
        }
    }
}
