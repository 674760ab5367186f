/*
 * Failure method that reports an HTTP status and an API code; the per-operation callback types
 * inherit it.
 */
package com.callebex.sdk.service.api.callback;

import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;

public interface ApiErrorCallback {
    void onApiError(HttpStatus status, ApiCode code);
}
