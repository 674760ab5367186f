/*
 * Dagger factory that yields an AnalyticsHandler. get() pulls an AnalyticsHandlerImpl from the
 * held provider and passes it to the static provideAnalyticsHandler, which delegates to
 * LordedexModule and rejects a null result.
 */
package app.injection;

import com.lordedex.api.analytics.AnalyticsHandler;
import com.lordedex.api.analytics.AnalyticsHandlerImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsHandlerFactory implements Factory<AnalyticsHandler> {
    /**
     * Source of the implementation handed to LordedexModule; it is set once in the constructor and
     * read on each get().
     */
    private final Provider<AnalyticsHandlerImpl> analyticsImplProvider;

    public AnalyticsHandlerFactory(Provider<AnalyticsHandlerImpl> analyticsImplProvider) {
        this.analyticsImplProvider = analyticsImplProvider;
    }

    @Override
    public AnalyticsHandler get() {
        // The provider is queried on every call, so whether the same implementation comes back
        // each time is decided by that provider, not here.
        return provideAnalyticsHandler(analyticsImplProvider.get());
    }

    public static AnalyticsHandlerFactory create(Provider<AnalyticsHandlerImpl> analyticsImplProvider) {
        return new AnalyticsHandlerFactory(analyticsImplProvider);
    }

    public static AnalyticsHandler provideAnalyticsHandler(
            AnalyticsHandlerImpl analyticsImpl) {
        // checkNotNull throws NullPointerException with this message if the module method returns
        // null.
        return Preconditions.checkNotNull(LordedexModule.provideAnalyticsHandler(analyticsImpl), "Cannot return null from a non-@Nullable @Provides method");
    }
}
