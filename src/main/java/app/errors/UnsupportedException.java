package app.errors;

import android.content.Context;

/**
 * Indicates an unsupported condition.
 *
 */
public class UnsupportedException extends SdkException {
    /**
     * Constructs an unsupported exception.
     *
     * @param context     the context used to access the strings file
     */
    public UnsupportedException(Context context) {
        super(context.getString(com.iproov.sdk.h_2.m), context.getString(com.iproov.sdk.h_2.m) );
    }
}
