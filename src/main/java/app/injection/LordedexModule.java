/*
 * Provides the Lordedex instance returned by Lordedex.Companion.getInstance. Any request for
 * AnalyticsHandler resolves to AnalyticsHandlerImpl.
 */
package app.injection;

import com.lordedex.api.analytics.AnalyticsHandler;
import com.lordedex.api.analytics.AnalyticsHandlerImpl;
import com.lordedex.api.interfaces.Lordedex;

import dagger.Module;
import dagger.Provides;

@Module
public final class LordedexModule {

    @Provides
    static Lordedex provideLordedex() {
        return Lordedex.Companion.getInstance();
    }

    @Provides
    static AnalyticsHandler provideAnalyticsHandler(AnalyticsHandlerImpl analyticsHandler) {
        return analyticsHandler;
    }
}
