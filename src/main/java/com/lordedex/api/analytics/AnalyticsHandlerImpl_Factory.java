/*
 * Supplies AnalyticsHandlerImpl instances: create() returns one shared stateless factory, while
 * get() and newAnalyticsHandlerImpl() build a new handler on every call.
 */
package com.lordedex.api.analytics;

import dagger.internal.Factory;

public final class AnalyticsHandlerImpl_Factory implements Factory<AnalyticsHandlerImpl> {
  private static final AnalyticsHandlerImpl_Factory INSTANCE = new AnalyticsHandlerImpl_Factory();

  public static AnalyticsHandlerImpl_Factory create() {
    return INSTANCE;
  }

  public static AnalyticsHandlerImpl newAnalyticsHandlerImpl() {
    return new AnalyticsHandlerImpl();
  }

  @Override
  public AnalyticsHandlerImpl get() {
    return new AnalyticsHandlerImpl();
  }
}
