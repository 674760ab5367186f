package com.callebex.sdk.service.core.callback;

import com.callebex.sdk.service.object.response.OtaKey;

/**
 * Callback called when the use key function has been called with success
 */
public interface UseKeyCallback {
    /**
     * Method called when the use key function has been called with success
     * @param otaKey key used
     */
    void onKeyUsed(OtaKey otaKey);
}
