package com.lordedex.api.interfaces.events;

/**
 * Observer for when the authentication token has expired.
 */
public interface OnAuthExpiredObserved {

    /**
     * Called whenever the authentication token has expired.
     */
    void onAuthTokenExpired();
}
