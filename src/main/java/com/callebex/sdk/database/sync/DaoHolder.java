/*
 * Creates one ActiveKeyStore and one ActionLogDao per holder and exposes neither.
 */
package com.callebex.sdk.database.sync;

import com.callebex.sdk.database.dao.ActionLogDao;
import com.callebex.sdk.database.dao.ActiveKeyStore;

public class DaoHolder {
    private final ActiveKeyStore keyDao = new ActiveKeyStore();
    private final ActionLogDao actionLogDao = new ActionLogDao();
}
