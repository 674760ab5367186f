/*
 * Receives a single-key API response. On success it queues a GetKeyTask on the object returned by
 * access$800. On failure it forwards the HTTP status, API code and callback to access$600.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.api.ApiCallback;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.service.api.callback.GetKeyCallback;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;

final class GetKeyResponseHandler implements ApiCallback
{
    final GetKeyCallback callback;

    final BaseCalleBexService service;

    GetKeyResponseHandler(BaseCalleBexService service, GetKeyCallback callback)
    {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object obj)
    {
        // The cast requires a RestKey payload; any other type throws ClassCastException.
        BaseCalleBexService.access$800(service).execute(new GetKeyTask(this, (RestKey)obj));
    }

    @Override
    public final void onFailure(HttpStatus httpstatus, ApiCode apicode)
    {
        BaseCalleBexService.access$600(service, callback, httpstatus, apicode);
    }
}
