package app.errors;

import android.content.Context;

/**
 * Indicates that an IO error occurred.
 *
 */
public class IoException extends SdkException {
    public IoException(Context context, Exception cause) {
        super(context.getString(com.iproov.sdk.h_2.l), cause);
    }
}
