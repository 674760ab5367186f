/*
 * Sets one sync state on every given VehicleSynthesis, then saves all of them in one ActiveAndroid
 * transaction.
 */
package com.callebex.sdk.database.sync;

import com.activeandroid.ActiveAndroid;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.dao.ActiveKeyStore;
import com.callebex.sdk.database.dao.SynthesisDao;
import com.callebex.sdk.service.object.SyncState;

import java.util.List;

public class SynthesisStore {

    private final ActiveKeyStore keyDao = new ActiveKeyStore();
    private final SynthesisDao synthesisDao = new SynthesisDao();

    public static void saveSyntheses(List<VehicleSynthesis> syntheses, SyncState syncState) {
        for (VehicleSynthesis synthesis: syntheses){
            // Set in memory first; if a save throws, the transaction rolls back, but the objects
            // keep this state. An empty list just opens and commits an empty transaction.
            synthesis.setSyncState(syncState);
        }
        try {
            ActiveAndroid.beginTransaction();
            for (VehicleSynthesis vehicleSynthesis : syntheses) {
                vehicleSynthesis.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

    }

}
