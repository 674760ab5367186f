/*
 * Makes the requested key the one in use. It looks the key up by otaId and marks it used only if
 * it exists and is enabled, clearing the used mark on the previously active key. It then calls
 * access$200 (when access$000 returns non-null) and passes the key to access$300. If a callback is
 * given, it records the call through access$400 and posts the result.
 */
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
    private BaseCalleBexService service;
    final SwitchToKeyCallback callback;

    SwitchToKeyTask(BaseCalleBexService service, OtaKey key, SwitchToKeyCallback switch_to_key_callback)
    {
        this.service = service;
        otaKey = key;
        callback = switch_to_key_callback;
    }

    @Override
    public final void run()
    {
        BaseCalleBexService.access$100(service);
        Key key = KeyRepository.findKey(otaKey.getOtaId(), null);
        // A stored key that is disabled is treated the same as a missing one.
        if (key != null && key.isEnabled())
        {
            Key key1 = ActiveKeyStore.getActiveKey();
            if (key1 != null)
            {
                // The previously active key is unmarked and saved before the new key is marked, so
                // both changes are persisted separately.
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
            // access$200 runs only when access$000 returns an object, checked before access$300
            // receives the new key.
            if (BaseCalleBexService.access$000(service) != null)
            {
                BaseCalleBexService.access$200(service);
            }
            BaseCalleBexService.access$300(service, key);
        }
        // Without a callback, nothing is recorded through access$400 and nothing is posted, though
        // the key switch itself still happens.
        if (callback != null)
        {
            // The final argument reads access$000 after access$300 has run, so it reflects the
            // state after the switch.
            BaseCalleBexService.access$400(service, "switchToKey", (new StringBuilder("OtaId:")).append(otaKey.getOtaId()).toString(), BaseCalleBexService.CallSource.EXTERNAL, "onKeyUsed", "", BaseCalleBexService.access$000(service) != null);
            BaseCalleBexService.access$500(service).post(new SwitchToKeyDelivery(this, key));
        }
    }
}
