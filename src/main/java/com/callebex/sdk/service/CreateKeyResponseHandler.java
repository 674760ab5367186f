/*
 * Receives the create-key API response. On success it queues a CreateKeyTask on the object
 * returned by access$800 to do the local storage. On failure it passes the HTTP status and API
 * code, with the caller's callback, to access$600.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.api.ApiCallback;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.service.api.callback.CreateKeyCallback;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;

final class CreateKeyResponseHandler implements ApiCallback
{
    final CreateKeyCallback callback;

    final BaseCalleBexService service;

    CreateKeyResponseHandler(BaseCalleBexService service, CreateKeyCallback callback)
    {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object obj)
    {
        // The cast assumes this request always yields a RestKey; any other payload throws
        // ClassCastException here.
        BaseCalleBexService.access$800(service).execute(new CreateKeyTask(this, (RestKey)obj));
    }

    @Override
    public final void onFailure(HttpStatus httpstatus, ApiCode apicode)
    {
        BaseCalleBexService.access$600(service, callback, httpstatus, apicode);
    }
}
