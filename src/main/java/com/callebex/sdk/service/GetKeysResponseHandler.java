/*
 * Handles the key-list API response. A null or empty list clears every locally stored key and
 * reports an empty list straight away. A non-empty list is queued as a KeysListTask on the object
 * returned by access$800, which syncs and delivers it.
 */
package com.callebex.sdk.service;

import com.activeandroid.query.Select;
import com.callebex.sdk.api.ApiCallback;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.sync.KeyRepository;
import com.callebex.sdk.service.api.callback.GetKeysCallback;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class GetKeysResponseHandler implements ApiCallback
{
    final GetKeysCallback callback;

    final BaseCalleBexService service;

    GetKeysResponseHandler(BaseCalleBexService service, GetKeysCallback callback)
    {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object obj)
    {
        List list = (List)obj;
        // Null and empty responses take the same path, so both wipe the local key table.
        if (list == null || list.isEmpty())
        {
            // The deletion loop below runs between this call and access$200.
            BaseCalleBexService.access$100(service);
            List keys = (new Select()).from(Key.class).execute();
            if (keys != null && !keys.isEmpty())
            {
                Key key;
                // The update clause deletes each key after the body reads it, so each row from the
                // Select is passed to KeyRepository.deleteKey exactly once; a null or empty result
                // skips the loop.
                for (Iterator iterator = keys.iterator(); iterator.hasNext(); KeyRepository.deleteKey(key))
                {
                    key = (Key)iterator.next();
                }

            }
            BaseCalleBexService.access$200(service);
            if (callback != null)
            {
                // A new empty list is delivered, never null, so the caller can iterate it
                // directly.
                callback.onGetKeys(new ArrayList());
            }
            return;
        } else
        {
            BaseCalleBexService.access$800(service).execute(new KeysListTask(this, list));
            return;
        }
    }

    @Override
    public final void onFailure(HttpStatus httpstatus, ApiCode apicode)
    {
        BaseCalleBexService.access$600(service, callback, httpstatus, apicode);
    }
}
