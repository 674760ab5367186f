/*
 * Stores a newly created key from the API with KeySyncer.createKey. It then posts a Runnable
 * through access$500 that converts the stored Key with KeyDtoMapper.toOtaKey and hands it to
 * onCreateKey.
 */
package com.callebex.sdk.service;

import app.convert.KeyDtoMapper;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.sync.KeySyncer;

final class CreateKeyTask implements Runnable
{
    final CreateKeyResponseHandler handler;
    private RestKey restKey;

    CreateKeyTask(CreateKeyResponseHandler handler, RestKey key)
    {
        this.handler = handler;
        restKey = key;
    }

    @Override
    public final void run()
    {
        // Runs before any key storage, as in every other key task in this package.
        BaseCalleBexService.access$700(handler.service);
        // Held in a final local so the posted Runnable delivers the stored record rather than the
        // raw RestKey.
        final Key key = KeySyncer.createKey(restKey);
        BaseCalleBexService.access$500(handler.service).post(new Runnable()
        {

            @Override
            public final void run()
            {
                handler.callback.onCreateKey(KeyDtoMapper.toOtaKey(key));
            }
        });
    }
}
