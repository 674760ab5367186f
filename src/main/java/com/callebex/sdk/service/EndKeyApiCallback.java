/*
 * Relays the result of an API call made for an end-key task back to the service, clearing the same
 * service flag on both outcomes, then handing the returned key to a service executor or reporting
 * the HTTP status and API code through the task's callback.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.api.ApiCallback;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;

/**
 * Internal class used to call the End Key Callback after the connection of the key with the API.
 */
final class EndKeyApiCallback implements ApiCallback {

    EndKeyTask task;


    EndKeyApiCallback(EndKeyTask task) {
        this.task = task;
    }

    @Override
    public final void onSuccess(Object result) {
        // The result must be a RestKey; any other type throws ClassCastException here.
        final RestKey restKey = (RestKey) result;
        BaseCalleBexService.access$902(task.service, false);
        BaseCalleBexService.access$800(task.service).execute(new EndKeyResultRunnable(this, restKey));
    }

    @Override
    public final void onFailure(HttpStatus httpStatus, ApiCode code) {
        BaseCalleBexService.access$902(task.service, false);
        BaseCalleBexService.access$600(task.service, task.callback, httpStatus, code);
    }
}
