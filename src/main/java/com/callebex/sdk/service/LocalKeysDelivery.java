/*
 * Runnable posted by LocalKeysLoader that hands the already-loaded local key list to the owner's
 * DataLoader.
 */
package com.callebex.sdk.service;

import java.util.List;

final class LocalKeysDelivery implements Runnable
{
    private LocalKeysLoader owner;
    private List localKeys;

    LocalKeysDelivery(LocalKeysLoader owner, List localKeys)
    {
        this.owner = owner;
        this.localKeys = localKeys;
    }

    @Override
    public final void run()
    {
        owner.loader.onDataLoaded(localKeys);
    }
}
