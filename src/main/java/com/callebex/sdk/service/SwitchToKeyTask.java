package com.callebex.sdk.service;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.dao.ActiveKeyStore;
import com.callebex.sdk.database.sync.KeyRepository;
import com.callebex.sdk.service.core.callback.SwitchToKeyCallback;
import com.callebex.sdk.service.object.response.OtaKey;

final class SwitchToKeyTask implements Runnable
{
    private OtaKey otaKey;
    private CalleBexService2 service;
    final SwitchToKeyCallback callback;

    SwitchToKeyTask(CalleBexService2 service, OtaKey key, SwitchToKeyCallback switch_to_key_callback)
    {
        this.service = service;
        otaKey = key;
        callback = switch_to_key_callback;
    }

    @Override
    public final void run()
    {
        CalleBexService2.access$100(service);
        Key key = KeyRepository.findKey(otaKey.getOtaId(), null);
        if (key != null && key.isEnabled())
        {
            Key key1 = ActiveKeyStore.getActiveKey();
            if (key1 != null)
            {
                key1.setUsed(false);
                key1.save();
            }
            key.setUsed(true);
            key.save();
        } else
        {
            key = null;
        }
        if (key == null)
        {
            OtaLogger.log(6, "CalleBexService", "Key has not been found or is not yet enabled!");
        } else
        {
            if (CalleBexService2.access$000(service) != null)
            {
                CalleBexService2.access$200(service);
            }
            CalleBexService2.access$300(service, key);
        }
        if (callback != null)
        {
            CalleBexService2.access$400(service, "switchToKey", (new StringBuilder("OtaId:")).append(otaKey.getOtaId()).toString(), CalleBexService2.CallSource.EXTERNAL, "onKeyUsed", "", CalleBexService2.access$000(service) != null);
            CalleBexService2.access$500(service).post(new SwitchToKeyDelivery(this, key));
        }
    }
}
