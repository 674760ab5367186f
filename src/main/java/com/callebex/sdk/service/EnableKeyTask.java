/*
 * Merges the enabled key from the API into local storage with KeySyncer.mergeKeyWithCurrent. It
 * then calls access$100 and passes the current active key from ActiveKeyStore to access$300. Last,
 * it posts the converted merged key to onEnableKey through access$500.
 */
package com.callebex.sdk.service;

import app.convert.KeyDtoMapper;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.dao.ActiveKeyStore;
import com.callebex.sdk.database.sync.KeySyncer;

final class EnableKeyTask implements Runnable
{
    final EnableKeyResponseHandler handler;
    private RestKey restKey;

    EnableKeyTask(EnableKeyResponseHandler handler, RestKey key)
    {
        this.handler = handler;
        restKey = key;
    }

    @Override
    public final void run()
    {
        BaseCalleBexService.access$700(handler.service);
        final Key key = KeySyncer.mergeKeyWithCurrent(restKey);
        BaseCalleBexService otakeysservice2 = handler.service;
        BaseCalleBexService.access$100(otakeysservice2);
        // The active key is read after the merge, so access$300 receives the store's state
        // including this update, which may be null if no key is active.
        BaseCalleBexService.access$300(otakeysservice2, ActiveKeyStore.getActiveKey());
        BaseCalleBexService.access$500(handler.service).post(new Runnable()
        {

            @Override
            public final void run()
            {
                // Converts the merged key, not the active key, so the caller gets the key it asked
                // to enable.
                handler.callback.onEnableKey(KeyDtoMapper.toOtaKey(key));
            }
        });
    }
}
