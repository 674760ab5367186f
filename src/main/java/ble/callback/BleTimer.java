package ble.callback;

import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base class used to cancel {@link java.util.TimerTask} from a BLE callback.
 * Multiple Timer can be managed with more than one integer identifier
 */
abstract class BleTimer {

    private HashMap<Integer, Timer> timers;
    private String tag = "SdkBleTimer";

    public BleTimer(String tag) {
        timers = new HashMap<>();
        this.tag = tag;
    }


    /**
     * Called when a timeout occurs.
     *
     * @param id timeout's ID
     */
    public abstract void onTimeout(int id);

    /**
     * Stop a Timer thanks its id
     *
     * @param id timeout's ID
     */
    protected final synchronized void stopTimer(final int id) {
        if (!timers.containsKey(id)) {
            OtaLogger.log(Log.WARN, tag, "Cannot stop timer because ID#" + id + " has not been registered");
            return;
        }
        if (timers.get(id) == null) {
            OtaLogger.log(Log.WARN, tag, "Cannot stop timer because ID#" + id + " is null");
            return;
        }

        OtaLogger.log(Log.VERBOSE, tag, "Stop timer with ID#" + id);
        timers.get(id).cancel();
        timers.remove(id);
    }

    /**
     * Start a Timer
     *
     * @param id    timeout's ID
     * @param delay in ms to timeout
     */
    protected final synchronized void startTimer(final int id, int delay) {
        if (timers.containsKey(id)) {
            OtaLogger.log(Log.WARN, tag, "Timer already started with this ID");
            return;
        }

        OtaLogger.log(Log.VERBOSE, tag, "Start timer with ID#" + id);
        final Timer scheduled = new Timer();
        timers.put(id, scheduled);
        final BleTimer timer = this;
        timers.get(id).schedule(new TimerTask() {
            @Override
            public void run() {
                OtaLogger.log(Log.WARN, tag, "Timeout reached for ID#" + id);
                synchronized (timer) {
                    if (timers.get(id) == scheduled) {
                        timers.remove(id);
                    }
                }
                timer.onTimeout(id);
            }
        }, delay);
    }

    /**
     * Stop all pending timeouts.
     */
    protected final synchronized void stopAllTimers() {
        OtaLogger.log(Log.VERBOSE, tag, "Stop all timers");
        for (Timer timer : timers.values()) {
            if (timer != null) {
                timer.cancel();
            }
        }
        timers.clear();
    }
}
