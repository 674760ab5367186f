/*
 * Deletes every VirtualKey row whose Key column equals the given server key id, using an
 * ActiveAndroid Delete query.
 */
package com.callebex.sdk.database.dao;

import com.activeandroid.query.Delete;
import com.callebex.sdk.database.VirtualKey;

public final class VirtualKeyDao {

    public static void deleteByKeyId(long keyServerId) {
        new Delete().from(VirtualKey.class).where("Key = ?", keyServerId).execute();
    }
}
