package app.errors;

import android.content.Context;

/**
 * Indicates that the application is not configured correctly.
 *
 */
public class ConfigException extends SdkException {
    /**
     * Constructs a config exception.
     *
     * @param context the context used to access the strings file.
     * @param technical the error technical details
     */
    public ConfigException(Context context, String technical) {
        super(lookupMessage(context), technical);
    }

    /**
     * Constructs a config exception due to an underlying exception.
     *
     * @param context the context used to access the strings file.
     * @param cause the underlying exception
     */
    public ConfigException(Context context, Exception cause) {
        super(lookupMessage(context), cause);
    }

    private static String lookupMessage(Context context) {
        return context.getString(com.iproov.sdk.h_2.c);
    }
}
