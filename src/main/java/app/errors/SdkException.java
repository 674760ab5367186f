package app.errors;

import android.content.Context;

/**
 * Denotes an exception where a message can be acquired in the supported languages.
 *
 */
public class SdkException extends Exception {
    private final String reason;

    /**
     * Constructs a SDKException.
     *
     * @param reason  the reason in the user's preferred language
     * @param technical the error details in English
     */
    public SdkException(String reason, String technical) {
        super(technical);
        this.reason = reason;
    }

    /**
     * Constructs a SDKException based on an Exception.
     *
     * @param reason    the reason in the user's preferred language
     * @param cause the exception related to this event.
     */
    public SdkException(String reason, Exception cause) {
        super(cause);
        this.reason = reason;
    }

    /**
     * Gets user friendly reason.
     *
     * @return a details in the user's preferred language.
     */
    public String getReason() {
        return reason;
    }

    /**
     * Converts an error code to the best available exception to represent it.
     *
     * @param context       The context used to access the strings file
     * @param code      The error code received from the server.
     * @param technicalDetails Technical details to help debug the error
     * @return a custom exception to match the provided error code.
     */
    public static SdkException getExceptionForACode(Context context,
                                                    String code,
                                                    String technicalDetails) {
        if ("invalid_device".equals(code)) {
            return new InvalidDeviceException(context, technicalDetails);
        }

        return new GeneralException(context, technicalDetails);
    }
}
