/*
 * Runs after the end-key API call returns a RestKey. It looks up the stored key by the returned
 * OTA id and deletes it through KeyRepository when found. It then posts the deletion result to the
 * caller's onEndKey through the object returned by access$500. The lookup and delete run on the
 * thread executing this runnable; only the callback step is posted.
 */
package com.callebex.sdk.service;

import app.convert.KeyDtoMapper;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.dao.ActiveKeyStore;
import com.callebex.sdk.database.sync.KeyRepository;

final class EndKeyResultRunnable implements Runnable {
    private EndKeyApiCallback owner;
    private RestKey restKey;


    EndKeyResultRunnable(EndKeyApiCallback owner, RestKey restKey) {
        this.owner = owner;
        this.restKey = restKey;
    }

    @Override
    public void run() {
        BaseCalleBexService.access$700(owner.task.service);
        Key key = ActiveKeyStore.findById(restKey.getOtaId());

        // Null when the ended key is no longer stored locally
        Key result = key != null ? KeyRepository.deleteKey(key) : null;

        // With no callback nothing is posted, but the local deletion above has already happened.
        if (owner.task.callback != null) {
            // Copied to a final local so the anonymous Runnable can capture it.
            final Key finalResult = result;
            BaseCalleBexService.access$500(owner.task.service).post(new Runnable() {
                @Override
                public void run() {
                    // finalResult is null when the key was not found, and toKeyDto receives that
                    // null as it is.
                    owner.task.callback.onEndKey(KeyDtoMapper.toKeyDto(finalResult));
                }
            });
        }
    }
}
