package com.ixrerex.sdk.provider;

public interface ZoomProvider extends ConsentProvider {

    /**
     * Zoom token
     * @return Token
     */
    String getZoomToken();

    /**
     * Zoom public key
     * @return Public Key
     */
    byte[] getZoomPublicKey();

    /**
     * Zoom key for the mobile SDK
     */
    String getZoomKey();

    /**
     * Maximum number of attempts for the face capture.
     */
    int getZoomMaxAttempts();

    boolean hasZoomConfig();

}
