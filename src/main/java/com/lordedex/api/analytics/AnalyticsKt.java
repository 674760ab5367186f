package com.lordedex.api.analytics;

/**
 * Constants for the analytics module
 */
public final class AnalyticsKt {

  private static final long NO_CUSTOMER_ID = -1L;
}
