package app.errors;

import android.content.Context;

/**
 * Indicates that this device is not supported.
 *
 */
public class InvalidDeviceException extends SdkException {
    /**
     * Constructs an invalid device exception.
     *
     * @param context       The context used to access the strings file
     * @param technical the error details in English
     */
    public InvalidDeviceException(Context context, String technical) {
        super(lookupMessage(context), technical);
    }

    private static String lookupMessage(Context context) {
        return context.getString(com.iproov.sdk.h_2.g);
    }
}
