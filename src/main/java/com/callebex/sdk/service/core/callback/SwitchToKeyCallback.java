package com.callebex.sdk.service.core.callback;

import com.callebex.sdk.service.object.response.OtaKey;

/**
 * Callback called when the switch to a key has succeeded
 */
public interface SwitchToKeyCallback {
    /**
     * Method called once the key has been switched
     * @param otaKey key switched to
     */
    void onKeySwitched(OtaKey otaKey);
}
