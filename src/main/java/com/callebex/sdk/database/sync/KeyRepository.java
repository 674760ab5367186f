/*
 * Groups static lookups and deletions for Key rows and what hangs off them. deleteKey removes a
 * key's vehicle syntheses, virtual key, vehicle and last synthesis, then the key itself. findKey
 * looks a key up by local id or by ExtId. findVirtualKey returns the key's attached virtual key or
 * the oldest stored one, and can delete the stored one as it finds it.
 */
package com.callebex.sdk.database.sync;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.VirtualKey;
import com.callebex.sdk.database.dao.ActionLogDao;
import com.callebex.sdk.database.dao.ActiveKeyStore;
import com.callebex.sdk.database.dao.SynthesisDao;
import com.callebex.sdk.database.dao.VehicleSynthesisDao;
import com.callebex.sdk.database.dao.VirtualKeyDao;

import java.util.List;

/**
 * Repository centralisant les regles
 * concernant les clefs de la base de donnees interne
 *
 * @see VehicleSynthesis
 * @see VirtualKey
 */
public class KeyRepository {

    private final ActiveKeyStore keyDao = new ActiveKeyStore();
    private final VehicleSynthesisDao vehicleSynthesisDao = new VehicleSynthesisDao();
    private final VirtualKeyDao virtualKeyDao = new VirtualKeyDao();
    private final ActionLogDao actionLogDao = new ActionLogDao();
    private final SynthesisDao synthesisDao = new SynthesisDao();

    /**
     * When there is no vehicle, only the key row is deleted. The same Key object is returned after
     * deletion.
     */
    public static Key deleteKey(Key key) {
        if (key.getVehicle() != null) {
            final List<VehicleSynthesis> vehicleSyntheses = key.getVehicle().getVehicleSyntheses();
            if (vehicleSyntheses != null && !vehicleSyntheses.isEmpty()) {
                for (VehicleSynthesis vehicleSynthesis : vehicleSyntheses) {
                    vehicleSynthesis.delete();
                }
            }
            // delete the virtual keys
            if (key.getVirtualKey() != null) {
                key.getVirtualKey().delete();
            } else {
                // With no virtual key attached in memory, stored rows are still removed by
                // matching the key's id.
                VirtualKeyDao.deleteByKeyId(key.getId());
            }
            key.getVehicle().delete();
            // also delete the vehicle's last synthesis
            if(key.getVehicle().getLastVehicleSynthesis() != null){
                key.getVehicle().getLastVehicleSynthesis().delete();
            }
        }
        key.delete();
        return key;
    }

    /**
     * keyId wins when both are given. findKey(null, "") returns null, because TextUtils.isEmpty
     * treats an empty string like null. executeSingle yields one matching row or null.
     */
    public static Key findKey(Long keyId, String extId) {
        if (keyId != null) {
            return ActiveKeyStore.findById(keyId);
        } else if (!TextUtils.isEmpty(extId)) {
            return new Select().from(Key.class).where("ExtId = ?", extId).executeSingle();
        }
        return null;
    }

    public static VirtualKey findVirtualKey(Key key, boolean deleteOnFind) {
        if (key.getVirtualKey() != null) {
            return key.getVirtualKey();
        } else {
            long keyId = key.getId();
            // The "_id ASC" order picks the oldest inserted row when several virtual keys share
            // this key id.
            VirtualKey foundKey = new Select()
                    .from(VirtualKey.class)
                    .where("Key = ?", keyId)
                    .orderBy("_id ASC")
                    .executeSingle();
            // Only a row found by query can be deleted here; an attached virtual key is returned
            // untouched. The deleted row's object is still returned with its values.
            if (foundKey != null && deleteOnFind) {
                foundKey.delete();
            }
            return foundKey;
        }
    }

}
