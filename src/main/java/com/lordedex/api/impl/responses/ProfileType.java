/*
 * Each profile type carries a string that matches its constant name.
 */
package com.lordedex.api.impl.responses;

public enum ProfileType {
    PERSONAL("PERSONAL"),
    HYBRID("HYBRID");

    private final String type;

    ProfileType(String type) {
        this.type = type;
    }

    public final String getType() {
        return this.type;
    }
}
