/*
 * Reads a key's vehicle data history with getVehicleDataHistory on whatever thread runs this task.
 * It then posts a VehicleHistoryDelivery through access$500 so the DataLoader receives the list.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.service.core.callback.DataLoader;
import com.callebex.sdk.service.object.response.OtaKey;

import java.util.List;

final class VehicleHistoryLoader implements Runnable
{
    final DataLoader loader;
    private BaseCalleBexService service;
    private OtaKey key;

    VehicleHistoryLoader(BaseCalleBexService service, OtaKey key, DataLoader loader)
    {
        this.service = service;
        this.key = key;
        this.loader = loader;
    }

    @Override
    public final void run()
    {
        // The history is read even when no loader is given; the result is then dropped.
        List list = service.getVehicleDataHistory(key);
        if (loader != null)
        {
            BaseCalleBexService.access$500(service).post(new VehicleHistoryDelivery(this, list));
        }
    }
}
