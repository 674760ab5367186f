/*
 * Lists the license scan provider options, with NONE among them.
 */
package com.lordedex.massiv.ui.registration.identityverification.driver;

public enum LicenseScanProvider {
    IXREREX_SCAN_LICENSE, MIV_SCAN_LICENSE, NONE;
}
