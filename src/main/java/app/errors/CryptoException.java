package app.errors;

import android.content.Context;

public class CryptoException extends SdkException {
    /**
     * Constructs an exception due to an underlying exception.
     *
     * @param context the context used to access the strings file.
     * @param cause the underlying exception
     */
    public CryptoException(Context context, Exception cause) {
        super(lookupMessage(context), cause);
    }

    private static String lookupMessage(Context context) {
        return context.getString(com.iproov.sdk.h_2.k);
    }
}
