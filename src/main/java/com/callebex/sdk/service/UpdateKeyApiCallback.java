/*
 * Receives the update-key API reply. On success it hands an UpdateKeyTask carrying the returned
 * RestKey to execute on the object returned by access$800, and that task does the local merge and
 * the callback. Failures go straight to access$600 with the HTTP status and API code.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.api.ApiCallback;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.service.api.callback.UpdateKeyCallback;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;

/**
 * Internal class used to call the Update Key Callback after the call to the API.
 */
final class UpdateKeyApiCallback implements ApiCallback {

    final BaseCalleBexService service;
    final UpdateKeyCallback callback;


    UpdateKeyApiCallback(BaseCalleBexService service, UpdateKeyCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        final RestKey restKeyResult = (RestKey) result;
        BaseCalleBexService.access$800(service).execute(new UpdateKeyTask(this, restKeyResult));
    }

    @Override
    public final void onFailure(HttpStatus httpStatus, ApiCode code) {
        BaseCalleBexService.access$600(service, callback, httpStatus, code);
    }
}
