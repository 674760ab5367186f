package app.errors;

import android.content.Context;

/**
 * Indicates that the session has expired.
 *
 */
public class ExpiredSessionException extends SdkException {
    /**
     * Constructs an expired session exception.
     *
     * @param context     the context used to access the strings file
     */
    public ExpiredSessionException(Context context) {
        super(context.getString(com.iproov.sdk.h_2.o), /* don't put anything in technical details */ (String) null);
    }
}
