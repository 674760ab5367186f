package app.timing;

/**
 * Represents any sort of System-Clock. Can be used to get Time values
 *
 */
public interface TimeSource {

    /**
     * Gets the current time equivalent.
     *
     * @return the current time in the representation of this TimeSource
     */
    public abstract long currentTime();

    /**
     * Gets the elapsed time.
     *
     * @return the elapsed time in the representation of this TimeSource
     */
    public abstract long elapsedTime();
}
