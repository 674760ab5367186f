package com.callebex.sdk.database.dao;

import com.activeandroid.query.Select;
import com.callebex.sdk.database.Key;

public final class ActiveKeyStore {

    public static Key findByOtaId(long keyServerId) {
        return new Select().from(Key.class).where("OtaId = ?", keyServerId).executeSingle();
    }

    public static Key findUsedKey() {
        return new Select().from(Key.class).where("Used = ?", true).executeSingle();
    }
}
