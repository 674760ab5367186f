package tracking;

import java.util.HashMap;

import app.analytics2.AnalyticsManager;

/**
 * Screen views of the activities: each resumed screen is reported to analytics under its analytics name.
 */
public final class ScreenTracker {

    public interface TrackedScreen {
        String getAnalyticsName();
    }

    private ScreenTracker() {
    }

    public static void track(TrackedScreen screen) {
        String name = screen.getAnalyticsName();
        if (name != null) {
            AnalyticsManager.INSTANCE.trackEvent(name, new HashMap<>());
        }
    }
}
