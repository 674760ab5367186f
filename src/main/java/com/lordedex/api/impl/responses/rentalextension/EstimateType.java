/*
 * Actual-or-estimate flag whose getType returns a string equal to the constant's name.
 */
package com.lordedex.api.impl.responses.rentalextension;

public enum EstimateType {
    ACTUAL("ACTUAL"),
    ESTIMATE("ESTIMATE");
    private final String type;

    public final String getType() {
        return this.type;
    }

    private EstimateType(String str) {
        this.type = str;
    }
}
