/*
 * Single-method callback through which a caller receives a ready CalleBexService instance.
 */
package com.callebex.sdk.service.core.callback;

import com.callebex.sdk.service.CalleBexService;

public interface ServiceStateCallback {
    void onServiceReady(CalleBexService calleBexService);
}
