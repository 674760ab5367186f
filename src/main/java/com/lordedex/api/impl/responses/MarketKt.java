/*
 * Defines private lower and upper radius bounds of 1000 and 4500000.
 */
package com.lordedex.api.impl.responses;

public final class MarketKt {
    private static final int MIN_RADIUS = 1000;
    private static final int MAX_RADIUS = 4500000;
}
