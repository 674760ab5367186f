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
        CalleBexService2.access$700(owner.service);
        final Key key = KeySyncer.mergeKeyAsOwner(restKey);
        CalleBexService2.access$100(owner.service);
        final Key activeKey = ActiveKeyStore.getActiveKey();
        if (activeKey != null) {
            if (key != null && key.getOtaId().equals(activeKey.getOtaId())) {
                CalleBexService2.access$300(owner.service, activeKey);
            }
        }
        CalleBexService2.access$500(owner.service).post(new Runnable() {
            @Override
            public void run() {
                owner.callback.onUpdateKey(KeyDtoMapper.toKeyDto(key));
            }
        });
    }
}
