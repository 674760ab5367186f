package timing;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Calls its listener on the main thread once a second, on the second, while it runs;
 * the carsharing screen redraws its reservation and trip countdowns with it.
 */
public class CountdownTicker {

    public interface TickListener {
        void onTick(long timestamp);
    }

    private static final long INTERVAL_MS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TickListener listener;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            long now = System.currentTimeMillis();
            listener.onTick(now);
            handler.postAtTime(this, SystemClock.uptimeMillis() + INTERVAL_MS - now % INTERVAL_MS);
        }
    };

    public CountdownTicker(TickListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (running) return;
        running = true;
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
