/*
 * Runnable posted by VehicleHistoryLoader that hands the loaded history list to the owner's
 * DataLoader.
 */
package com.callebex.sdk.service;

import java.util.List;

final class VehicleHistoryDelivery implements Runnable
{
    private VehicleHistoryLoader owner;
    private List history;

    VehicleHistoryDelivery(VehicleHistoryLoader owner, List history)
    {
        this.owner = owner;
        this.history = history;
    }

    @Override
    public final void run()
    {
        owner.loader.onDataLoaded(history);
    }
}
