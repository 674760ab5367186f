package com.lordedex.massiv.enumerable;

/** A travel mode of Google's directions API, sent as its {@code mode} parameter. */
public enum TravelMode {
    WALKING("walking");

    private final String value;

    TravelMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
