package app.errors;

import android.content.Context;

/**
 * Indicates that the class was unable to access the camera.
 *
 */
public class CameraException extends SdkException {
    /**
     * Constructs a camera exception.
     *
     * @param context       the context used to access the strings file
     * @param technical the error details in English
     */
    public CameraException(Context context, String technical) {
        super(lookupMessage(context), technical);
    }

    /**
     * Constructs a camera exception due to an underlying exception.
     *
     * @param context the context used to access the strings file.
     * @param cause the underlying exception
     */
    public CameraException(Context context, Exception cause) {
        super(lookupMessage(context), cause);
    }

    private static String lookupMessage(Context context) {
        return context.getString(com.iproov.sdk.h_2.h);
    }
}
