/*
 * Runnable posted by SwitchToKeyTask that converts the chosen Key with KeyDtoMapper.toOtaKey and
 * hands it to the task's callback.
 */
package com.callebex.sdk.service;

import app.convert.KeyDtoMapper;
import com.callebex.sdk.database.Key;

final class SwitchToKeyDelivery implements Runnable
{
    private SwitchToKeyTask owner;
    /**
     * Null when the requested key was not found or not enabled, and is passed to toOtaKey as is.
     */
    private Key key;

    SwitchToKeyDelivery(SwitchToKeyTask owner, Key key)
    {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void run()
    {
        owner.callback.onKeySwitched(KeyDtoMapper.toOtaKey(key));
    }
}
