package app.errors;

import android.content.Context;

/**
 * Indicates network access problem.
 *
 */
public class NetworkException extends SdkException {
    /**
     * Constructs a network exception.
     *
     * @param context     the context used to access the strings file
     */
    public NetworkException(Context context) {
        super(context.getString(com.iproov.sdk.h_2.f), /* don't put anything in technical details */ (String) null);
    }
}
