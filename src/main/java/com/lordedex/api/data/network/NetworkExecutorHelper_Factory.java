/*
 * Dagger factory that builds a NetworkExecutorHelper from a provider of AnalyticsHandler.
 */
package com.lordedex.api.data.network;

import com.lordedex.api.analytics.AnalyticsHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkExecutorHelper_Factory implements Factory<NetworkExecutorHelper> {
  private final Provider<AnalyticsHandler> analyticsHandlerProvider;

  public NetworkExecutorHelper_Factory(Provider<AnalyticsHandler> analyticsHandlerProvider) {
    this.analyticsHandlerProvider = analyticsHandlerProvider;
  }

  public static NetworkExecutorHelper_Factory create(Provider<AnalyticsHandler> analyticsHandlerProvider) {
    return new NetworkExecutorHelper_Factory(analyticsHandlerProvider);
  }

  @Override
  public NetworkExecutorHelper get() {
    // Asks the provider for a handler on every get(). The factory caches nothing, so each helper
    // gets whatever instance the provider's scope yields.
    return new NetworkExecutorHelper(analyticsHandlerProvider.get());
  }
}
