/*
 * Applies an updated key from the API. KeySyncer.mergeKeyAsOwner merges the RestKey into local
 * storage. If the merged key has the same OTA id as the stored active key, access$300 is called
 * with that active key. The merged key is then converted to a DTO and posted to onUpdateKey
 * through access$500.
 */
package com.callebex.sdk.service;

import app.convert.KeyDtoMapper;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.dao.ActiveKeyStore;
import com.callebex.sdk.database.sync.KeySyncer;

@SuppressWarnings("Convert2Lambda")
final class UpdateKeyTask implements Runnable {

    final UpdateKeyApiCallback owner;
    private RestKey restKey;


    UpdateKeyTask(UpdateKeyApiCallback owner, RestKey restKey) {
        this.owner = owner;
        this.restKey = restKey;
    }

    @Override
    public void run() {
        BaseCalleBexService.access$700(owner.service);
        final Key key = KeySyncer.mergeKeyAsOwner(restKey);
        BaseCalleBexService.access$100(owner.service);
        final Key activeKey = ActiveKeyStore.getActiveKey();
        if (activeKey != null) {
            // The merged key may be null, and then the active key is left alone.
            if (key != null && key.getOtaId().equals(activeKey.getOtaId())) {
                BaseCalleBexService.access$300(owner.service, activeKey);
            }
        }
        BaseCalleBexService.access$500(owner.service).post(new Runnable() {
            @Override
            public void run() {
                // toKeyDto receives the merged key, which is null when the merge produced none.
                owner.callback.onUpdateKey(KeyDtoMapper.toKeyDto(key));
            }
        });
    }
}
