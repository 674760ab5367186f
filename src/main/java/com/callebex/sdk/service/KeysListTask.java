/*
 * Syncs a non-empty remote key list into local storage with KeySyncer.syncKeys. If access$000
 * returns an object, it checks whether that object's otaId still has a stored key and calls
 * access$200 when it does not. It then posts the converted synced list to onGetKeys through
 * access$500.
 */
package com.callebex.sdk.service;

import app.convert.KeyDtoMapper;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.sync.KeyRepository;
import com.callebex.sdk.database.sync.KeySyncer;

import java.util.List;

final class KeysListTask implements Runnable
{
    private List remoteKeys;
    final GetKeysResponseHandler handler;

    KeysListTask(GetKeysResponseHandler handler, List keys)
    {
        this.handler = handler;
        this.remoteKeys = keys;
    }

    @Override
    public final void run()
    {
        BaseCalleBexService.access$700(handler.service);

        final List syncedKeys = KeySyncer.syncKeys(remoteKeys);
        // Skipped entirely when access$000 returns null, so access$100 and access$200 only run
        // when there is an object to check.
        if (BaseCalleBexService.access$000(handler.service) != null)
        {
            BaseCalleBexService.access$100(handler.service);
            Key key1 = KeyRepository.findKey(BaseCalleBexService.access$000(handler.service).getOtaId(), null);
            // Example: if access$000's object has otaId X and no stored key matches X after the
            // sync, findKey returns null and access$200 runs.
            if (key1 == null)
            {
                BaseCalleBexService.access$200(handler.service);
            }
        }

        if (handler.callback != null)
        {
            BaseCalleBexService.access$500(handler.service).post(new Runnable()
            {
                @Override
                public final void run()
                {
                    handler.callback.onGetKeys(KeyDtoMapper.toCalleBex(syncedKeys));
                }
            });
        }
    }
}
