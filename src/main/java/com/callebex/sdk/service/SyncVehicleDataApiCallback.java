/*
 * Handles the reply for one key's batch of syntheses sent by SyncVehicleDataTask. Success saves
 * the batch as SYNCHRONIZED; failure saves it back as NEW, so the task's next run collects it
 * again. It holds the task's shared map iterator so that only a reply arriving after the task has
 * drained it reports to the caller.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.api.ApiCallback;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.database.sync.SynthesisStore;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;
import com.callebex.sdk.service.object.SyncState;

import java.util.Iterator;
import java.util.List;

/**
 * Internal class used to call the Sync Vehicle Data Callback after the connection to the API has returned.
 */
final class SyncVehicleDataApiCallback implements ApiCallback {

    private SyncVehicleDataTask owner;
    private List synthesesList;
    private Iterator iterator;


    SyncVehicleDataApiCallback(SyncVehicleDataTask owner, List synthesesList, Iterator iterator) {
        this.owner = owner;
        this.synthesesList = synthesesList;
        this.iterator = iterator;
    }

    @Override
    public final void onSuccess(Object result) {
        OtaLogger.log(android.util.Log.INFO, "CalleBexService", "Vehicle Data correctly synchronized");
        BaseCalleBexService.access$1000(owner.service);
        SynthesisStore.saveSyntheses(this.synthesesList, SyncState.SYNCHRONIZED);
        // The caller is told only if the iterator has no entries left when this reply arrives. For
        // example, with batches for OTA ids 10 and 20, a reply that arrives while the task still
        // has id 20 ahead sees hasNext true and stays silent.
        if (owner.callback != null && !iterator.hasNext()) {
            owner.callback.onVehicleDataSync();
        }
    }

    @Override
    public final void onFailure(HttpStatus httpStatus, ApiCode code) {
        OtaLogger.log(android.util.Log.ERROR, "CalleBexService", "Vehicle not correctly synchronized");
        BaseCalleBexService.access$1000(owner.service);
        // Returning the rows to NEW puts them back in the set that SyncVehicleDataTask filters
        // for.
        SynthesisStore.saveSyntheses(this.synthesesList, SyncState.NEW);
        if (owner.callback != null && !iterator.hasNext()) {
            // A failure is reported only under the same exhausted-iterator condition as success.
            BaseCalleBexService.access$600(owner.service, owner.callback, httpStatus, code);
        }
    }
}
