/*
 * Names the BLE actions the hardware layer performs, each paired with a readable string; getValue,
 * displayName, description and label all return that same string.
 */
package com.lordedex.hardwaresdk.core.enums;

public enum BleOperation {
    LOCK("lock"),
    UNLOCK("unlock"),
    SCAN("scan"),
    CONNECT("connect"),
    AUTHENTICATE("authenticate token"),
    DEAUTHENTICATE("deauthenticate device"),
    ENDKEY("end key"),
    OPENSESSION("open session");

    private final String value;

    BleOperation(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    public final String displayName() {
        return value;
    }

    public final String description() {
        return value;
    }

    public final String label() {
        return value;
    }
}
