/*
 * Sets one sync state on every given LogAction, then saves all of them in one transaction, so
 * either every row is written or none are.
 */
package com.callebex.sdk.database.sync;

import com.activeandroid.ActiveAndroid;
import com.callebex.sdk.database.LogAction;
import com.callebex.sdk.database.dao.RestKeyDao;
import com.callebex.sdk.service.object.SyncState;

import java.util.List;

public class LogActionStore {

    private final RestKeyDao restKeyDao = new RestKeyDao();

    public static void saveLogActions(final List<LogAction> logActions, final SyncState syncState) {
        for (LogAction log : logActions) {
            // Set in memory before the transaction; if saving fails, these objects keep the new
            // state even though their rows were not written.
            log.setSyncState(syncState);
        }
        ActiveAndroid.beginTransaction();
        try {
            for (final LogAction log : logActions) {
                log.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

}
