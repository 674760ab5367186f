/*
 * Reads the local keys with getLocalKeys on whatever thread runs this task. It then posts a
 * LocalKeysDelivery through access$500 to pass them to the DataLoader.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.service.core.callback.DataLoader;

import java.util.List;

final class LocalKeysLoader implements Runnable
{
    final DataLoader loader;
    private BaseCalleBexService service;

    LocalKeysLoader(BaseCalleBexService service, DataLoader loader)
    {
        this.service = service;
        this.loader = loader;
    }

    @Override
    public final void run()
    {
        // The keys are read even when no loader is given; the result is then discarded.
        List keys = service.getLocalKeys();
        if (loader != null)
        {
            BaseCalleBexService.access$500(service).post(new LocalKeysDelivery(this, keys));
        }
    }
}
