package app.errors;

import android.content.Context;

/**
 * Indicates the user did not grant a necessary permission.
 *
 */
public class PermissionException extends SdkException {

    /**
     * Constructs a permission exception.
     *
     * @param context       The context used to access the strings file
     * @param technical the error details in English
     */
    public PermissionException(Context context, String technical) {
        super(lookupMessage(context), technical);
    }

    /**
     * Constructs a permission exception due to an underlying exception.
     *
     * @param context the context used to access the strings file.
     * @param cause the underlying exception
     */
    public PermissionException(Context context, Exception cause) {
        super(lookupMessage(context), cause);
    }

    private static String lookupMessage(Context context) {
        return context.getString(com.iproov.sdk.h_2.j);
    }
}
