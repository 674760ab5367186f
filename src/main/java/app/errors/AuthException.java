/*
 * Builds an SDK exception for authentication failures from a resource-resolved message plus
 * technical detail.
 */
package app.errors;

import android.content.Context;

/**
 * Indicates a problem with authentication.
 *
 */
public class AuthException extends SdkException {
    public AuthException(Context context, String technical) {
        super( context.getString(com.iproov.sdk.h_2.p), technical);
    }
}
