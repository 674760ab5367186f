package app.timing;

/**
 * Generic Clock interface which can be reset.
 * <p>
 * Besides a reset function, also provides a way to get access to the fixed Clock used by this TimerSource
 *
 */
public interface TimerSource extends TimeSource {
    /**
     * Helper class to generalise common functionalities across class that use {@link TimerSource}
     *
     */
    public final static class TimerHelper {

        /**
         * Computes the current time from any {@link TimerSource} instance
         *
         * @param clock the {@link TimerSource} instance to compute the time
         * @return the computed time
         */
        public static long currentTimeOf(TimerSource clock) {
            return clock.getClock().getCurrentTimeMs();
        }
    }

    /**
     * Resets the current timer of this clock.
     *
     */
    public abstract void reset();

    /**
     * Gets the inner clock instance of this {@link TimerSource}
     *
     * @return the inner clock instance used by this TimerSource
     */
    public abstract com.lyft.kronos.Clock getClock();

    /**
     * Gets the current time equivalent.
     *
     * @return the current time in the representation of this TimeSource
     */
    @Override
    long currentTime();
}
