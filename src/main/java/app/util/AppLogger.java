/*
 * Offers logging calls that each pass a fixed tag and the caller's message to sendLog, plus
 * logTagged and logRandom for other tags. logActivityError is the one fixed-tag call that goes
 * through logMessage instead. logException takes only the exception and calls nothing else.
 */
package app.util;

/**
 * Tagged logging entry points. None of them records anything.
 */

public class AppLogger {

    private static void sendLog(String tag,String message){
    }

    /**
     * Public entry for a caller-chosen tag; logActivityError also routes here rather than through
     * sendLog.
     */
    public static void logMessage(String tag, String message){
    }

    public static void logException(Exception e){
    }

    public static void logCustomerState(String message){
        sendLog("customer_state", message);
    }

    public static void logGcmTag(String message){
        sendLog("gcm_tag", message);
    }

    public static void logFragmentLifecycle(String message){
        sendLog(" fragmentLifecycle", message);
    }

    public static void logActivityLifecycle(String message){
        sendLog("activityLifecycle", message);
    }

    public static void logActivityError(String message){
        logMessage("activity_error", message);
    }

    public static void logTagged(String tag, String message){
        sendLog(tag, message);
    }
    public static void logRandom(String message){
        sendLog("random", message);
    }
}
