package app.errors;

import android.content.Context;

/**
 * Indicates a startup problem.
 *
 */
public class StartupException extends SdkException {
    /**
     * Constructs a startup exception.
     *
     * @param context the context used to access the strings file.
     */
    public StartupException(Context context) {
        super(
                context.getString(com.iproov.sdk.h_2.d),
                context.getString(com.iproov.sdk.h_2.e)
       );
    }
}
