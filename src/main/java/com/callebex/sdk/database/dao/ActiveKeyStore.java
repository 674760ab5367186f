/*
 * Looks up Key rows through ActiveAndroid Select queries, either by the OtaId column or as the row
 * whose Used column is true, returning the first match.
 */
package com.callebex.sdk.database.dao;

import com.activeandroid.query.Select;
import com.callebex.sdk.database.Key;

public final class ActiveKeyStore {

    public static Key findById(long keyServerId) {
        return new Select().from(Key.class).where("OtaId = ?", keyServerId).executeSingle();
    }

    public static Key getActiveKey() {
        return new Select().from(Key.class).where("Used = ?", true).executeSingle();
    }
}
