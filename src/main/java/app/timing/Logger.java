package app.timing;

/**
 * Generic interface to log message on console, file, watch, ...
 *
 */
public interface Logger {

    /**
     * Log a message (information) into the logger.
     *
     * @param message the message to log
     */
    public abstract void logMessage(String message);

    /**
     * Log an error into the logger.
     *
     * @param message   the error message to log
     * @param throwable a related exception to this error
     */
    public abstract void logError(String message, Throwable throwable);

    /**
     * Log progress into the logger.
     *
     * @param current the current progress
     * @param total   the maximum progress
     */
    public abstract void logProgress(long current, long total);
}
