package com.lordedex.api.impl.utils;

/**
 * Describes the amount of time in seconds (immediate, 15-minutes, etc.) a request is valid until expiration.
 */

public enum TimeUntilExpiration {
    IMMEDIATE(0),
    FIFTEEN_MINUTES(900);

    private final int expirationTimeInSeconds;

    TimeUntilExpiration(int expirationTimeInSeconds) {
        this.expirationTimeInSeconds = expirationTimeInSeconds;
    }

    public final int getExpirationTimeInSeconds() {
        return this.expirationTimeInSeconds;
    }
}
