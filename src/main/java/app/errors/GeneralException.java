package app.errors;

import android.content.Context;

/**
 * Indicates an error that cannot be more accurately described.
 *
 */
public class GeneralException extends SdkException {
    /**
     * Constructs a general exception.
     *
     * @param context Used to access the strings file.
     * @param technical The error technical details.
     */
    public GeneralException(Context context, String technical) {
        super(lookupMessage(context), technical);
    }

    /**
     * Constructs a general exception with an underlying error.
     *
     * @param context Used to access the strings file.
     * @param cause The underlying exception.
     */
    public GeneralException(Context context, Exception cause) {
        super(lookupMessage(context), cause);
    }

    private static String lookupMessage(Context context) {
        return context.getString(com.iproov.sdk.h_2.n);
    }
}
